/*
 * Time-of-day condition. next() cycles ANY, DAY, NIGHT and back to ANY, and the translation key is
 * gui.customambient.time_ plus the lower-cased name.
 */
package com.zaldeto.customambient.block.entity;

public enum TimeCondition {
    ANY, DAY, NIGHT;

    public TimeCondition next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public String translationKey() {
        return "gui.customambient.time_" + name().toLowerCase(java.util.Locale.ROOT);
    }
}
