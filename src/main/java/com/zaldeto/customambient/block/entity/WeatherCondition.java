/*
 * Weather condition. next() steps through ANY, CLEAR, RAIN and THUNDER, wrapping from THUNDER to
 * ANY; for example, RAIN gives gui.customambient.weather_rain.
 */
package com.zaldeto.customambient.block.entity;

public enum WeatherCondition {
    ANY, CLEAR, RAIN, THUNDER;

    public WeatherCondition next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public String translationKey() {
        return "gui.customambient.weather_" + name().toLowerCase(java.util.Locale.ROOT);
    }
}
