/*
 * Lays out and draws the outline settings panel. init works out a box from the host's width and
 * content top, then registers two ToggleSwitchWidgets and a row of ColorOptionButtons with the
 * host. extractRenderState paints the box, row labels and dividers at the same row positions, so
 * init has to run first to set host and the box edges. Every control reads and writes its state
 * through suppliers and callbacks: the vanilla option goes through HighContrastOutline and the
 * rest through ModSettings. No copy of the settings is kept here.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.client.outline.HighContrastOutline;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.config.OutlineColorStyle;
import com.evnebex.moreswitches.i18n.ModLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Outline options: switch the vanilla high-contrast block outline on and off,
 * choose the outline colour, and toggle the attack-range highlight.
 *
 * <p>Each row has its label on the left and its control on the right.
 */
final class CustomizeTab implements SettingsTab {

    private static final int PADDING_X = 24;
    private static final int ROW_HEIGHT = 26;
    private static final int BOX_PADDING_Y = 5;
    private static final int BOX_PADDING_X = 8;
    private static final int LABEL_GAP = 12;
    private static final int TOGGLE_WIDTH = 44;
    private static final int TOGGLE_HEIGHT = 18;
    private static final int SWATCH_WIDTH = 26;
    private static final int SWATCH_HEIGHT = 18;
    private static final int SWATCH_GAP = 4;

    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int DIVIDER_COLOR = 0x30FFFFFF;
    private static final int BOX_BACKGROUND = 0x12FFFFFF;

    /**
     * The order of this array fixes the row order; the ROW_ indices below point into it, and
     * rowCenterY places each control by that index.
     */
    private static final String[] ROW_LABEL_KEYS = {
            "moreswitchtracker.customize.high_contrast",
            "moreswitchtracker.customize.color",
            "moreswitchtracker.customize.attack_range"
    };

    /** Row indices into {@link #ROW_LABEL_KEYS}. */
    private static final int ROW_HIGH_CONTRAST = 0;
    private static final int ROW_COLOR = 1;
    private static final int ROW_ATTACK_RANGE = 2;

    /** The selectable outline colours, vanilla first. */
    private static final OutlineColorStyle[] COLORS = {
            OutlineColorStyle.VANILLA,
            OutlineColorStyle.LIME,
            OutlineColorStyle.ORANGE,
            OutlineColorStyle.PURPLE
    };

    /** With four colours the swatch group is 4 * 26 + 3 * 4 = 116 pixels wide. */
    private static final int SWATCH_GROUP_WIDTH = COLORS.length * SWATCH_WIDTH + (COLORS.length - 1) * SWATCH_GAP;

    private SettingsScreen host;
    private final List<ColorOptionButton> colorButtons = new ArrayList<>();
    private int boxTop;
    private int boxBottom;
    private int boxLeft;
    private int boxRight;

    @Override
    public String titleKey() {
        return "moreswitchtracker.tab.customize";
    }

    @Override
    public String hintKey() {
        return "moreswitchtracker.hint.customize";
    }

    @Override
    public void init(SettingsScreen host) {
        this.host = host;
        this.boxLeft = PADDING_X;
        this.boxRight = host.guiWidth() - PADDING_X;
        this.boxTop = host.contentTop() + 12;
        final int rows = ROW_LABEL_KEYS.length;
        // With three rows the box ends 5 + 3 * 26 + 5 = 88 pixels below boxTop.
        this.boxBottom = boxTop + BOX_PADDING_Y * 2 + rows * ROW_HEIGHT;

        // Both switches are right-aligned with their left edge at boxRight - 8 - 44, and each is
        // centred on its row by subtracting half its 18-pixel height.
        final ToggleSwitchWidget highContrast = new ToggleSwitchWidget(
                boxRight - BOX_PADDING_X - TOGGLE_WIDTH,
                rowCenterY(ROW_HIGH_CONTRAST) - TOGGLE_HEIGHT / 2,
                TOGGLE_WIDTH, TOGGLE_HEIGHT,
                Component.literal(ModLang.text(ROW_LABEL_KEYS[ROW_HIGH_CONTRAST])),
                HighContrastOutline::enabled,
                value -> {
                    HighContrastOutline.setEnabled(value);
                    // The colour tooltips carry the off hint, so they are made again for the new state.
                    for (int i = 0; i < colorButtons.size(); i++) {
                        colorButtons.get(i).setTooltip(Tooltip.create(Component.literal(colorTooltip(COLORS[i]))));
                    }
                });
        highContrast.setTooltip(Tooltip.create(Component.literal(
                ModLang.text("moreswitchtracker.customize.high_contrast.desc"))));
        host.addTabWidget(highContrast);

        final ToggleSwitchWidget attackRange = new ToggleSwitchWidget(
                boxRight - BOX_PADDING_X - TOGGLE_WIDTH,
                rowCenterY(ROW_ATTACK_RANGE) - TOGGLE_HEIGHT / 2,
                TOGGLE_WIDTH, TOGGLE_HEIGHT,
                Component.literal(ModLang.text(ROW_LABEL_KEYS[ROW_ATTACK_RANGE])),
                () -> ModSettings.get().attackRangeHighlight(),
                value -> ModSettings.get().setAttackRangeHighlight(value));
        attackRange.setTooltip(Tooltip.create(Component.literal(
                ModLang.text("moreswitchtracker.customize.attack_range.desc"))));
        host.addTabWidget(attackRange);

        // Right-aligned with the switch columns above so every control shares one edge.
        // The 116-pixel group starts 124 pixels left of boxRight.
        final int groupX = boxRight - BOX_PADDING_X - SWATCH_GROUP_WIDTH;
        final int swatchY = rowCenterY(ROW_COLOR) - SWATCH_HEIGHT / 2;
        // The list is emptied first, so a repeated init does not keep the buttons from the
        // previous layout.
        colorButtons.clear();
        for (int i = 0; i < COLORS.length; i++) {
            // A fresh local in each iteration gives each pair of lambdas its own style, and
            // selection is a reference comparison against the stored colour.
            final OutlineColorStyle style = COLORS[i];
            final int x = groupX + i * (SWATCH_WIDTH + SWATCH_GAP);
            // At 26 pixels wide these cells are narrower than the 30 pixels plus text that
            // ColorOptionButton needs for a label. They show only their swatch and carry the
            // colour name in narration and tooltip.
            final ColorOptionButton button = new ColorOptionButton(
                    x, swatchY, SWATCH_WIDTH, SWATCH_HEIGHT,
                    style.argb(),
                    () -> ModSettings.get().outlineColor() == style,
                    () -> ModSettings.get().setOutlineColor(style),
                    Component.literal(colorName(style)));
            button.setTooltip(Tooltip.create(Component.literal(colorTooltip(style))));
            colorButtons.add(button);
            host.addTabWidget(button);
        }
    }

    /** Vertical centre line of a row. */
    private int rowCenterY(int row) {
        // Example: row 1 centres at boxTop + 5 + 26 + 13 = boxTop + 44.
        return boxTop + BOX_PADDING_Y + row * ROW_HEIGHT + ROW_HEIGHT / 2;
    }

    private static String colorName(OutlineColorStyle style) {
        return ModLang.text("moreswitchtracker.customize.color." + style.id());
    }

    /**
     * The colour's name, with a hint appended while the vanilla high-contrast
     * outline is switched off.
     */
    private static String colorTooltip(OutlineColorStyle style) {
        // HighContrastOutline.enabled() is read when this runs, which is while init builds the
        // tooltips and again whenever the high-contrast switch flips.
        final String name = colorName(style);
        return HighContrastOutline.enabled()
                ? name
                : name + "\n" + ModLang.text("moreswitchtracker.customize.color.off_hint");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(boxLeft, boxTop, boxRight, boxBottom, BOX_BACKGROUND);
        graphics.fill(boxLeft, boxTop, boxRight, boxTop + 1, DIVIDER_COLOR);
        graphics.fill(boxLeft, boxBottom - 1, boxRight, boxBottom, DIVIDER_COLOR);
        // Labels start 8 pixels inside the box. For a box 272 pixels wide they get 272 - 16 - 44 -
        // 12 = 200 pixels, and Math.max keeps that width at least 1 on very narrow screens.
        final int labelX = boxLeft + BOX_PADDING_X;
        // Reserve the control plus the gap in every row so labels stay clear of the controls; the
        // colour row's control is the 116-pixel swatch group rather than a switch.
        final int labelMaxWidth = Math.max(1, boxRight - boxLeft - 2 * BOX_PADDING_X
                - TOGGLE_WIDTH - LABEL_GAP);
        for (int i = 0; i < ROW_LABEL_KEYS.length; i++) {
            // Subtracting 4 centres an 8-pixel text line on the row centre.
            final int textY = rowCenterY(i) - 4;
            final int rowMaxWidth = i == ROW_COLOR
                    ? Math.max(1, labelMaxWidth - (SWATCH_GROUP_WIDTH - TOGGLE_WIDTH)) : labelMaxWidth;
            graphics.text(host.guiFont(), fit(ModLang.text(ROW_LABEL_KEYS[i]), rowMaxWidth), labelX, textY,
                    TEXT_PRIMARY);
            // Dividers go on the boundary above each row after the first, since the box's top and
            // bottom edges are already drawn.
            if (i > 0) {
                final int lineY = boxTop + BOX_PADDING_Y + i * ROW_HEIGHT;
                graphics.fill(boxLeft + BOX_PADDING_X, lineY, boxRight - BOX_PADDING_X, lineY + 1, DIVIDER_COLOR);
            }
        }
    }

    private String fit(String text, int maxWidth) {
        // Text that fits is returned whole. Otherwise it is cut to leave room for a trailing
        // ellipsis, and an empty string is returned when even the ellipsis does not fit.
        if (host.guiFont().width(text) <= maxWidth) {
            return text;
        }
        final String ellipsis = "\u2026";
        final int budget = maxWidth - host.guiFont().width(ellipsis);
        if (budget <= 0) {
            return "";
        }
        return host.guiFont().plainSubstrByWidth(text, budget) + ellipsis;
    }
}
