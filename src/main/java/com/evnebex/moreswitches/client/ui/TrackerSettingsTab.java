/*
 * Builds and draws a scrollable settings tab that lists every tracker module as a row, with a
 * right-aligned on/off toggle and, on the custom-coordinates row, an editable coordinate field.
 * init reads the module list and works out the row height, vertical centering and scroll range
 * from the host's content area. It then creates the widgets and places them through layoutToggles.
 * Rendering draws only row text, dividers, the scrollbar and a hover tooltip, because the widgets
 * draw themselves. Every geometry method shares rowsTop, rowHeight and scrollOffset. Scrolling
 * changes the offset and re-places the widgets, and toggles and typed points write through to the
 * module registry and the coordinate store.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.i18n.ModLang;
import com.evnebex.tracker.client.module.ClientTrackerModules;
import com.evnebex.tracker.client.module.coords.CoordState;
import com.evnebex.tracker.client.ui.CoordinateField;
import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

/** The tracker module list tab of the settings screen. */
final class TrackerSettingsTab implements SettingsTab {

    /** Text left edge. */
    private static final int LABEL_X = 26;
    /** Toggle-widget footprint. */
    private static final int TOGGLE_WIDTH = 42;
    /**
     * Also used to center the coordinate field vertically, so the field and the toggle line up on
     * the same row.
     */
    private static final int TOGGLE_HEIGHT = 18;
    /**
     * Row height is clamped between these; 42 fits four 10px text lines (40px), and 24 fits two
     * (20px).
     */
    private static final int ROW_HEIGHT_MAX = 42;
    private static final int ROW_HEIGHT_MIN = 24;
    /** Vertical distance between text lines in a row. */
    private static final int LINE_STEP = 10;
    /** The coordinate field's width (trimmed when the list is cramped). It stops right
     *  before the toggle column. */
    private static final int COORD_FIELD_WIDTH = 150;
    /**
     * Below this width the coordinate field is left out; the keybinds button reuses it as its own
     * minimum width.
     */
    private static final int COORD_FIELD_MIN_WIDTH = 70;
    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_DESCRIPTION = 0xFF8A8A8A;
    /**
     * Low alpha keeps the row dividers faint against the background.
     */
    private static final int DIVIDER_COLOR = 0x24FFFFFF;

    /**
     * Set in init; every other method reads it, so init must run before rendering, scrolling or
     * layout.
     */
    private SettingsScreen host;
    /**
     * Index in this list is the row number and matches the index in toggles, both in
     * TrackerModules.all() order.
     */
    private final List<String> moduleIds = new ArrayList<>();
    private final List<ToggleSwitchWidget> toggles = new ArrayList<>();
    /** The custom-coordinates row shows an editable field beside its toggle. Null when the row is
     *  too cramped to fit the field alongside the toggle. */
    private CoordinateField coordField;
    /** Row index of {@link #coordField}; -1 without a custom-coords row. */
    private int coordRow = -1;
    /** The field's current render width (trimmed on cramped rows); its position is set in layoutToggles. */
    private int coordFieldWidth;
    /**
     * Recomputed on each init from the current content height and module count.
     */
    private int rowHeight = ROW_HEIGHT_MAX;
    /**
     * Y of the first row before scrolling; moved down to center the block when the rows are
     * shorter than the view.
     */
    private int rowsTop;
    /** Extra lines allowed per row beyond two: 2 on the tallest rows, 1 on medium rows, 0 otherwise. */
    private int descriptionLines;
    /**
     * Kept across init calls and clamped to the new range, so a re-layout keeps the scroll
     * position where it still fits.
     */
    private int scrollOffset;
    /**
     * Zero when every row fits, which hides the scrollbar and makes mouseScrolled decline the
     * event.
     */
    private int maxScroll;

    @Override
    public String titleKey() {
        return "moreswitchtracker.tab.tracker";
    }

    @Override
    public String hintKey() {
        return "tracker.settings.hint";
    }

    @Override
    public void init(SettingsScreen host) {
        this.host = host;
        // Cleared first so that a repeated init does not add duplicate rows or widgets.
        moduleIds.clear();
        List<TrackerModule> modules = TrackerModules.all();
        for (TrackerModule module : modules) {
            moduleIds.add(module.id());
        }

        // Shrink rows to fit the view when there are many modules, centering the block
        // vertically and scrolling only when even the minimum row size cannot fit.
        int top = host.contentTop();
        int bottom = host.contentBottom();
        // At least one row, so an empty module list does not divide by zero below.
        int rows = Math.max(1, modules.size());
        int viewHeight = Math.max(1, bottom - top);
        // Example with a 200px view: 12 modules give target 288, so rows are 24px, the span is 288
        // and maxScroll is 88; 5 modules give 40px rows; 3 modules clamp to 42px rows (span 126),
        // centered 37px down, with no scrolling.
        int target = Math.max(ROW_HEIGHT_MIN * rows, viewHeight);
        rowHeight = clamp(target / rows, ROW_HEIGHT_MIN, ROW_HEIGHT_MAX);
        // Chooses how many description lines fit: 42px rows allow 4 lines, 32-41px rows allow 3
        // (30px), and smaller rows allow 2.
        descriptionLines = rowHeight >= ROW_HEIGHT_MAX ? 2 : rowHeight >= 32 ? 1 : 0;
        int spanHeight = rowHeight * rows;
        rowsTop = top + Math.max(0, (viewHeight - spanHeight) / 2);
        // Measured from rowsTop, which equals top whenever the rows overflow, because the
        // centering offset is then clamped to zero.
        maxScroll = Math.max(0, spanHeight - Math.max(1, bottom - rowsTop));
        scrollOffset = clamp(scrollOffset, 0, maxScroll);

        toggles.clear();
        for (TrackerModule module : modules) {
            // Created at 0,0 and placed later by layoutToggles; the state supplier reads the
            // registry live, and changes go through setModuleEnabled.
            ToggleSwitchWidget toggle = new ToggleSwitchWidget(0, 0, TOGGLE_WIDTH, TOGGLE_HEIGHT,
                Component.literal(ModLang.text(nameKey(module.id()))),
                () -> TrackerModules.isEnabled(module),
                value -> setModuleEnabled(module.id(), value));
            toggles.add(toggle);
            host.addTabWidget(toggle);
        }

        // Editable custom-coordinates field, a shared {@link CoordinateField}. Only added when
        // the row fits, trimming the field a little when the list is cramped.
        coordRow = moduleIds.indexOf("custom_coord_tracking");
        coordField = null;
        coordFieldWidth = 0;
        if (coordRow >= 0) {
            // The field claims the space up to the toggle column; it is skipped when that room is
            // short of the 70px floor.
            int available = host.guiWidth() - LABEL_X - TOGGLE_WIDTH - LABEL_X - 12;
            int fieldWidth = Math.min(COORD_FIELD_WIDTH, available);
            if (fieldWidth >= COORD_FIELD_MIN_WIDTH) {
                coordFieldWidth = fieldWidth;
                coordField = new CoordinateField(host.guiFont(), fieldWidth, this::onCoordinateTyped);
                // Prefilled from the coordinate store so the field opens showing the saved point.
                coordField.setTextQuietly(savedCoordinateText());
                host.addTabWidget(coordField.widget());
            }
        }
        // Runs after both the toggles and the field exist, because it positions both.
        layoutToggles();

        addKeybindShortcut();
    }

    /** Shortcut button opening vanilla's key-binding screen, placed at the bottom left; skipped
     *  when the window is too narrow. */
    private void addKeybindShortcut() {
        // Example: guiWidth 400 gives 66 (too narrow, skipped), 500 gives 116, and 600 is capped
        // at 120.
        int buttonWidth = Math.min(120, host.guiWidth() / 2 - 100 - LABEL_X - 8);
        if (buttonWidth < COORD_FIELD_MIN_WIDTH) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        int rowY = host.guiHeight() - 27;
        Button keybindsButton = Button.builder(Component.literal(ModLang.text("tracker.settings.keybinds")),
            button -> minecraft.gui.setScreen(new KeyBindsScreen(host, minecraft.options)))
            .bounds(LABEL_X, rowY, buttonWidth, 20)
            .build();
        host.addTabWidget(keybindsButton);
    }

    private void setModuleEnabled(String id, boolean enabled) {
        // The toggles and the coordinate callback both route through here, so the registry and the
        // client-side modules get the same change.
        TrackerModules.setEnabled(id, enabled);
        // Notify the client-side tracker modules of the change.
        ClientTrackerModules.notifyEnabledChanged(id, enabled);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Left-aligned rows, each centering its label block in the row height and clipped at the
        // field's or toggle's left edge. The toggles are widgets and are not drawn here.
        int top = host.contentTop();
        int bottom = host.contentBottom();
        int maxRowLines = 2 + descriptionLines;
        for (int row = 0; row < moduleIds.size(); row++) {
            int rowY = rowsTop + row * rowHeight - scrollOffset;
            // Skips rows lying entirely above or below the content area.
            if (rowY + rowHeight <= top || rowY >= bottom) {
                continue;
            }
            List<RowLine> lines = rowLines(moduleIds.get(row));
            int shown = Math.min(lines.size(), maxRowLines);
            // Centers the shown lines in the row with at least a 2px top inset; a 24px row with 2
            // lines starts at rowY+2, and a 42px row with 1 line starts at rowY+16.
            int textY = rowY + Math.max(2, (rowHeight - shown * LINE_STEP) / 2);
            int clipRight = rightEdgeOfRow(row) - 6;
            // When the window is so narrow that the right edge falls left of the labels, text is
            // drawn without a scissor.
            boolean clip = clipRight > LABEL_X;
            if (clip) {
                // The scissor is clipped to both the row and the content area, so partly scrolled
                // rows do not draw over the area outside the list.
                graphics.enableScissor(LABEL_X, Math.max(top, rowY), clipRight, Math.min(bottom, rowY + rowHeight));
            }
            for (int i = 0; i < shown; i++) {
                int lineY = textY + i * LINE_STEP;
                // Drops lines that would cross the top or bottom of the content area, since a
                // line's glyphs extend about 8px below lineY.
                if (lineY < top - 4 || lineY > bottom - 8) {
                    continue;
                }
                RowLine line = lines.get(i);
                graphics.text(host.guiFont(), line.text(), LABEL_X, lineY, line.color());
            }
            if (clip) {
                graphics.disableScissor();
            }
            // Dividers go only between rows, never below the last one.
            if (row < moduleIds.size() - 1) {
                int dividerY = rowY + rowHeight - 1;
                if (dividerY > top && dividerY < bottom) {
                    graphics.fill((LABEL_X - 6), dividerY, host.guiWidth() - LABEL_X + 6, dividerY + 1, DIVIDER_COLOR);
                }
            }
        }
        drawScrollbar(graphics, top, bottom);
        showRowTooltip(graphics, mouseX, mouseY);
    }

    /** The right edge the row text stops at - the field's left edge when it sits on this
     *  row, the toggle's left edge everywhere else. */
    private int rightEdgeOfRow(int row) {
        int toggleX = host.guiWidth() - LABEL_X - TOGGLE_WIDTH;
        // Must match the field position set in layoutToggles, or the text clip and the field would
        // overlap or leave a gap.
        return coordField != null && row == coordRow ? toggleX - 6 - coordFieldWidth : toggleX;
    }

    /** Slim scrollbar at the right edge. */
    private void drawScrollbar(GuiGraphicsExtractor graphics, int top, int bottom) {
        if (maxScroll <= 0) {
            return;
        }
        int barX = host.guiWidth() - 8;
        int height = Math.max(1, bottom - top);
        graphics.fill(barX, top, barX + 3, bottom, 0x30FFFFFF);
        // The thumb is proportional to the visible share, with a 16px minimum; a 200px view with
        // maxScroll 88 gives 40000/288 = 138px.
        int thumbHeight = Math.max(16, height * height / (height + maxScroll));
        // maxScroll is positive past the early return, so this never divides by zero; offset 44 of
        // 88 puts the thumb at top+31.
        int thumbY = top + (height - thumbHeight) * scrollOffset / maxScroll;
        graphics.fill(barX, thumbY, barX + 3, thumbY + thumbHeight, 0x90FFFFFF);
    }

    /** Repositions the toggle widgets right-aligned on the list, moving any scrolled out of view
     *  off-screen. */
    private void layoutToggles() {
        int top = host.contentTop();
        int bottom = host.contentBottom();
        int toggleX = host.guiWidth() - LABEL_X - TOGGLE_WIDTH;
        for (int row = 0; row < toggles.size(); row++) {
            int rowY = rowsTop + row * rowHeight - scrollOffset;
            boolean visible = rowY + rowHeight > top && rowY < bottom;
            ToggleSwitchWidget toggle = toggles.get(row);
            toggle.setX(toggleX);
            // Rows scrolled fully out of view park their toggle at y -1000, so it is neither drawn
            // in the list nor reachable by the pointer.
            toggle.setY(visible ? rowY + (rowHeight - TOGGLE_HEIGHT) / 2 : -1000);
        }
        if (coordField != null) {
            int rowY = rowsTop + coordRow * rowHeight - scrollOffset;
            boolean visible = rowY + rowHeight > top && rowY < bottom;
            EditBox widget = coordField.widget();
            widget.setX(toggleX - 6 - coordFieldWidth);
            widget.setY(visible ? rowY + (rowHeight - TOGGLE_HEIGHT) / 2 : -1000);
        }
    }

    /** A successfully parsed typed point is stored and the custom-coordinates module is switched
     *  on if it was off. */
    private void onCoordinateTyped(String text) {
        Minecraft minecraft = Minecraft.getInstance();
        CoordState.Point typed = CoordState.parseTyped(
            text, minecraft.level == null ? null : minecraft.level.dimension().identifier().toString());
        if (typed == null) {
            return; // Invalid text: keep the store and the module state untouched.
        }
        CoordState.store(typed.dimension(), typed.x(), typed.y(), typed.z());
        // Typing a valid point can only switch the module on; it never turns it off.
        if (!TrackerModules.isEnabled("custom_coord_tracking")) {
            setModuleEnabled("custom_coord_tracking", true);
        }
    }

    /** The stored point in the field's editable form, blank when the {@link CoordState} store
     *  holds none. */
    private static String savedCoordinateText() {
        CoordState.Point saved = CoordState.point();
        return saved == null ? "" : saved.editable();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll <= 0) {
            return false;
        }
        // Each wheel unit moves 14px, and a positive scrollY (wheel up) lowers the offset toward
        // the top.
        int next = clamp(scrollOffset - (int) Math.round(scrollY * 14), 0, maxScroll);
        if (next != scrollOffset) {
            scrollOffset = next;
            layoutToggles();
        }
        // Consumes the event whenever the list can scroll, even at either end of the range.
        return true;
    }

    /** Label+description tooltip for the hovered row (suppressed over the toggle and field, whose
     *  own widget tooltips win). */
    private void showRowTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int top = host.contentTop();
        int bottom = host.contentBottom();
        if (mouseY < top || mouseY >= bottom) {
            return;
        }
        int toggleX = host.guiWidth() - LABEL_X - TOGGLE_WIDTH;
        for (int row = 0; row < moduleIds.size(); row++) {
            int rowY = rowsTop + row * rowHeight - scrollOffset;
            // Hover counts only from just left of the labels up to 6px before the toggle column.
            if (mouseY < rowY || mouseY >= rowY + rowHeight || mouseX < LABEL_X - 6 || mouseX > toggleX - 6) {
                continue;
            }
            int toggleY = rowY + (rowHeight - TOGGLE_HEIGHT) / 2;
            boolean overToggle = mouseX >= toggleX - 4 && mouseX <= toggleX + TOGGLE_WIDTH + 4
                && mouseY >= toggleY && mouseY <= toggleY + TOGGLE_HEIGHT;
            // The field's hover box has a 4px margin on each side of its span, which ends 6px
            // before the toggle.
            boolean overField = coordField != null && row == coordRow
                && mouseX >= toggleX - 6 - coordFieldWidth - 4 && mouseX <= toggleX - 6 + 4
                && mouseY >= toggleY && mouseY <= toggleY + TOGGLE_HEIGHT;
            if (overToggle || overField) {
                return;
            }
            String id = moduleIds.get(row);
            List<Component> tooltip = new ArrayList<>();
            for (RowLine line : rowLines(id)) {
                // The first line keeps its default style, and any later lines are grayed.
                tooltip.add(tooltip.isEmpty() ? line.text().copy()
                    : line.text().copy().withStyle(ChatFormatting.GRAY));
            }
            graphics.setComponentTooltipForNextFrame(host.guiFont(), tooltip, mouseX, mouseY);
            // Rows do not overlap, so at most one row matches and the loop ends there.
            return;
        }
    }

    /** One rendered line of a module row. Untranslated modules fall back to their raw id. */
    private record RowLine(Component text, int color) {}

    /**
     * Treats a translation equal to its own key as missing, and skips blank descriptions; the list
     * always has one or two lines, falling back to the raw id.
     */
    private static List<RowLine> rowLines(String id) {
        List<RowLine> lines = new ArrayList<>();
        String name = ModLang.text(nameKey(id));
        if (!name.equals(nameKey(id))) {
            lines.add(new RowLine(Component.literal(name), TEXT_PRIMARY));
        }
        String desc = ModLang.text(descKey(id));
        if (!desc.equals(descKey(id)) && !desc.isBlank()) {
            lines.add(new RowLine(Component.literal(desc), TEXT_DESCRIPTION));
        }
        if (lines.isEmpty()) {
            lines.add(new RowLine(Component.literal(id), TEXT_PRIMARY));
        }
        return lines;
    }

    private static int clamp(int value, int min, int max) {
        // Below min it returns min; otherwise the value is capped at max.
        return value < min ? min : Math.min(value, max);
    }

    private static String nameKey(String id) {
        return "tracker.module." + id + ".name";
    }

    private static String descKey(String id) {
        return "tracker.module." + id + ".desc";
    }
}
