/*
 * Builds a six-row health-bar settings body: two cycle buttons for display mode and size, then one
 * toggle switch per entity category. init sizes the rows from the host's content band, creates and
 * registers the widgets, and then calls layoutControls, which places each widget in its row using
 * the shared rowsTop, rowHeight and scrollOffset. extractRenderState draws labels, optional
 * descriptions and dividers with the same row arithmetic, so text and widgets stay aligned. Wheel
 * input changes scrollOffset and re-runs layoutControls. Settings are read and written directly
 * through ModSettings.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.config.HealthBarCategory;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.i18n.ModLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Health bars tab, laid out by hand.
 *
 * Layout is computed in {@link #init(SettingsScreen)}: the content height is split into six equal
 * rows, clamped between a minimum and maximum row height, and the block is centered vertically.
 * Tall enough rows get a description line under the label. Controls right-align at a fixed inset;
 * rows scrolled out of view move their control off screen.
 *
 * Rows: display mode, size, then the four category switches. Scrolling is mouse-wheel only.
 */
final class HealthBarTab implements SettingsTab {
    /** Left inset: labels and descriptions left-align here. */
    private static final int LABEL_X = 26;
    /**
     * Control sizes: layoutControls right-aligns these widths against labelRight, and place
     * centers these heights within a row.
     */
    private static final int TOGGLE_WIDTH = 42;
    private static final int TOGGLE_HEIGHT = 18;
    private static final int CYCLE_WIDTH = 116;
    private static final int CYCLE_HEIGHT = 20;
    /** Row height cap so sparse windows don't get overly tall rows. */
    private static final int ROW_HEIGHT_MAX = 34;
    /** Row floor so the control always fits at its natural height inside its row. */
    private static final int ROW_HEIGHT_MIN = 20;
    /**
     * Vertical distance between a label and its description line; a row's text block is lines ×
     * LINE_STEP tall.
     */
    private static final int LINE_STEP = 10;
    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_DESCRIPTION = 0xFF8A8A8A;
    private static final int DIVIDER_COLOR = 0x24FFFFFF;
    /**
     * Row indices. Rows after ROW_SIZE map to CATEGORIES[row - 2], so ROW_COUNT must stay equal to
     * 2 plus the number of categories.
     */
    private static final int ROW_DISPLAY = 0;
    private static final int ROW_SIZE = 1;
    private static final int ROW_COUNT = 6;
    /**
     * This order fixes the order of the toggle rows and of categoryToggles, which rowLines and
     * layoutControls both index with row - 2.
     */
    private static final HealthBarCategory[] CATEGORIES = new HealthBarCategory[] {
            HealthBarCategory.MONSTER, HealthBarCategory.VILLAGER, HealthBarCategory.GOLEM, HealthBarCategory.ANIMAL };

    /**
     * Set in init. Every later method reads sizes and the font through it, so init must run before
     * rendering, layout or scrolling.
     */
    private SettingsScreen host;
    private Button displayButton;
    private Button sizeButton;
    /**
     * The screen keeps this tab instance across re-inits, so this list outlives each widget
     * rebuild.
     */
    private final List<ToggleSwitchWidget> categoryToggles = new ArrayList<>();

    /** Row height chosen in init. */
    private int rowHeight = ROW_HEIGHT_MAX;
    /**
     * Screen y of the first row before scrolling; every row's top is rowsTop + row * rowHeight -
     * scrollOffset.
     */
    private int rowsTop;
    /** 1 when rows are at least 32px tall (description line shown), else 0. */
    private int descriptionLines;
    /**
     * Pixels scrolled, kept within 0..maxScroll. init does not reset it, so the position survives
     * a re-init and is then clamped to the new range.
     */
    private int scrollOffset;
    /**
     * How far the six rows overrun the space between rowsTop and contentBottom. At 0 everything
     * fits, and both wheel scrolling and the scrollbar are off.
     */
    private int maxScroll;

    @Override
    public String titleKey() {
        return "moreswitchtracker.tab.health";
    }

    @Override
    public String hintKey() {
        return "moreswitchtracker.hint.health";
    }

    @Override
    public void init(SettingsScreen host) {
        this.host = host;
        int contentTop = host.contentTop();
        int contentBottom = host.contentBottom();
        // Floored at 1 so a collapsed content band still gives a positive height.
        int viewportHeight = Math.max(1, contentBottom - contentTop);
        // Rows are sized as if at least 120px were available, so a short window keeps 20px rows
        // and scrolls instead of shrinking them. Example: a 90px viewport gives rowHeight 20 and
        // contentHeight 120. rowsTop equals contentTop because the negative centering offset is
        // floored at 0, and maxScroll is 120 - 90 = 30.
        int availableHeight = Math.max(120, viewportHeight);
        // Example: a 200px viewport gives 200 / 6 = 33, which lies inside 20..34. Rows are
        // therefore 33px with descriptions shown, contentHeight is 198, and rowsTop sits 1px below
        // contentTop.
        rowHeight = clamp(availableHeight / ROW_COUNT, ROW_HEIGHT_MIN, ROW_HEIGHT_MAX);
        // Only rows with room for a second line show the description.
        descriptionLines = rowHeight >= 32 ? 1 : 0;
        int contentHeight = rowHeight * ROW_COUNT;
        rowsTop = contentTop + Math.max(0, (viewportHeight - contentHeight) / 2);
        // Measured from rowsTop rather than contentTop, because any centering gap above the rows
        // already uses part of the viewport.
        maxScroll = Math.max(0, contentHeight - Math.max(1, contentBottom - rowsTop));
        // Keeps a scroll position from an earlier init valid after the window grows or shrinks.
        scrollOffset = clamp(scrollOffset, 0, maxScroll);

        // The label is fixed text captured here, so cycleDisplay has to reset it after changing
        // the setting.
        displayButton = Button.builder(Component.literal(displayLabel()), button -> cycleDisplay())
                .bounds(0, 0, CYCLE_WIDTH, CYCLE_HEIGHT).build();
        host.addTabWidget(displayButton);
        sizeButton = Button.builder(Component.literal(sizeLabel()), button -> cycleSize())
                .bounds(0, 0, CYCLE_WIDTH, CYCLE_HEIGHT).build();
        host.addTabWidget(sizeButton);

        // Without this, each re-init would append four more toggles, and the row - 2 lookups would
        // keep returning the first, stale ones.
        categoryToggles.clear();
        for (HealthBarCategory category : CATEGORIES) {
            // The switch gets a getter and a setter over ModSettings for this category rather than
            // a copied value.
            ToggleSwitchWidget toggle = new ToggleSwitchWidget(
                    0, 0, TOGGLE_WIDTH, TOGGLE_HEIGHT,
                    Component.literal(categoryName(category)),
                    () -> ModSettings.get().isHealthBarEnabled(category),
                    value -> ModSettings.get().setHealthBarEnabled(category, value));
            categoryToggles.add(toggle);
            host.addTabWidget(toggle);
        }
        // The widgets were built at (0, 0); this moves them into their rows, or off screen for
        // rows outside the viewport.
        layoutControls();
    }

    private void cycleDisplay() {
        // Stores whatever next() returns for the current mode, then rewrites the button text,
        // which would otherwise keep the old label.
        ModSettings.get().setHealthBarDisplay(ModSettings.get().healthBarDisplay().next());
        displayButton.setMessage(Component.literal(displayLabel()));
    }

    private void cycleSize() {
        ModSettings.get().setHealthBarSize(ModSettings.get().healthBarSize().next());
        sizeButton.setMessage(Component.literal(sizeLabel()));
    }

    /**
     * The key is built from the current value's id, so each display value is looked up under its
     * own id-suffixed key.
     */
    private static String displayLabel() {
        return ModLang.text("moreswitchtracker.health.display."
                + ModSettings.get().healthBarDisplay().id());
    }

    private static String sizeLabel() {
        return ModLang.text("moreswitchtracker.health.size."
                + ModSettings.get().healthBarSize().id());
    }

    private static String categoryName(HealthBarCategory category) {
        return ModLang.text("moreswitchtracker.health." + category.id());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int contentTop = host.contentTop();
        int contentBottom = host.contentBottom();
        int guiWidth = host.guiWidth();
        int labelRight = guiWidth - LABEL_X;
        // Clip row text and dividers to the content area.
        graphics.enableScissor(20, contentTop, labelRight + 6, contentBottom);
        for (int row = 0; row < ROW_COUNT; row++) {
            // Same row-top formula as layoutControls; text and widgets line up only while both use
            // it.
            int rowTop = rowsTop + row * rowHeight - scrollOffset;
            // Skips rows lying wholly above or below the content band. A row that is partly
            // visible is still drawn, and the scissor trims it.
            if (rowTop + rowHeight <= contentTop || rowTop >= contentBottom) {
                continue;
            }
            List<RowLine> lines = rowLines(row);
            // Centers the text block in the row with at least a 2px top margin. Example: a 34px
            // row with a label and a description gives (34 - 20) / 2 = 7. A 20px row with only a
            // label gives 5.
            int textTop = rowTop + Math.max(2, (rowHeight - lines.size() * LINE_STEP) / 2);
            for (int index = 0; index < lines.size(); index++) {
                RowLine line = lines.get(index);
                graphics.text(host.guiFont(), line.text(), LABEL_X, textTop + index * LINE_STEP, line.color());
            }
            // The last row gets no divider.
            if (row < ROW_COUNT - 1) {
                // The divider is the bottom pixel row of this row.
                int dividerY = rowTop + rowHeight - 1;
                graphics.fill(20, dividerY, labelRight + 6, dividerY + 1, DIVIDER_COLOR);
            }
        }
        graphics.disableScissor();
        // Drawn after disableScissor because the bar sits at guiWidth - 8, to the right of the
        // clipped area that ends at guiWidth - 20.
        drawScrollbar(graphics, contentTop, contentBottom);
    }

    /**
     * Returns the label line, followed by one TEXT_DESCRIPTION line when descriptions are on and
     * translated. The list's size drives the vertical centering in extractRenderState.
     */
    private List<RowLine> rowLines(int row) {
        List<RowLine> lines = new ArrayList<>();
        if (row == ROW_DISPLAY) {
            lines.add(new RowLine(Component.literal(ModLang.text("moreswitchtracker.health.display.label")), TEXT_PRIMARY));
            addDescription(lines, "moreswitchtracker.health.display.desc");
        } else if (row == ROW_SIZE) {
            lines.add(new RowLine(Component.literal(ModLang.text("moreswitchtracker.health.size.label")), TEXT_PRIMARY));
            addDescription(lines, "moreswitchtracker.health.size.desc");
        } else {
            // All four category rows share one description key.
            HealthBarCategory category = CATEGORIES[row - 2];
            lines.add(new RowLine(Component.literal(categoryName(category)), TEXT_PRIMARY));
            addDescription(lines, "moreswitchtracker.health.category.desc");
        }
        return lines;
    }

    private void addDescription(List<RowLine> lines, String descKey) {
        // Controlled by the row height chosen in init, not by the text itself.
        if (descriptionLines <= 0) {
            return;
        }
        String description = ModLang.text(descKey);
        // Skip missing translations (the key itself comes back) and blank text.
        if (!description.equals(descKey) && !description.isBlank()) {
            lines.add(new RowLine(Component.literal(description), TEXT_DESCRIPTION));
        }
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics, int contentTop, int contentBottom) {
        if (maxScroll <= 0) {
            return;
        }
        int guiWidth = host.guiWidth();
        int barX = guiWidth - 8;
        int barHeight = Math.max(1, contentBottom - contentTop);
        graphics.fill(barX, contentTop, barX + 3, contentBottom, 0x30FFFFFF);
        // The thumb length is proportional to the visible share, with a 16px minimum. Example:
        // barHeight 90 and maxScroll 30 give 8100 / 120 = 67px, which leaves a 23px track.
        int thumbHeight = Math.max(16, barHeight * barHeight / (barHeight + maxScroll));
        int trackRange = barHeight - thumbHeight;
        // The thumb moves linearly from contentTop at offset 0 to contentTop + trackRange at
        // maxScroll. In the example above, offset 30 puts it 23px down.
        int thumbY = contentTop + trackRange * scrollOffset / Math.max(1, maxScroll);
        graphics.fill(barX, thumbY, barX + 3, thumbY + thumbHeight, 0x90FFFFFF);
    }

    /**
     * Repositions the six widgets for the current scrollOffset. It must run after init and after
     * every scrollOffset change, because the widgets do not move on their own.
     */
    private void layoutControls() {
        int contentTop = host.contentTop();
        int contentBottom = host.contentBottom();
        int labelRight = host.guiWidth() - LABEL_X;
        int cycleX = labelRight - CYCLE_WIDTH;
        int toggleX = labelRight - TOGGLE_WIDTH;
        for (int row = 0; row < ROW_COUNT; row++) {
            int rowTop = rowsTop + row * rowHeight - scrollOffset;
            // This is the exact complement of the skip test in extractRenderState, so a control
            // shows exactly when its row's text is drawn.
            boolean inView = rowTop + rowHeight > contentTop && rowTop < contentBottom;
            if (row == ROW_DISPLAY) {
                place(displayButton, cycleX, rowTop, CYCLE_HEIGHT, inView);
            } else if (row == ROW_SIZE) {
                place(sizeButton, cycleX, rowTop, CYCLE_HEIGHT, inView);
            } else {
                ToggleSwitchWidget toggle = categoryToggles.get(row - 2);
                place(toggle, toggleX, rowTop, TOGGLE_HEIGHT, inView);
            }
        }
    }

    /** Centers the widget vertically in its row, or moves it off screen when the row is hidden. */
    private void place(AbstractWidget widget, int x, int rowTop, int height, boolean inView) {
        widget.setX(x);
        // Example: a 34px row and a 20px cycle button give a 7px offset from rowTop. Hidden
        // widgets stay registered with the screen at y -1000 rather than being removed.
        widget.setY(inView ? rowTop + (rowHeight - height) / 2 : -1000);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Returning false lets the host fall back to its default wheel handling.
        if (maxScroll <= 0) {
            return false;
        }
        // Pixels per unit of scrollY.
        int step = 14;
        // A positive scrollY lowers the offset. Example: from offset 20, scrollY 1.0 gives 6, and
        // scrollY -3.0 gives 62, which is then clamped to maxScroll.
        int next = clamp(scrollOffset - (int) Math.round(scrollY * step), 0, maxScroll);
        if (next != scrollOffset) {
            scrollOffset = next;
            // Layout reruns only when the offset actually changed.
            layoutControls();
        }
        // The wheel is reported as consumed even at either end of the range, so the host does not
        // pass it on.
        return true;
    }

    /**
     * One drawn text line and its color.
     */
    private record RowLine(Component text, int color) {}

    private static int clamp(int value, int min, int max) {
        // Assumes min <= max. A value below min returns min; any other value is capped at max.
        return value < min ? min : Math.min(value, max);
    }
}
