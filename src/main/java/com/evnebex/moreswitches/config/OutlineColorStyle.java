/*
 * Lists the outline colour choices, each pairing the id stored in moreswitches.json with a packed
 * colour, and turns saved ids back into a style.
 */
package com.evnebex.moreswitches.config;

import java.util.Locale;

/**
 * Colour choice for entity outlines.
 */
public enum OutlineColorStyle {
    VANILLA("vanilla", 0xFF57FFE1),
    LIME("lime", 0xFF9BE22A),
    ORANGE("orange", 0xFFFF8A1F),
    PURPLE("purple", 0xFFB65CFF),
    ;

    private final String id;
    private final int argb;

    OutlineColorStyle(String id, int argb) {
        this.id = id;
        this.argb = argb;
    }

    public String id() {
        return id;
    }

    /** Packed 0xAARRGGBB colour. */
    public int argb() {
        return argb;
    }

    /** Vanilla owns the colour unless the player asked otherwise. */
    public boolean overridesVanilla() {
        return this != VANILLA;
    }

    /**
     * Steps through the styles in declaration order and wraps around, so PURPLE.next() gives
     * VANILLA.
     */
    public OutlineColorStyle next() {
        OutlineColorStyle[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static OutlineColorStyle byId(String raw) {
        if (raw == null) {
            return VANILLA;
        }
        // Trimmed and lower-cased first, so " Lime " resolves to LIME, while null or an unknown id
        // gives VANILLA.
        String requested = raw.trim().toLowerCase(Locale.ROOT);
        for (var style : values()) {
            if (style.id.equals(requested)) {
                return style;
            }
        }
        return VANILLA;
    }
}
