/*
 * Defines three size presets for the health bar, each with a string id and a scale factor relative
 * to MEDIUM's 1.0. byId parses stored ids leniently, falling back to MEDIUM, and next gives a
 * wrapping cycle order for a toggle control.
 */
package com.evnebex.moreswitches.config;

import java.util.Locale;

/**
 * Health bar size presets, each with a size multiplier ({@link #factor}).
 */
public enum HealthBarSize {
    /**
     * SMALL scales to 72% of MEDIUM and LARGE to 136%.
     */
    SMALL("small", 0.72f),
    MEDIUM("medium", 1.0f),
    LARGE("large", 1.36f);

    /** The preset's id. */
    private final String id;

    /** The size multiplier for this preset. */
    private final float factor;

    HealthBarSize(String id, float factor) {
        this.id = id;
        this.factor = factor;
    }

    /** The preset's id. */
    public String id() {
        return id;
    }

    /** The size multiplier. */
    public float factor() {
        return factor;
    }

    /** Parses an id back, falling back to {@link #MEDIUM}. */
    public static HealthBarSize byId(String id) {
        if (id != null) {
            // Matching ignores case and surrounding spaces, so "LARGE " parses to LARGE; null or
            // unknown ids give MEDIUM.
            String value = id.trim().toLowerCase(Locale.ROOT);
            for (HealthBarSize size : values()) {
                if (size.id.equals(value)) {
                    return size;
                }
            }
        }
        return MEDIUM;
    }

    /** The next size in the Small -> Medium -> Large cycle. */
    public HealthBarSize next() {
        // Wraps from LARGE back to SMALL. Because there is no default, adding a constant forces a
        // new case here.
        return switch (this) {
            case SMALL -> MEDIUM;
            case MEDIUM -> LARGE;
            case LARGE -> SMALL;
        };
    }
}
