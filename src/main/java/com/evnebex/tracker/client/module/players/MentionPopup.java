/*
 * Lays out, hit-tests and paints the suggestion list for a text box. The list is WIDTH pixels
 * wide, left-aligned with the box, and stacked upward so its bottom edge sits one pixel above the
 * box. visibleRows decides how many rows fit, and top, rowAt and draw all derive their geometry
 * from that same count, so MentionInput's click handling lines up with what was drawn.
 */
package com.evnebex.tracker.client.module.players;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Rendering and hit-testing for the {@code @name} suggestion list.
 *
 * <p>The popup opens upward from directly above the chat box, so it never covers the box the user is
 * typing in.
 */
public final class MentionPopup {
    public static final int ROW_HEIGHT = 12;
    public static final int WIDTH = 140;
    private static final int MAX_ROWS = 8;

    private static final int BACKGROUND = 0xF0101010;
    private static final int BORDER = 0xFF3A3A3A;
    private static final int SELECTED_BACKGROUND = 0x40FFFFFF;
    private static final int TEXT_COLOR = 0xFFE0E0E0;
    private static final int SELECTED_TEXT_COLOR = 0xFFFFFFFF;
    private static final int HINT_COLOR = 0xFF909090;

    private MentionPopup() {
    }

    public static int visibleRows(EditBox input, int totalRows) {
        // Counts the rows that fit between the box top and a 4-pixel screen margin, with at least
        // one. Example: a box at y 100 gives (100 - 4) / 12 = 8 rows, and one at y 40 gives 3. The
        // result is then capped by MAX_ROWS and by the match count.
        int availableRows = Math.max(1, (input.getY() - 4) / ROW_HEIGHT);
        return Math.min(Math.min(availableRows, MAX_ROWS), totalRows);
    }

    public static int left(EditBox input) {
        return input.getX();
    }

    public static int top(EditBox input, int rows) {
        // Example: a box at y 100 with 3 rows puts the list top at 100 - 36 - 1 = 63.
        return input.getY() - rows * ROW_HEIGHT - 1;
    }

    /** The row under {@code (mouseX, mouseY)}, or {@code -1} when the point is outside the list. */
    public static int rowAt(EditBox input, int rows, double mouseX, double mouseY) {
        int left = left(input);
        // A 2-pixel band of slack around the list still counts as a hit.
        if (mouseX < left - 2 || mouseX > left + WIDTH + 2) {
            return -1;
        }
        int top = top(input, rows);
        if (mouseY < top - 2 || mouseY > top + rows * ROW_HEIGHT + 2) {
            return -1;
        }
        int row = (int) ((mouseY - top) / ROW_HEIGHT);
        // Points in the slack band map to the nearest edge row. Example: with top 63, mouseY 75
        // gives (75 - 63) / 12 = 1, while mouseY 61 gives a negative fraction that truncates to 0.
        return row < 0 ? 0 : (row >= rows ? rows - 1 : row);
    }

    public static void draw(GuiGraphicsExtractor graphics, Font font, EditBox input,
                            List<MentionSuggestions.Suggestion> matches, int selected, int mouseX, int mouseY) {
        int rows = visibleRows(input, matches.size());
        int left = left(input);
        int top = top(input, rows);

        graphics.fill(left - 1, top - 1, left + WIDTH + 1, top + rows * ROW_HEIGHT + 1, BACKGROUND);
        graphics.fill(left - 1, top - 1, left + WIDTH + 1, top, BORDER);

        // A row is lit when it is either the keyboard selection or under the mouse, so two rows
        // can be lit at once.
        int hovered = rowAt(input, rows, mouseX, mouseY);
        for (int row = 0; row < rows; row++) {
            int rowTop = top + row * ROW_HEIGHT;
            boolean active = row == selected || row == hovered;
            if (active) {
                graphics.fill(left - 1, rowTop, left + WIDTH + 1, rowTop + ROW_HEIGHT, SELECTED_BACKGROUND);
            }
            graphics.text(font, Component.literal(matches.get(row).name()),
                    left + 3, rowTop + 2, active ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
        // The hint line is drawn 10 pixels above the list's top, outside the filled background.
        graphics.text(font, Component.translatable("tracker.players.suggest.hint"),
                left + 3, top - 10, HINT_COLOR);
    }
}
