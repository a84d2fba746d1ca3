/*
 * Draws a screen-edge pointer: a solid arrowhead built from seven one-pixel strips that widen away
 * from a tip at (x, y), aimed along whichever of dirX or dirY is larger, plus an optional label
 * kept on screen beside it.
 */
package com.evnebex.tracker.client.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class EdgeArrow {

    private static final int SIZE = 7;

    private EdgeArrow() {}

    public static void draw(GuiGraphicsExtractor graphics, Font font, int screenWidth, int screenHeight,
                            double x, double y, double dirX, double dirY,
                            String label, int color) {

        int centerX = (int) Math.round(x);
        int centerY = (int) Math.round(y);

        // Ties go to the horizontal arrow, so a direction like (0.7, 0.7) points sideways.
        if (Math.abs(dirX) >= Math.abs(dirY)) {
            int normal = dirX >= 0.0 ? 1 : -1;
            for (int i = 0; i < SIZE; i++) {
                // For dirX >= 0 the strips sit at centerX, centerX-1 … centerX-6 with half-heights
                // 1 to 7, so the point faces right.
                int extent = centerX - normal * i;
                int halfThickness = i + 1;
                graphics.fill(Math.min(extent, extent + normal), centerY - halfThickness,
                        Math.max(extent, extent + normal), centerY + halfThickness, color);
            }
        } else {
            // Positive dirY gives normal -1, so the strips grow downward from the tip and the
            // arrow points up the screen.
            int normal = dirY >= 0.0 ? -1 : 1;
            for (int i = 0; i < SIZE; i++) {
                int extent = centerY - normal * i;
                int halfThickness = i + 1;
                graphics.fill(centerX - halfThickness, Math.min(extent, extent + normal),
                        centerX + halfThickness, Math.max(extent, extent + normal), color);
            }
        }

        if (label != null && !label.isEmpty()) {
            int width = font.width(label);
            int labelX = Math.max(2, Math.min(screenWidth - width - 2, centerX - width / 2));
            // The label goes 14px above the tip in the lower half of the screen and 10px below it
            // otherwise, then is clamped inside the edges.
            int labelY = Math.max(2, Math.min(screenHeight - 10,
                    centerY + (centerY > screenHeight / 2 ? -14 : 10)));
            graphics.text(font, Component.literal(label), labelX, labelY, color);
        }
    }
}
