/*
 * Lists one on/off toggle row per defined switch, each row showing the switch name and
 * description, inside a vertical viewport that the host screen supplies. init reads the viewport
 * bounds, sizes the rows, clamps the scroll offset, builds the toggles and places them, in that
 * order. The toggles are real widgets that the host owns, while names, descriptions, dividers and
 * the scrollbar are redrawn each frame from the same shared fields: rowHeight, viewportTop,
 * viewportHeight, contentHeight and scrollOffset. Any change to scrollOffset must be followed by
 * positionToggles, or the widgets drift out of step with the drawn text.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.client.feature.FireworkCooldownModule;
import com.evnebex.moreswitches.config.SwitchDefinition;
import com.evnebex.moreswitches.config.SwitchIds;
import com.evnebex.moreswitches.i18n.ModLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class SwitchesSettingsTab implements SettingsTab {
    private static final int PADDING_X = 24;
    private static final int LABEL_GAP = 8;
    /** Vertical step between text lines; also the scroll step. */
    private static final int LINE_STEP = 11;
    /** Row height used when the whole list fits the viewport. */
    private static final int PREFERRED_ROW_HEIGHT = 37;
    /** Smallest height rows shrink to when the list does not fit. */
    private static final int MIN_ROW_HEIGHT = 26;
    /** Width of the scrollbar track drawn next to the viewport. */
    private static final int SCROLLBAR_WIDTH = 4;
    private static final int SCROLLBAR_GAP = 4;
    private static final int SCROLL_ARROW_HEIGHT = 9;

    private static final int TEXT_COLOR_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_COLOR_HINT = 0xFF909090;
    private static final int DIVIDER_COLOR = 0x24FFFFFF;
    private static final int SCROLLBAR_TRACK = 0x30FFFFFF;
    private static final int SCROLLBAR_THUMB = 0xFFC6C6C6;
    private static final int SCROLLBAR_ARROW = 0xFFA0A0A0;

    /**
     * Set by init; every method that reads guiWidth or guiFont assumes init has already run.
     */
    private SettingsScreen host;
    private final List<String> switchIds = new ArrayList<>();
    private final List<ToggleSwitchWidget> toggles = new ArrayList<>();

    private int rowHeight = PREFERRED_ROW_HEIGHT;
    private int viewportTop;
    private int viewportHeight;
    private int contentHeight;
    /**
     * Pixels of content hidden above the viewport, kept within 0..maxScroll() by clampScroll.
     */
    private int scrollOffset;

    @Override
    public String titleKey() {
        return "moreswitchtracker.tab.switches";
    }

    @Override
    public String hintKey() {
        return "moreswitchtracker.hint.switches";
    }

    @Override
    public void init(SettingsScreen host) {
        this.host = host;
        this.switchIds.clear();
        for (SwitchDefinition definition : SwitchIds.all()) {
            this.switchIds.add(definition.id());
        }

        // The viewport must be known before layoutRows, because the row height depends on it, and
        // rowHeight must be final before the toggles below use it.
        this.viewportTop = host.contentTop();
        this.viewportHeight = Math.max(0, host.contentBottom() - this.viewportTop);
        layoutRows();
        // scrollOffset is not reset here, so any value it already holds is clamped to the newly
        // computed range.
        clampScroll();

        // One toggle per switch, bound to the live enabled state.
        this.toggles.clear();
        int toggleX = host.guiWidth() - PADDING_X - ToggleSwitchWidget.PREFERRED_WIDTH;
        // Rows are never shorter than MIN_ROW_HEIGHT (26), so this gives min(18, 22) = 18 in
        // practice; the bounds only matter if those constants change.
        int toggleHeight = Math.max(10, Math.min(ToggleSwitchWidget.PREFERRED_HEIGHT, this.rowHeight - 4));
        for (String switchId : this.switchIds) {
            ToggleSwitchWidget toggle = new ToggleSwitchWidget(
                    toggleX,
                    rowScreenY(this.toggles.size()) + (rowHeight - toggleHeight) / 2,
                    ToggleSwitchWidget.PREFERRED_WIDTH,
                    toggleHeight,
                    Component.literal(ModLang.switchName(switchId, false)),
                    () -> ClientFeatures.isEnabled(switchId),
                    value -> ClientFeatures.setEnabled(switchId, value));
            this.toggles.add(toggle);
            // Registering with the host makes the host handle clicks and drawing for the toggle;
            // this tab only moves it and sets its visibility.
            host.addTabWidget(toggle);
        }
        // Sets visible and active for each toggle, which the constructor call above does not do.
        positionToggles();
    }

    /**
     * Lay out the rows themselves. Rows sit at the preferred height when the list fits; otherwise
     * they shrink as a group to fit the viewport, but never below the minimum row height, in which
     * case the list scrolls.
     */
    private void layoutRows() {
        // An empty switch list still counts as one row, so contentHeight is never zero.
        int rows = Math.max(1, this.switchIds.size());
        this.rowHeight = PREFERRED_ROW_HEIGHT;
        if (PREFERRED_ROW_HEIGHT * rows > this.viewportHeight && this.viewportHeight > 0) {
            // Example: a 200 px viewport with 7 rows gives 200 / 7 = 28, and 28 * 7 = 196 fits, so
            // rows are 28 px and nothing scrolls. With 10 rows, 200 / 10 = 20 is raised to 26, 26
            // * 10 = 260 overflows, and the list scrolls by up to 60 px.
            int shared = Math.max(MIN_ROW_HEIGHT, this.viewportHeight / rows);
            this.rowHeight = (shared * rows <= this.viewportHeight) ? shared : MIN_ROW_HEIGHT;
        }
        this.contentHeight = this.rowHeight * rows;
    }

    private boolean canScroll() {
        return this.contentHeight > this.viewportHeight;
    }

    private int maxScroll() {
        return Math.max(0, this.contentHeight - this.viewportHeight);
    }

    private void clampScroll() {
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxScroll()));
    }

    /** Screen Y of row {@code index} after applying the current scroll offset. */
    private int rowScreenY(int index) {
        return this.viewportTop + index * this.rowHeight - this.scrollOffset;
    }

    private void positionToggles() {
        int viewportBottom = this.viewportTop + this.viewportHeight;
        for (int index = 0; index < this.toggles.size(); index++) {
            ToggleSwitchWidget toggle = this.toggles.get(index);
            int rowY = rowScreenY(index);
            toggle.setY(rowY + (this.rowHeight - toggle.getHeight()) / 2);
            // Only rows lying wholly inside the viewport get a visible, clickable toggle, so a
            // half-scrolled toggle cannot be clicked outside the list area. Label text uses a
            // looser half-visible rule in drawRows.
            boolean fullyInside = rowY >= this.viewportTop && rowY + this.rowHeight <= viewportBottom;
            toggle.visible = fullyInside;
            toggle.active = fullyInside;
        }
    }

    /** Scroll by {@code pixels} and re-place every widget; visibility is recomputed each step. */
    private void scrollBy(int pixels) {
        if (!canScroll()) {
            return;
        }
        int before = this.scrollOffset;
        this.scrollOffset += pixels;
        clampScroll();
        // Re-placing is skipped when clamping left the offset unchanged, for example when
        // scrolling further at either end.
        if (before != this.scrollOffset) {
            positionToggles();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is handled only when the pointer is within the viewport's vertical range and
        // the content overflows; otherwise false is returned.
        if (!canScroll() || mouseY < this.viewportTop || mouseY >= this.viewportTop + this.viewportHeight) {
            return false;
        }
        // A positive scrollY moves toward the top. One wheel notch of 1.0 gives -11 px, and a
        // fractional 0.5 gives -5 after truncation.
        scrollBy((int) (-scrollY * LINE_STEP));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        int barX = scrollbarX();
        int top = this.viewportTop + SCROLL_ARROW_HEIGHT;
        int bottom = this.viewportTop + this.viewportHeight - SCROLL_ARROW_HEIGHT;
        // The hit zone reaches SCROLLBAR_GAP pixels past each side of the 4 px bar, making a 12 px
        // wide target.
        if (!canScroll() || mouseX < barX - SCROLLBAR_GAP || mouseX > barX + SCROLLBAR_GAP + SCROLLBAR_WIDTH) {
            return false;
        }
        // The top and bottom SCROLL_ARROW_HEIGHT bands act as arrow buttons that step by one line.
        if (mouseY >= this.viewportTop && mouseY < this.viewportTop + SCROLL_ARROW_HEIGHT) {
            scrollBy(-LINE_STEP);
            return true;
        }
        if (mouseY >= this.viewportTop + this.viewportHeight - SCROLL_ARROW_HEIGHT
                && mouseY < this.viewportTop + this.viewportHeight) {
            scrollBy(LINE_STEP);
            return true;
        }
        // A click on the track maps its position proportionally onto the scroll range.
        if (mouseY >= top && mouseY < bottom) {
            int span = Math.max(1, bottom - top);
            // Example: a 200 px viewport gives top and bottom 9 px in, so span = 182. With
            // maxScroll 60, a click 91 px below top sets the offset to 91 * 60 / 182 = 30.
            this.scrollOffset = (int) ((mouseY - top) * maxScroll() / span);
            clampScroll();
            positionToggles();
            return true;
        }
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        drawRows(graphics);
        if (canScroll()) {
            drawScrollbar(graphics);
        }
    }

    private int scrollbarX() {
        // Places the bar SCROLLBAR_GAP pixels to the right of where the toggles end, inside the
        // right-hand padding.
        return host.guiWidth() - PADDING_X + SCROLLBAR_GAP;
    }

    private void drawRows(GuiGraphicsExtractor graphics) {
        if (this.viewportHeight <= 0) {
            return;
        }
        int labelX = PADDING_X;
        int labelRight = host.guiWidth() - PADDING_X - ToggleSwitchWidget.PREFERRED_WIDTH - LABEL_GAP;
        if (labelRight <= labelX) {
            return;
        }
        // The scissor covers only the label column, so long text cannot spill under the toggles or
        // outside the viewport.
        graphics.enableScissor(labelX, this.viewportTop, labelRight, this.viewportTop + this.viewportHeight);
        try {
            int viewportBottom = this.viewportTop + this.viewportHeight;
            for (int index = 0; index < this.switchIds.size(); index++) {
                int rowY = rowScreenY(index);
                int visible = Math.min(rowY + this.rowHeight, viewportBottom)
                        - Math.max(rowY, this.viewportTop);
                // Skip rows that are mostly cropped; otherwise the text gets sliced mid-line.
                if (visible < this.rowHeight / 2) {
                    continue;
                }
                drawRowText(graphics, this.switchIds.get(index), labelX, rowY + rowContentOffsetY());
                // The last row gets no divider line beneath it.
                if (index < this.switchIds.size() - 1) {
                    int rowDividerY = rowY + this.rowHeight - 1;
                    graphics.fill(PADDING_X, rowDividerY, host.guiWidth() - PADDING_X, rowDividerY + 1, DIVIDER_COLOR);
                }
            }
        } finally {
            graphics.disableScissor();
        }
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics) {
        int x = scrollbarX();
        int top = this.viewportTop + SCROLL_ARROW_HEIGHT;
        int bottom = this.viewportTop + this.viewportHeight - SCROLL_ARROW_HEIGHT;
        int trackHeight = Math.max(1, bottom - top);

        graphics.fill(x, top, x + SCROLLBAR_WIDTH, bottom, SCROLLBAR_TRACK);

        // The thumb's length tracks how much of the content is shown; its position tracks the scroll.
        int thumbHeight = Math.max(8, trackHeight * this.viewportHeight / Math.max(1, this.contentHeight));
        int travel = Math.max(0, trackHeight - thumbHeight);
        int maximum = maxScroll();
        int thumbY = top + (maximum == 0 ? 0 : travel * this.scrollOffset / maximum);
        graphics.fill(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, SCROLLBAR_THUMB);

        drawArrow(graphics, x, this.viewportTop, true);
        drawArrow(graphics, x, this.viewportTop + this.viewportHeight - SCROLL_ARROW_HEIGHT, false);
    }

    /** A small filled triangle, drawn from single-pixel rows. */
    private void drawArrow(GuiGraphicsExtractor graphics, int x, int y, boolean up) {
        int centre = x + SCROLLBAR_WIDTH / 2;
        // With a 9 px arrow zone this draws 5 rows of width 2 * min(row, 2) + 1, that is 1, 3, 5,
        // 5, 5 pixels. They are stacked from y + 4 toward y + 8 when up is true, so the tip points
        // up, and toward y otherwise.
        int rows = SCROLL_ARROW_HEIGHT / 2 + 1;
        for (int row = 0; row < rows; row++) {
            int halfWidth = Math.min(row, SCROLLBAR_WIDTH / 2);
            int rowY = up ? y + (rows - 1) + row : y + (rows - 1) - row;
            graphics.fill(centre - halfWidth, rowY, centre + halfWidth + 1, rowY + 1, SCROLLBAR_ARROW);
        }
    }

    /** Name plus as many description lines as the row can hold at {@link #LINE_STEP} apiece. */
    private int lineBudget() {
        // 37 px rows give 3 lines, and 26 px rows give 2.
        return Math.max(1, this.rowHeight / LINE_STEP);
    }

    /** Top inset that keeps the text block vertically centred inside the row. */
    private int rowContentOffsetY() {
        int block = Math.min(lineBudget(), 3) * LINE_STEP;
        // Example: 37 px rows hold a 33 px block, so the inset is (37 - 33) / 2 = 2. For 26 px
        // rows the block is 22 px, which also gives 2.
        return Math.max(1, (this.rowHeight - block) / 2);
    }

    private void drawRowText(GuiGraphicsExtractor graphics, String switchId, int x, int y) {
        int budget = lineBudget();
        // This equals labelRight from drawRows, so text stays within the scissor column.
        int maxWidth = host.guiWidth() - PADDING_X - ToggleSwitchWidget.PREFERRED_WIDTH - LABEL_GAP - x;
        if (maxWidth <= 0) {
            return;
        }
        String name = ModLang.switchName(switchId, false);
        String description = ModLang.switchDescription(switchId, false);
        // Only the firework cooldown row carries a live status.
        if ("firework_cooldown".equals(switchId)) {
            description = description + statusSuffix();
        }

        // With three or more lines the description is word-wrapped and at most two lines of it are
        // shown; with exactly two lines it is cut to one line ending in an ellipsis.
        if (budget >= 3) {
            graphics.text(host.guiFont(), fit(name, maxWidth), x, y, TEXT_COLOR_PRIMARY);
            List<FormattedCharSequence> lines = host.guiFont()
                    .split(Component.literal(description), maxWidth);
            int room = Math.min(budget - 1, 2);
            for (int line = 0; line < Math.min(room, lines.size()); line++) {
                graphics.text(host.guiFont(), lines.get(line), x, y + LINE_STEP * (1 + line), TEXT_COLOR_HINT);
            }
        } else if (budget == 2) {
            graphics.text(host.guiFont(), fit(name, maxWidth), x, y, TEXT_COLOR_PRIMARY);
            graphics.text(host.guiFont(), fit(description, maxWidth), x, y + LINE_STEP, TEXT_COLOR_HINT);
        } else {
            graphics.text(host.guiFont(), fit(name, maxWidth), x, y, TEXT_COLOR_PRIMARY);
        }
    }

    /** Live remaining-cooldown note for the firework row, or nothing outside a cooldown. */
    private String statusSuffix() {
        // Read on every frame, so the row text counts down live while the screen is open.
        int seconds = FireworkCooldownModule.remainingSeconds();
        if (seconds <= 0) {
            return "";
        }
        // The translated string's %s placeholder is replaced by the whole number of seconds
        // remaining.
        return " " + ModLang.text("moreswitchtracker.toast.firework_cooldown")
                .replace("%s", Integer.toString(seconds));
    }

    /** Truncate to fit the available width with an ellipsis so text never overlaps the toggle. */
    private String fit(String text, int maxWidth) {
        if (host.guiFont().width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "…";
        // Room is reserved for the ellipsis first. If nothing fits beside it, an empty string is
        // returned rather than a bare ellipsis.
        int budget = maxWidth - host.guiFont().width(ellipsis);
        if (budget <= 0) {
            return "";
        }
        return host.guiFont().plainSubstrByWidth(text, budget) + ellipsis;
    }
}
