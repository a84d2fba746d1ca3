/*
 * Static helpers that paint small HUD markers from axis-aligned fills: a one-pixel square outline,
 * a filled dot, the two combined, and shadowed text centred on a point. Every shape is centred on
 * integer coordinates and sized by a half-extent, so a radius r marker spans about 2r pixels. The
 * text helper clamps its position against the surface size it is given instead of reading it from
 * the graphics object.
 */
package com.evnebex.tracker.client.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Small screen markers: a thin square outline with a centre dot, or a plain
 * filled square.
 */
public final class HudMarker {

    private HudMarker() {}

    /** A 1px square outline centred on (centerX, centerY) with the given half-size. */
    public static void square(GuiGraphicsExtractor graphics, int centerX, int centerY, int radius, int color) {
        // The four edges each run the full left-to-right or top-to-bottom span, so the corner
        // pixels are drawn twice; with radius 4 at (10, 10) the outline covers 6..14 on each axis.
        int left = centerX - radius;
        int right = centerX + radius;
        int top = centerY - radius;
        int bottom = centerY + radius;
        graphics.fill(left, top, right, top + 1, color);      // top
        graphics.fill(left, bottom - 1, right, bottom, color); // bottom
        graphics.fill(left, top, left + 1, bottom, color);    // left
        graphics.fill(right - 1, top, right, bottom, color);  // right
    }

    /** A filled dot centred on (centerX, centerY) with the given half-size. */
    public static void dot(GuiGraphicsExtractor graphics, int centerX, int centerY, int half, int color) {
        graphics.fill(centerX - half, centerY - half, centerX + half, centerY + half, color);
    }

    /** Primary marker: a square outline plus a centre dot in the same colour. */
    public static void mark(GuiGraphicsExtractor graphics, int centerX, int centerY, int radius, int color) {
        square(graphics, centerX, centerY, radius, color);
        // The dot is a quarter of the outline's half-size but never below 1: radius 4 or 3 gives
        // half 1 (a 2px dot), radius 10 gives half 2.
        dot(graphics, centerX, centerY, Math.max(1, radius / 4), color);
    }

    /** Text centred on (centerX, y), clamped to stay inside the surface. Shadowed for readability. */
    public static void centeredText(GuiGraphicsExtractor graphics, Font font, String text, int centerX, int y,
                                    int width, int height, int color) {
        int textWidth = font.width(text);
        // The inner max keeps the upper bound at least 2, so text wider than the surface is pinned
        // to x = 2. Example: width 100, textWidth 40, centerX 90 gives 70, clamped to 58.
        int x = Math.max(2, Math.min(Math.max(2, width - textWidth - 2), centerX - textWidth / 2));
        // Same clamp vertically, using the font's line height so the whole line stays inside the
        // bottom edge.
        int clampedY = Math.max(2, Math.min(Math.max(2, height - font.lineHeight - 2), y));
        graphics.text(font, text, x, clampedY, color, true);
    }
}
