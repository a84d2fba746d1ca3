/*
 * Enumerates what the world health bar draws, as a combination of the bar and numeric layers. Each
 * value carries a lowercase string id for storage and can be parsed back leniently. next gives a
 * fixed cycle order for a toggle control.
 */
package com.evnebex.moreswitches.config;

import java.util.Locale;

/**
 * Display content for the world health bar: which layers (bar/numbers) are drawn.
 */
public enum HealthBarDisplay {
    OFF("off"),
    BAR("bar"),
    NUMBERS("numbers"),
    BOTH("both");

    /** The display's id. */
    private final String id;

    HealthBarDisplay(String id) {
        this.id = id;
    }

    /** The display's id. */
    public String id() {
        return id;
    }

    public boolean showsBar() {
        return this == BAR || this == BOTH;
    }

    public boolean showsNumbers() {
        return this == NUMBERS || this == BOTH;
    }

    /** Parses an id back, falling back to {@link #OFF}. */
    public static HealthBarDisplay byId(String id) {
        if (id != null) {
            // Trims and lowercases with the root locale, so " Both " parses to BOTH; a null or
            // unknown id gives OFF.
            String value = id.trim().toLowerCase(Locale.ROOT);
            for (HealthBarDisplay display : values()) {
                if (display.id.equals(value)) {
                    return display;
                }
            }
        }
        return OFF;
    }

    /** The next display in the Off -> Bar -> Numbers -> Both cycle. */
    public HealthBarDisplay next() {
        // The cycle wraps from BOTH back to OFF. Because the switch has no default, a new constant
        // will not compile until a case is added here.
        return switch (this) {
            case OFF -> BAR;
            case BAR -> NUMBERS;
            case NUMBERS -> BOTH;
            case BOTH -> OFF;
        };
    }
}
