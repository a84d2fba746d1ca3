/*
 * Keeps the single tracked point as one text value in TrackerConfig under a fixed key, and
 * converts between that text, the Point record and coordinates a player types. point() decodes on
 * every call and returns null for a missing or malformed value instead of throwing, so callers
 * only need a null check. store overwrites the value and forget removes it.
 */
package com.evnebex.tracker.client.module.coords;

import com.evnebex.tracker.config.TrackerConfig;

import net.minecraft.resources.Identifier;

/**
 * The one custom coordinate this feature tracks, kept in the client's {@link TrackerConfig}. Storing a
 * new point overwrites the previous one.
 *
 * <p>The point is stored as the dimension id plus its three coordinates, separated by {@code |}.
 */
public final class CoordState {
    /** A tracked position: the dimension the coordinates belong to, and where. */
    public record Point(String dimension, double x, double y, double z) {
        /** The form shown to players: plain integers when the value has no fractional part. */
        public String pretty() {
            return "[" + round(x) + ", " + round(y) + ", " + round(z) + "]";
        }

        /** Just the numbers, shaped like a command argument, for editing. */
        public String editable() {
            return loose(x) + " " + loose(y) + " " + loose(z);
        }

        String encode() {
            // Double.toString keeps the full value, so a point in minecraft:overworld at (10, 64,
            // -3.5) is stored as "minecraft:overworld|10.0|64.0|-3.5".
            return dimension + "|" + x + "|" + y + "|" + z;
        }
    }

    private CoordState() {}

    /** The stored point, or null when nothing valid is stored. */
    public static Point point() {
        String raw = TrackerConfig.get().getValue("custom_coord_tracking.point", "");
        return decode(raw);
    }

    public static Point store(String dimension, double x, double y, double z) {
        Point point = new Point(dimension, x, y, z);
        TrackerConfig.get().setValue("custom_coord_tracking.point", point.encode());
        return point;
    }

    /** @return true when a point was actually removed. */
    public static boolean forget() {
        return TrackerConfig.get().removeValue("custom_coord_tracking.point");
    }

    static Point decode(String raw) {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        // The pipe is escaped because split takes a regex. Trailing empty strings are dropped, so
        // "a|1|2|" yields three parts and is rejected.
        String[] parts = raw.split("\\|");
        if (parts.length != 4) {
            return null;
        }
        try {
            // tryParse returns null for text that is not a valid identifier. Re-stringifying it
            // adds the default namespace, so "overworld" is returned as "minecraft:overworld".
            Identifier dimension = Identifier.tryParse(parts[0]);
            if (dimension == null) {
                return null;
            }
            return new Point(
                    dimension.toString(),
                    Double.parseDouble(parts[1]),
                    Double.parseDouble(parts[2]),
                    Double.parseDouble(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Integers read whole; anything else keeps two decimals. */
    private static String round(double value) {
        // For example, 64.0 prints as "64" and -3.5 as "-3.50".
        return value == Math.rint(value)
                ? Long.toString((long) value)
                : String.format("%.2f", value);
    }

    /** Integers read whole; anything else keeps its full value, with a dot whatever the locale. */
    private static String loose(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    /**
     * Reads typed {@code X Y Z} text into a point on the given dimension, or null when it is not
     * three numbers. Accepts commas as separators too.
     */
    public static Point parseTyped(String text, String dimension) {
        if (text == null || dimension == null) {
            return null;
        }
        // Commas become spaces and runs of whitespace collapse to one, so "10, 64,-3" becomes "10
        // 64 -3". A leading comma leaves a leading space, which splits into an empty first part
        // and fails the count check.
        String cleaned = text.trim().replace(",", " ").replaceAll("\\s+", " ");
        if (cleaned.isEmpty()) {
            return null;
        }
        String[] parts = cleaned.split(" ");
        if (parts.length != 3) {
            return null;
        }
        try {
            // The dimension is used as given, without the identifier check that decode applies.
            return new Point(
                    dimension,
                    Double.parseDouble(parts[0]),
                    Double.parseDouble(parts[1]),
                    Double.parseDouble(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
