/*
 * Minecraft client screen that lists every tracker module as a row of label lines with a toggle
 * switch, plus an optional coordinate entry field on the custom coordinate row. init sizes the
 * rows to the screen height, works out the scroll range and builds the widgets, then layoutToggles
 * places them. mouseScrolled changes scrollOffset and reruns layoutToggles so the widgets follow
 * the drawn rows. Drawing, layout and tooltip code all compute a row's top as rowsTop + i *
 * rowHeight - scrollOffset, so these fields must stay in step.
 */
package com.evnebex.tracker.client.ui;

import com.evnebex.tracker.client.module.ClientTrackerModules;
import com.evnebex.tracker.client.module.coords.CoordState;
import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Settings screen listing every tracker module with a toggle.  Text stays fixed
 * size; row height fits the usable area, and overflow scrolls with the mouse wheel.
 */
public class TrackerSettingsScreen extends Screen {
    /**
     * Header band above the rows, in pixels; FOOTER_HEIGHT is the band below them that holds the
     * hint and buttons, and LINE_STEP is the vertical distance between label lines.
     */
    private static final int TITLE_HEIGHT = 46;
    private static final int FOOTER_HEIGHT = 44;
    private static final int ROW_HEIGHT_MAX = 42;
    private static final int ROW_HEIGHT_MIN = 24;
    private static final int LABEL_X = 26;
    private static final int TOGGLE_WIDTH = 42;
    private static final int TOGGLE_HEIGHT = 18;
    private static final int LINE_STEP = 10;

    /** Widest the coordinate entry field may grow to. */
    private static final int COORD_FIELD_WIDTH = 150;
    /** Below this width the field is not shown. */
    private static final int COORD_FIELD_MIN_WIDTH = 70;

    private final Screen parent;
    /**
     * Module ids in row order; index i here matches index i in toggles. Both lists are rebuilt on
     * every init.
     */
    private final List<String> moduleIds = new ArrayList<>();
    private final List<ToggleSwitchWidget> toggles = new ArrayList<>();

    /** Coordinate-entry field and the row it lives on; {@code coordRow} is -1 when absent. */
    private CoordinateField coordField;
    private int coordRow = -1;
    /**
     * Zero when no field is shown; otherwise it is used to hold the label text and the field left
     * of the toggle.
     */
    private int coordFieldWidth;

    private int rowHeight = ROW_HEIGHT_MAX;
    private int rowsTop = TITLE_HEIGHT;
    /**
     * How many description lines fit under the two name lines at the current row height.
     */
    private int descriptionLines;

    /**
     * Pixels the rows are shifted up. It survives a re-init such as a resize and is clamped there
     * to the new maxScroll.
     */
    private int scrollOffset;
    private int maxScroll;

    public TrackerSettingsScreen(Screen parent) {
        super(Component.translatable("tracker.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        moduleIds.clear();
        List<TrackerModule> modules = TrackerModules.all();
        for (TrackerModule module : modules) {
            moduleIds.add(module.id());
        }

        // At least 1, so the division below is never by zero when no modules exist.
        int rowCount = Math.max(1, modules.size());
        // Never less than the minimum per row, so rows shrink to ROW_HEIGHT_MIN and the overflow
        // scrolls. Example: height 240 with 10 modules gives 150 usable pixels, so 240 is used and
        // rows are 24 high. The content is then 240 and the viewport 150, giving maxScroll 90.
        int availableHeight = Math.max(ROW_HEIGHT_MIN * rowCount, this.height - TITLE_HEIGHT - FOOTER_HEIGHT);
        this.rowHeight = clamp(availableHeight / rowCount, ROW_HEIGHT_MIN, ROW_HEIGHT_MAX);
        // A 42-pixel row fits 4 lines at LINE_STEP 10 (two names and two descriptions), and a
        // 32-pixel row fits 3.
        this.descriptionLines = this.rowHeight >= 42 ? 2 : this.rowHeight >= 32 ? 1 : 0;

        int contentHeight = rowCount * this.rowHeight;
        // Centres the rows vertically when they are shorter than the usable area; with overflow
        // they start right under the title.
        this.rowsTop = TITLE_HEIGHT + Math.max(0, (this.height - TITLE_HEIGHT - FOOTER_HEIGHT - contentHeight) / 2);
        int viewportHeight = Math.max(1, this.height - FOOTER_HEIGHT - this.rowsTop);
        this.maxScroll = Math.max(0, contentHeight - viewportHeight);
        this.scrollOffset = clamp(this.scrollOffset, 0, this.maxScroll);

        this.toggles.clear();
        for (int i = 0; i < modules.size(); i++) {
            TrackerModule module = modules.get(i);
            // Built at 0,0 and placed by layoutToggles. The state supplier reads the module live,
            // and flips go through setModuleEnabled.
            ToggleSwitchWidget toggle = new ToggleSwitchWidget(
                    0,
                    0,
                    TOGGLE_WIDTH,
                    TOGGLE_HEIGHT,
                    Component.translatable(nameKey(module.id())),
                    () -> TrackerModules.isEnabled(module),
                    enabled -> setModuleEnabled(module.id(), enabled)
            );
            this.toggles.add(toggle);
            this.addRenderableWidget(toggle);
        }

        // Coordinate row: a small entry field beside that module's toggle,
        // pre-filled with the saved point.
        this.coordRow = moduleIds.indexOf("custom_coord_tracking");
        this.coordField = null;
        this.coordFieldWidth = 0;
        if (this.coordRow >= 0) {
            int gap = 6;
            // Width minus both side margins, the toggle and two gaps. At width 320 this is 214, so
            // the field is capped at 150. At width 150 it is 44, below the minimum, and no field
            // is added.
            int room = this.width - LABEL_X - TOGGLE_WIDTH - LABEL_X - 2 * gap;
            int fieldWidth = Math.min(COORD_FIELD_WIDTH, room);
            if (fieldWidth >= COORD_FIELD_MIN_WIDTH) {
                this.coordFieldWidth = fieldWidth;
                this.coordField = new CoordinateField(this.font, fieldWidth, this::onCoordinateTyped);
                this.coordField.setTextQuietly(savedCoordinateText());
                this.addRenderableWidget(this.coordField.widget());
            }
        }

        // Must run after the coordinate field is created, because it positions that field too.
        layoutToggles();

        int buttonY = this.height - 27;
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(this.width / 2 - 100, buttonY, 200, 20)
                .build());

        // Keybinds button on the left of the footer, sized so it stays clear of Done.
        int keybindsLeft = LABEL_X;
        // width / 2 - 100 is the left edge of Done, and 8 pixels are kept clear. At width 480 this
        // gives 106; at width 320 it gives 26, so the button is left out.
        int keybindsWidth = Math.min(120, this.width / 2 - 100 - keybindsLeft - 8);
        if (keybindsWidth >= 70) {
            Minecraft minecraft = Minecraft.getInstance();
            this.addRenderableWidget(Button.builder(
                            Component.translatable("tracker.settings.keybinds"),
                            button -> minecraft.gui.setScreen(new KeyBindsScreen(this, minecraft.options))
                    )
                    .bounds(keybindsLeft, buttonY, keybindsWidth, 20)
                    .build());
        }
    }

    /** Flips a module and notifies the client-side modules of the change. */
    private void setModuleEnabled(String id, boolean enabled) {
        // The stored state changes first, so client modules see the new value when they are
        // notified.
        TrackerModules.setEnabled(id, enabled);
        ClientTrackerModules.notifyEnabledChanged(id, enabled);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        g.centeredText(this.font, Component.translatable("tracker.settings.title"), centerX, 16, 0xFFFFFFFF);
        g.centeredText(this.font, Component.translatable("tracker.settings.title.en"), centerX, 28, 0xFFAAAAAA);
        g.fill(centerX - 140, 38, centerX + 140, 39, 0x40FFFFFF);

        int viewportTop = this.rowsTop;
        int viewportBottom = this.height - FOOTER_HEIGHT;
        // Two name lines plus whatever description lines the row height allows.
        int maxLines = 2 + this.descriptionLines;

        for (int i = 0; i < this.moduleIds.size(); i++) {
            String id = this.moduleIds.get(i);
            int rowTop = this.rowsTop + i * this.rowHeight - this.scrollOffset;
            // Rows wholly above or below the viewport are skipped.
            if (rowTop + this.rowHeight <= viewportTop || rowTop >= viewportBottom) {
                continue;
            }

            List<RowLine> lines = rowLines(id);
            int shown = Math.min(lines.size(), maxLines);
            int blockH = shown * LINE_STEP;
            // Centres the text block in the row, at least 2 pixels below its top. Example: a
            // 30-pixel row showing 2 lines places the block 5 pixels down.
            int y = rowTop + Math.max(2, (this.rowHeight - blockH) / 2);
            int textRight = rightEdgeOfRow(i) - 6;
            // Clipping only happens when there is positive width to clip to; on very narrow
            // screens the text is drawn unclipped.
            boolean clipped = textRight > LABEL_X;
            if (clipped) {
                // The scissor is also cut to the viewport, so partly scrolled rows do not paint
                // over the header or footer.
                g.enableScissor(LABEL_X, Math.max(viewportTop, rowTop), textRight, Math.min(viewportBottom, rowTop + this.rowHeight));
            }
            for (int line = 0; line < shown; line++) {
                int lineY = y + line * LINE_STEP;
                // Drops single lines that start more than 4 pixels above the viewport or within 8
                // pixels of its bottom.
                if (lineY < viewportTop - 4 || lineY > viewportBottom - 8) {
                    continue;
                }
                RowLine row = lines.get(line);
                g.text(this.font, row.text(), LABEL_X, lineY, row.color());
            }
            if (clipped) {
                g.disableScissor();
            }

            // No separator under the last row.
            if (i < this.moduleIds.size() - 1) {
                int sepY = rowTop + this.rowHeight - 1;
                if (sepY > viewportTop && sepY < viewportBottom) {
                    g.fill(LABEL_X - 6, sepY, this.width - LABEL_X + 6, sepY + 1, 0x24FFFFFF);
                }
            }
        }

        drawScrollbar(g, viewportTop, viewportBottom);

        Component hint = Component.translatable("tracker.settings.hint",
                Component.keybind("key.tracker.open_settings"));
        g.centeredText(this.font, hint, centerX, this.height - 40, 0xFF909090);

        showRowTooltip(g, mouseX, mouseY);
    }

    /** Right-most x a row's label text may reach, held short of whatever sits there. */
    private int rightEdgeOfRow(int row) {
        int toggleX = this.width - LABEL_X - TOGGLE_WIDTH;
        if (this.coordField != null && row == this.coordRow) {
            // With the field present the text stops where the field begins. Example: width 320
            // gives toggleX 252, so the text ends at 252 - 6 - 150 = 96.
            return toggleX - 6 - this.coordFieldWidth;
        }
        return toggleX;
    }

    private void drawScrollbar(GuiGraphicsExtractor g, int viewportTop, int viewportBottom) {
        if (this.maxScroll <= 0) {
            return;
        }
        // A 3-pixel track 6 pixels in from the right edge, drawn only when there is something to
        // scroll.
        int trackX = this.width - 6;
        int trackHeight = Math.max(1, viewportBottom - viewportTop);
        g.fill(trackX, viewportTop, trackX + 3, viewportBottom, 0x30FFFFFF);

        // Recovers the total content height, because maxScroll is content minus viewport. The
        // thumb is proportional with a 16-pixel floor. Example: track 150 and maxScroll 90 give
        // content 240 and a thumb of 93. At offset 45 the thumb top sits 57 * 45 / 90 = 28 below
        // the track top.
        int contentHeight = trackHeight + this.maxScroll;
        int thumbHeight = Math.max(16, trackHeight * trackHeight / contentHeight);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbTop = viewportTop + (this.maxScroll == 0 ? 0 : thumbTravel * this.scrollOffset / this.maxScroll);
        g.fill(trackX, thumbTop, trackX + 3, thumbTop + thumbHeight, 0x90FFFFFF);
    }

    private void layoutToggles() {
        int viewportTop = this.rowsTop;
        int viewportBottom = this.height - FOOTER_HEIGHT;
        int toggleX = this.width - LABEL_X - TOGGLE_WIDTH;
        for (int i = 0; i < this.toggles.size(); i++) {
            int rowTop = this.rowsTop + i * this.rowHeight - this.scrollOffset;
            // Same visibility rule that extractRenderState uses to skip rows.
            boolean visible = rowTop + this.rowHeight > viewportTop && rowTop < viewportBottom;
            ToggleSwitchWidget toggle = this.toggles.get(i);
            toggle.setX(toggleX);
            // Hidden widgets are parked far off-screen rather than removed, so they cannot be seen
            // or clicked over the header or footer.
            toggle.setY(visible ? rowTop + (this.rowHeight - TOGGLE_HEIGHT) / 2 : -1000);
        }

        if (this.coordField != null) {
            int rowTop = this.rowsTop + this.coordRow * this.rowHeight - this.scrollOffset;
            boolean visible = rowTop + this.rowHeight > viewportTop && rowTop < viewportBottom;
            EditBox box = this.coordField.widget();
            // Sits 6 pixels left of the toggle, the same spot rightEdgeOfRow keeps the text away
            // from.
            box.setX(toggleX - 6 - this.coordFieldWidth);
            box.setY(visible ? rowTop + (this.rowHeight - TOGGLE_HEIGHT) / 2 : -1000);
        }
    }

    /** Stores a typed point once it parses and switches the coordinate module on. */
    private void onCoordinateTyped(String text) {
        Minecraft minecraft = Minecraft.getInstance();
        // The current dimension id, or null with no level loaded, is passed along for the parser
        // to use. A null result means the text did not parse, and nothing is stored.
        CoordState.Point parsed = CoordState.parseTyped(
                text, minecraft.level == null ? null : minecraft.level.dimension().identifier().toString());
        if (parsed == null) {
            return;
        }
        CoordState.store(parsed.dimension(), parsed.x(), parsed.y(), parsed.z());
        // The module is only switched on when it is off, so listeners are not notified twice for
        // the same state.
        if (!TrackerModules.isEnabled("custom_coord_tracking")) {
            setModuleEnabled("custom_coord_tracking", true);
        }
    }

    private static String savedCoordinateText() {
        CoordState.Point point = CoordState.point();
        return point == null ? "" : point.editable();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With nothing to scroll, the event goes to the default handling.
        if (this.maxScroll <= 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // 14 pixels per wheel step; a positive scrollY (wheel up) lowers the offset. Example:
        // scrollY 1 at offset 50 gives 36.
        int next = clamp(this.scrollOffset - (int) Math.round(scrollY * 14.0), 0, this.maxScroll);
        if (next != this.scrollOffset) {
            this.scrollOffset = next;
            // Widgets are only moved when the offset actually changed.
            layoutToggles();
        }
        // Once the list can scroll, the wheel event is always consumed.
        return true;
    }

    private void showRowTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Rows scrolled under the header or footer are hidden there, and so are their tooltips.
        if (mouseY < this.rowsTop || mouseY >= this.height - FOOTER_HEIGHT) {
            return;
        }
        int toggleX = this.width - LABEL_X - TOGGLE_WIDTH;
        for (int i = 0; i < this.moduleIds.size(); i++) {
            int rowTop = this.rowsTop + i * this.rowHeight - this.scrollOffset;
            if (mouseY < rowTop || mouseY >= rowTop + this.rowHeight) {
                continue;
            }
            // The tooltip area runs from just left of the labels to 6 pixels before the toggle
            // column.
            if (mouseX < LABEL_X - 6 || mouseX > toggleX - 6) {
                continue;
            }
            // No row tooltip while over the toggle.
            int toggleTop = rowTop + (this.rowHeight - TOGGLE_HEIGHT) / 2;
            if (mouseX >= toggleX - 4 && mouseX <= toggleX + TOGGLE_WIDTH + 4
                    && mouseY >= toggleTop && mouseY <= toggleTop + TOGGLE_HEIGHT) {
                return;
            }
            // Nor over the coordinate field.
            if (this.coordField != null && i == this.coordRow) {
                int fieldX = toggleX - 6 - this.coordFieldWidth;
                // The field's area, padded by 4 pixels on each side, does not show the row
                // tooltip.
                if (mouseX >= fieldX - 4 && mouseX <= fieldX + this.coordFieldWidth + 4
                        && mouseY >= toggleTop && mouseY <= toggleTop + TOGGLE_HEIGHT) {
                    return;
                }
            }

            String id = this.moduleIds.get(i);
            List<Component> lines = new ArrayList<>();
            for (RowLine row : rowLines(id)) {
                // The first line, the module name, keeps its own style; every later line is
                // greyed.
                lines.add(lines.size() == 0 ? row.text().copy() : row.text().copy().withStyle(ChatFormatting.GRAY));
            }
            g.setTooltipForNextFrame(this.font, lines, Optional.empty(), mouseX, mouseY);
            return;
        }
    }

    /**
     * One label line with its ARGB colour.
     */
    private record RowLine(Component text, int color) {
    }

    /**
     * The name line is always included. The English name is added only when it reads differently.
     * The description is added only when non-empty, and its English form only when that differs
     * from it.
     */
    private static List<RowLine> rowLines(String id) {
        List<RowLine> lines = new ArrayList<>();
        Component name = Component.translatable(nameKey(id));
        Component nameEn = Component.translatable(nameKeyEn(id));
        lines.add(new RowLine(name, 0xFFFFFFFF));
        if (!nameEn.getString().equals(name.getString())) {
            lines.add(new RowLine(nameEn, 0xFFAAAAAA));
        }
        Component desc = Component.translatable(descKey(id));
        Component descEn = Component.translatable(descKeyEn(id));
        if (!desc.getString().isEmpty()) {
            lines.add(new RowLine(desc, 0xFF8A8A8A));
            if (!descEn.getString().equals(desc.getString())) {
                lines.add(new RowLine(descEn, 0xFF6E6E6E));
            }
        }
        return lines;
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        Minecraft.getInstance().gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * The minimum is checked first, so a value below min returns min even if max is smaller.
     */
    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * Translation keys are built from the module id, with ".en" variants for the second-language
     * lines.
     */
    private static String nameKey(String id) { return "tracker.module." + id + ".name"; }
    private static String nameKeyEn(String id) { return "tracker.module." + id + ".name.en"; }
    private static String descKey(String id) { return "tracker.module." + id + ".desc"; }
    private static String descKeyEn(String id) { return "tracker.module." + id + ".desc.en"; }
}
