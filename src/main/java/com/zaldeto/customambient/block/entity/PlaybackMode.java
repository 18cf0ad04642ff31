/*
 * The three ways a block plays its playlist. Both ONCE modes count as once; for example,
 * ONCE_FIRST_ENTRY maps to gui.customambient.mode_once_first_entry.
 */
package com.zaldeto.customambient.block.entity;

public enum PlaybackMode {
    LOOP, ONCE_FIRST_ENTRY, ONCE_EVERY_ENTRY;

    public boolean isOnce() {
        return this != LOOP;
    }

    public String translationKey() {
        return "gui.customambient.mode_" + name().toLowerCase(java.util.Locale.ROOT);
    }
}
