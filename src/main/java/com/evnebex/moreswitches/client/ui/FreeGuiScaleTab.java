/*
 * Builds the GUI scale page and turns the player's input into a requested free scale. init sets
 * quiet while buildWidgets lays out the slider, the five preset buttons and the text field with
 * its Apply button, so seeding their starting values changes no scale. After that, slider input
 * arrives through mouseReleased and consumeRelease, typed values through Apply or Enter, and
 * presets directly. These paths end in applyFreeScale, or in useVanillaLevel for Auto, which store
 * the value in FreeGuiScale and ModSettings and then call GuiScaleApplier.requestApply. Rendering
 * draws the captions and the status and note lines at the positions computed during layout.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.gui.FreeGuiScale;
import com.evnebex.moreswitches.client.gui.GuiScaleApplier;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.i18n.ModLang;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * Free-form GUI scale: a slider, preset buttons and a manual entry field.
 *
 * <p>The three control rows claim their height first; the remaining height is
 * spent on the gaps between them and on the optional row captions, which are
 * left out when they do not fit. The status and note lines are drawn only where
 * they fit above {@code contentBottom()}.
 */
final class FreeGuiScaleTab implements SettingsTab {

    private static final int PADDING_X = 24;
    private static final int LABEL_STEP = 10;
    private static final int LABEL_PAD = 2;
    private static final int ROW_HEIGHT = 20;
    /** Largest gap between the control rows. */
    private static final int PREFERRED_GAP = 12;
    /** Smallest gap between the control rows. */
    private static final int MIN_GAP = 4;
    private static final int PRESET_GAP = 4;
    private static final int APPLY_WIDTH = 56;
    /**
     * Below this content width buildWidgets adds no widgets at all.
     */
    private static final int MIN_ROW_WIDTH = 140;

    private static final int TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int TEXT_HINT = 0xFF909090;
    /** Colour of the status line. */
    private static final int TEXT_ACTIVE = 0xFF7FD66B;

    /** Preset buttons: 0 is "Auto" (vanilla), the rest are whole scales. */
    private static final int[] VANILLA_LEVELS = {0, 1, 2, 3, 4};

    private SettingsScreen host;
    private GuiScaleSlider slider;
    private EditBox field;

    private int sliderLabelY;
    private int sliderY;
    private int presetLabelY;
    private int presetY;
    private int inputLabelY;
    private int inputY;
    private int hintY;
    /** Whether the row captions fit this rebuild. */
    private boolean showRowLabels;
    /** Set while {@code init} builds the widgets, so seeding their values applies nothing. */
    private boolean quiet;

    @Override
    public String titleKey() {
        return "moreswitchtracker.tab.display";
    }

    @Override
    public String hintKey() {
        return "moreswitchtracker.hint.display";
    }

    @Override
    public void init(SettingsScreen host) {
        this.host = host;
        this.quiet = true;
        // The finally block clears quiet even if building throws, so later input is not ignored
        // for good.
        try {
            buildWidgets(host);
        } finally {
            this.quiet = false;
        }
    }

    private void buildWidgets(SettingsScreen host) {
        final int left = PADDING_X;
        final int right = host.guiWidth() - PADDING_X;
        final int width = right - left;
        // Too narrow: no widgets are added, and the ones from an earlier, wider build are
        // forgotten, so while slider is null extractRenderState and mouseReleased return early.
        if (width < MIN_ROW_WIDTH) {
            this.slider = null;
            this.field = null;
            return;
        }
        // The controls are a fixed height; the captions are optional. Decide whether
        // they fit before laying out, so the gaps below count only what is drawn.
        final int controlsHeight = 3 * ROW_HEIGHT;
        final int labelsHeight = 3 * (LABEL_STEP + LABEL_PAD);
        // Eight pixels of the content height are held back. Example: a content area 150 high gives
        // available = 142, and the captions show because 60 + 36 + 8 = 104 fits.
        final int available = (host.contentBottom() - host.contentTop()) - 8;
        showRowLabels = controlsHeight + labelsHeight + 8 <= available;

        int gap;
        if (showRowLabels) {
            // Half the spare height goes to each of the two gaps, kept between 4 and 12. With
            // available 142, (142 - 60 - 36) / 2 = 23 is cut to 12; with available 110 the gap is
            // 7.
            gap = Math.max(MIN_GAP, (available - controlsHeight - labelsHeight) / 2);
            gap = Math.min(gap, PREFERRED_GAP);
        } else {
            // Without captions only the controls count: available 80 gives (80 - 60) / 2 = 10.
            gap = Math.max(MIN_GAP, Math.min(PREFERRED_GAP, (available - controlsHeight) / 2));
        }
        // Rows stack from contentTop + 4. With captions and a gap of 12, the slider starts at +16,
        // the presets at +60 and the field at +104, and hintY lands at +132.
        int y = host.contentTop() + 4;
        if (showRowLabels) {
            sliderLabelY = y;
            y += LABEL_STEP + LABEL_PAD;
        } else {
            sliderLabelY = -1000; // off-screen: no room for the captions
        }
        sliderY = y;
        y += ROW_HEIGHT + gap;
        if (showRowLabels) {
            presetLabelY = y;
            y += LABEL_STEP + LABEL_PAD;
        } else {
            presetLabelY = -1000;
        }
        presetY = y;
        y += ROW_HEIGHT + gap;
        if (showRowLabels) {
            inputLabelY = y;
            y += LABEL_STEP + LABEL_PAD;
        } else {
            inputLabelY = -1000;
        }
        inputY = y;
        y += ROW_HEIGHT;
        hintY = y + 8;

        addSlider(left, width);
        addPresets(left, width);
        addManualEntry(left, width);
    }

    private void addSlider(int left, int width) {
        // Math.max keeps the top of the range at 0.55 or more, so it never falls to or below the
        // 0.5 minimum.
        final float max = Math.max(0.55f, FreeGuiScale.maxUsableScale());
        this.slider = new GuiScaleSlider(left, sliderY, width, ROW_HEIGHT,
                0.5f, max, currentScale(), this::sliderLabel);
        this.slider.setTooltip(Tooltip.create(Component.literal(
                ModLang.text("moreswitchtracker.display.slider.tooltip"))));
        host.addTabWidget(slider);
    }

    private void addPresets(int left, int width) {
        final int count = VANILLA_LEVELS.length;
        // Five equal buttons share the width minus four 4-pixel gaps, each at least 24 wide; a
        // 272-pixel row gives (272 - 16) / 5 = 51.
        final int buttonWidth = Math.max(24, (width - PRESET_GAP * (count - 1)) / count);
        int x = left;
        for (int level : VANILLA_LEVELS) {
            final int target = level;
            final Button button = Button.builder(Component.literal(presetLabel(level)),
                            pressed -> useVanillaLevel(target))
                    .bounds(x, presetY, buttonWidth, ROW_HEIGHT)
                    .tooltip(Tooltip.create(Component.literal(level == 0
                            ? ModLang.text("moreswitchtracker.display.preset.auto.tooltip")
                            : ModLang.text("moreswitchtracker.display.preset.tooltip")
                                    .replace("%s", Integer.toString(level)))))
                    .build();
            host.addTabWidget(button);
            x += buttonWidth + PRESET_GAP;
        }
    }

    private void addManualEntry(int left, int width) {
        // The field takes whatever the 56-pixel Apply button and its gap leave, at least 40
        // pixels; a 272-pixel row gives 212.
        final int fieldWidth = Math.max(40, width - APPLY_WIDTH - PRESET_GAP);
        this.field = new EditBox(host.guiFont(), left, inputY, fieldWidth, ROW_HEIGHT,
                Component.literal(ModLang.text("moreswitchtracker.display.field")));
        this.field.setMaxLength(8);
        this.field.setHint(Component.literal(ModLang.text("moreswitchtracker.display.field.hint")));
        this.field.setValue(formatScale(currentScale()));
        // Typing only recolours the text; the value is committed on Apply or Enter.
        this.field.setResponder(text -> {
            // Changes made while quiet is set leave the text colour unchanged.
            if (!quiet) {
                // Parsable text turns light grey and anything else red; isParsable uses the same
                // limits as applyTypedValue.
                this.field.setTextColor(isParsable(text)
                        ? 0xFFE0E0E0
                        : 0xFFFF6B6B);
            }
        });
        host.addTabWidget(field);

        final Button apply = Button.builder(Component.literal(ModLang.text("moreswitchtracker.display.apply")),
                        pressed -> applyTypedValue())
                .bounds(left + fieldWidth + PRESET_GAP, inputY, APPLY_WIDTH, ROW_HEIGHT)
                .build();
        host.addTabWidget(apply);
    }

    private void applyTypedValue() {
        // field is null until buildWidgets has created it.
        if (field == null) {
            return;
        }
        // Surrounding spaces are dropped and a decimal comma is accepted, so " 1,5 " parses as
        // 1.5.
        final String text = field.getValue().trim().replace(',', '.');
        final float value;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException bad) {
            MoreSwitchesMod.LOGGER.info("[{}] not a GUI scale: '{}'", "moreswitchtracker", text);
            field.setTextColor(0xFFFF6B6B);
            return;
        }
        // NaN, infinities, zero and negatives are refused and marked red, and the scale stays as
        // it was.
        if (!Float.isFinite(value) || value <= 0f) {
            field.setTextColor(0xFFFF6B6B);
            return;
        }
        applyFreeScale(value);
    }

    private void useVanillaLevel(int level) {
        // Presses that arrive while init is still building the widgets are ignored.
        if (quiet) {
            return;
        }
        if (level <= 0) {
            // "Auto": drop the free scale and hand the GUI scale back to vanilla.
            FreeGuiScale.disable();
            // Zero is stored as the saved GUI scale for Auto, and the apply request that follows
            // makes the change take effect.
            ModSettings.get().setGuiScale(0.0f);
            GuiScaleApplier.requestApply();
            MoreSwitchesMod.LOGGER.info("[{}] GUI scale: back to vanilla", "moreswitchtracker");
            return;
        }
        // Whole levels 1 to 4 take the same path as a typed or slid value.
        applyFreeScale(level);
    }

    /**
     * Snaps and stores the requested scale and asks for it to be applied. The
     * effective scale is capped by what the window allows.
     */
    private void applyFreeScale(float requested) {
        if (quiet) {
            return;
        }
        final float snapped = FreeGuiScale.snap(requested);
        final float max = FreeGuiScale.maxUsableScale();
        // effective is used only in the log line. The stored value is the snapped request, even
        // when it is larger than the window allows.
        final float effective = Math.min(snapped, max);
        FreeGuiScale.setScale(snapped);
        // This persists the value read back from FreeGuiScale, so setScale has to run first.
        ModSettings.get().setGuiScale(FreeGuiScale.requested());
        GuiScaleApplier.requestApply();
        MoreSwitchesMod.LOGGER.info("[{}] GUI scale: free {}x (applied {}x, window allows up to {}x)",
                "moreswitchtracker", formatScale(snapped), formatScale(effective), formatScale(max));
    }

    private Component sliderLabel(float scale) {
        // The template depends on whether a free scale is active, and %s becomes the value with
        // two decimals.
        final String template = FreeGuiScale.active()
                ? ModLang.text("moreswitchtracker.display.slider.value")
                : ModLang.text("moreswitchtracker.display.slider.vanilla");
        return Component.literal(template.replace("%s", formatScale(scale)));
    }

    private static String presetLabel(int level) {
        return level == 0
                ? ModLang.text("moreswitchtracker.display.preset.auto")
                : ModLang.text("moreswitchtracker.display.preset.level")
                        .replace("%s", Integer.toString(level));
    }

    private static float currentScale() {
        if (FreeGuiScale.active()) {
            return FreeGuiScale.scale();
        }
        // Without a free scale, report the window's vanilla GUI scale.
        final Minecraft minecraft = Minecraft.getInstance();
        // Falls back to 1 when there is no client instance or window yet.
        return minecraft != null && minecraft.getWindow() != null
                ? (float) minecraft.getWindow().getGuiScale() : 1f;
    }

    private static String formatScale(float scale) {
        // Locale.ROOT keeps a dot as the decimal separator in every language, so 1.5 becomes
        // "1.50".
        return String.format(Locale.ROOT, "%.2f", scale);
    }

    private static boolean isParsable(String text) {
        try {
            final float value = Float.parseFloat(text.trim().replace(',', '.'));
            // Uses the same normalisation and limits as applyTypedValue but only reports the
            // result.
            return Float.isFinite(value) && value > 0f;
        } catch (NumberFormatException bad) {
            return false;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // slider is null when buildWidgets returned early for lack of width, and then nothing is
        // drawn.
        if (slider == null) {
            return;
        }
        final int left = PADDING_X;
        final int right = host.guiWidth() - PADDING_X;
        if (showRowLabels) {
            graphics.text(host.guiFont(), ModLang.text("moreswitchtracker.display.slider.label"), left, sliderLabelY, TEXT_PRIMARY);
            graphics.text(host.guiFont(), ModLang.text("moreswitchtracker.display.presets.label"), left, presetLabelY, TEXT_HINT);
            graphics.text(host.guiFont(), ModLang.text("moreswitchtracker.display.field.label"), left, inputLabelY, TEXT_HINT);
        }
        drawHint(graphics, left, right);
    }

    private void drawHint(GuiGraphicsExtractor graphics, int left, int right) {
        // The status line comes first; note lines follow only while they fit.
        if (hintY + LABEL_STEP > host.contentBottom()) {
            return;
        }
        final int maxWidth = right - left;
        final String status = ModLang.text(FreeGuiScale.active()
                        ? "moreswitchtracker.display.status.free"
                        : "moreswitchtracker.display.status.vanilla")
                .replace("%s", formatScale(currentScale()));
        graphics.text(host.guiFont(), fit(status, maxWidth), left, hintY, TEXT_ACTIVE);

        final String note = ModLang.text("moreswitchtracker.display.note")
                .replace("%s", formatScale(FreeGuiScale.maxUsableScale()));
        // The note is wrapped to the row width; Math.max keeps the wrap width from being zero or
        // negative.
        final List<FormattedCharSequence> lines = host.guiFont().split(Component.literal(note), Math.max(1, maxWidth));
        int y = hintY + LABEL_STEP + LABEL_PAD;
        // Lines are drawn one per LABEL_STEP, and drawing stops at the first line that would pass
        // contentBottom, so the rest of the note is dropped.
        for (int i = 0; i < lines.size() && y + LABEL_STEP <= host.contentBottom(); i++, y += LABEL_STEP) {
            graphics.text(host.guiFont(), lines.get(i), left, y, TEXT_HINT);
        }
    }

    /** Clips text to {@code maxWidth}, ending it with an ellipsis. */
    private String fit(String text, int maxWidth) {
        if (host.guiFont().width(text) <= maxWidth) {
            return text;
        }
        final String ellipsis = "\u2026";
        final int budget = maxWidth - host.guiFont().width(ellipsis);
        // When the width cannot hold even the ellipsis, an empty string is returned.
        if (budget <= 0) {
            return "";
        }
        return host.guiFont().plainSubstrByWidth(text, budget) + ellipsis;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter or keypad Enter in the field applies the typed value.
        if (field != null && field.isFocused()
                && (event.shortcutKey() == GLFW.GLFW_KEY_ENTER || event.shortcutKey() == GLFW.GLFW_KEY_KP_ENTER)) {
            applyTypedValue();
            // Returning true marks the key as handled; every other key is left to the caller.
            return true;
        }
        return false;
    }

    @Override
    public void mouseReleased() {
        // Ignored while the widgets are being built and while no slider exists.
        if (quiet || slider == null) {
            return;
        }
        // consumeRelease is true once per slider release, so one drag applies one snapped scale
        // however often mouseReleased runs.
        if (slider.consumeRelease()) {
            applyFreeScale(slider.scale());
        }
    }
}
