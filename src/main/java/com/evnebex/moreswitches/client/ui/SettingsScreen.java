/*
 * Shows a settings screen whose header holds one button per tab plus a language button, with the
 * active tab's body below and a hint and Done button in the footer. init computes the header
 * widths and the content band between the header and the footer, builds the shared buttons, and
 * then asks the active tab to add its own widgets. Tabs read the band back through contentTop and
 * contentBottom. Switching tab or language calls rebuildWidgets, which re-runs init and recreates
 * every label and widget. Input reaches the active tab first and falls through to normal widget
 * dispatch when the tab declines it.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.client.keybind.SettingsKeybinds;
import com.evnebex.moreswitches.i18n.ModLang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The settings screen: a tab strip with a language button, the active tab's content, a status
 * hint and a Done button.
 *
 * The screen is scaffolding only — each {@link SettingsTab} owns its own widgets and layout.
 */
public final class SettingsScreen extends Screen {
    private static final int PADDING_X = 20;
    private static final int TAB_TOP = 10;
    private static final int TAB_HEIGHT = 22;
    private static final int TAB_GAP = 4;
    private static final int LANGUAGE_GAP = 12;
    /**
     * 10 + 22 + 12 = 44, the y where tab content starts.
     */
    private static final int HEADER_BOTTOM = TAB_TOP + TAB_HEIGHT + 12;
    /**
     * Space kept at the bottom for the hint line at height - 40 and the Done button at height -
     * 28.
     */
    private static final int FOOTER_HEIGHT = 44;
    private static final int DONE_WIDTH = 200;
    private static final int DONE_HEIGHT = 20;
    private static final int PREFERRED_TAB_WIDTH = 104;
    private static final int MIN_TAB_WIDTH = 46;
    private static final int PREFERRED_LANGUAGE_WIDTH = 104;
    private static final int MIN_LANGUAGE_WIDTH = 76;

    private static final int TEXT_COLOR_HINT = 0xFF909090;
    private static final int TAB_ACTIVE_COLOR = 0xFFFFFFFF;
    private static final int DIVIDER_COLOR = 0x30FFFFFF;

    /**
     * Shown again by onClose.
     */
    private final Screen parent;
    /**
     * Array order sets the tab-strip order, the matching order of DEBUG_TAB_KEYS, and the meaning
     * of activeIndex. The instances are kept across re-inits, so each tab's own fields persist
     * while the screen is open.
     */
    private final SettingsTab[] tabs = new SettingsTab[] {
            new SwitchesSettingsTab(),
            new TrackerSettingsTab(),
            new FreeGuiScaleTab(),
            new HealthBarTab(),
            new CustomizeTab(),
    };

    // Names accepted by the moreswitchtracker.debugTab system property, in tab order.
    private static final String[] DEBUG_TAB_KEYS =
            new String[] {"switches", "tracker", "display", "health", "customize"};

    /**
     * Evaluated when the screen object is built, so the property is read once per screen instance
     * rather than on each re-init.
     */
    private int activeIndex = initialTab();
    private int contentTop = HEADER_BOTTOM;
    /**
     * Set in init; holds 0 until the first init runs.
     */
    private int contentBottom;
    /**
     * Recomputed in init. The active-tab underline reuses tabWidth, so rendering relies on init
     * having run.
     */
    private int tabWidth = PREFERRED_TAB_WIDTH;
    private int languageWidth = PREFERRED_LANGUAGE_WIDTH;

    public SettingsScreen(Screen parent) {
        super(Component.literal(ModLang.text("moreswitchtracker.screen.title")));
        this.parent = parent;
    }

    /**
     * The tab to show on open: 0 unless the "moreswitchtracker.debugTab" system property names
     * one of {@link #DEBUG_TAB_KEYS}.
     */
    private static int initialTab() {
        String requested = System.getProperty("moreswitchtracker.debugTab");
        if (requested == null) {
            return 0;
        }
        // Surrounding spaces and letter case are ignored; an unknown name falls back to the first
        // tab.
        String wanted = requested.trim();
        for (int index = 0; index < DEBUG_TAB_KEYS.length; index++) {
            if (DEBUG_TAB_KEYS[index].equalsIgnoreCase(wanted)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    protected void init() {
        contentTop = HEADER_BOTTOM;
        // Keeps the content band at least 1px tall on a very short window. Example: height 240
        // gives contentBottom 196.
        contentBottom = Math.max(contentTop + 1, height - FOOTER_HEIGHT);
        // The language button takes a fifth of the width, held within 76..104. Example: width 427
        // gives 85.
        languageWidth = Math.max(
                MIN_LANGUAGE_WIDTH,
                Math.min(PREFERRED_LANGUAGE_WIDTH, Math.max(1, width / 5)));
        // Width left for tabs after both paddings, the language button, its gap and the gaps
        // between tabs. Example at width 427: 427 - 40 - 85 - 12 - 16 = 274, so each tab gets 274
        // / 5 = 54. At width 854 the share is 136 and is capped at 104.
        int tabSpace = width - (PADDING_X * 2) - languageWidth - LANGUAGE_GAP
                - TAB_GAP * (tabs.length - 1);
        // The 46px minimum applies even when the share from tabSpace is smaller.
        tabWidth = Math.max(MIN_TAB_WIDTH,
                Math.min(PREFERRED_TAB_WIDTH, Math.max(1, tabSpace / tabs.length)));
        int tabX = PADDING_X;
        for (int index = 0; index < tabs.length; index++) {
            // Copied into a local so each lambda captures its own tab's index, not the changing
            // loop variable.
            int tabIndex = index;
            // Labels are shortened to 8px less than the button width.
            String tabLabel = fit(ModLang.text(tabs[index].titleKey()), tabWidth - 8);
            Button tabButton = Button.builder(Component.literal(tabLabel),
                            button -> selectTab(tabIndex))
                    .bounds(tabX, TAB_TOP, tabWidth, TAB_HEIGHT)
                    .build();
            addRenderableWidget(tabButton);
            tabX += tabWidth + TAB_GAP;
        }
        addLanguageButton();

        // 8px above the bottom edge, inside the footer.
        int doneY = height - DONE_HEIGHT - 8;
        addRenderableWidget(Button.builder(
                        Component.literal(ModLang.text("moreswitchtracker.screen.done")),
                        button -> onClose())
                .bounds(width / 2 - DONE_WIDTH / 2, doneY, DONE_WIDTH, DONE_HEIGHT)
                .build());

        // The active tab builds its own widgets on every re-init.
        tabs[activeIndex].init(this);
    }

    private void selectTab(int index) {
        // Reselecting the active tab does nothing, so its widgets are not rebuilt.
        if (index == activeIndex || index < 0 || index >= tabs.length) {
            return;
        }
        activeIndex = index;
        MoreSwitchesMod.LOGGER.info("[{}] tab selected: {}", "moreswitchtracker", tabs[index].titleKey());
        // The rebuild drops the old tab's widgets and runs the new tab's init.
        rebuildWidgets();
    }

    private void addLanguageButton() {
        // The template's %s is replaced by the current choice's name, and the result is then
        // shortened to fit the button.
        String languageLabel = ModLang.text("moreswitchtracker.screen.language")
                .replace("%s", languageLabel(ModSettings.get().language()));
        Button languageButton = Button.builder(
                        Component.literal(fit(languageLabel, languageWidth - 8)),
                        button -> cycleLanguage())
                        .bounds(width - PADDING_X - languageWidth, TAB_TOP,
                                languageWidth, TAB_HEIGHT)
                        .tooltip(Tooltip.create(Component.literal(
                                ModLang.text("moreswitchtracker.screen.language.tooltip"))))
                        .build();
        addRenderableWidget(languageButton);
    }

    /**
     * Any value other than the two explicit codes gets the auto label.
     */
    private static String languageLabel(String choice) {
        return switch (choice) {
            case "zh_cn" -> ModLang.text("moreswitchtracker.screen.language.zh_cn");
            case "en_us" -> ModLang.text("moreswitchtracker.screen.language.en_us");
            default -> ModLang.text("moreswitchtracker.screen.language.auto");
        };
    }

    private void cycleLanguage() {
        // Cycles zh_cn → en_us → auto → zh_cn. An unrecognized stored value also moves to zh_cn.
        String next = switch (ModSettings.get().language()) {
            case "zh_cn" -> "en_us";
            case "en_us" -> "auto";
            default -> "zh_cn";
        };
        ModSettings.get().setLanguage(next);
        MoreSwitchesMod.LOGGER.info("[{}] language set to {}", "moreswitchtracker", next);
        // Rebuilds so every label is fetched again in the new language.
        rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base screen's pass runs first; the underline, divider, tab body and hint follow it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Underline the active tab.
        int activeX = PADDING_X + activeIndex * (tabWidth + TAB_GAP);
        // Uses the same x formula as the tab buttons in init. Example: at width 427, tab 2 starts
        // at 20 + 2 × 58 = 136.
        graphics.fill(activeX, TAB_TOP + TAB_HEIGHT - 2,
                activeX + tabWidth, TAB_TOP + TAB_HEIGHT, TAB_ACTIVE_COLOR);

        // Divider between the header and the tab content.
        graphics.fill(PADDING_X, HEADER_BOTTOM - 4, width - PADDING_X, HEADER_BOTTOM - 3, DIVIDER_COLOR);

        tabs[activeIndex].extractRenderState(graphics, mouseX, mouseY, partialTick);

        // The hint text's %s is replaced with the settings key label.
        String hintTemplate = ModLang.text(tabs[activeIndex].hintKey());
        String hint = hintTemplate.replace("%s", SettingsHint.keyLabel());
        // Drawn at height - 40, in the footer above the Done button.
        graphics.centeredText(font, hint, width / 2, height - 40, TEXT_COLOR_HINT);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The tab only gets the scroll while the cursor is inside the content area.
        if (mouseY >= contentTop && mouseY < contentBottom
                && tabs[activeIndex].mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        // Reached when the cursor is outside the band or the tab declined the wheel.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The tab runs before normal widget dispatch; returning false passes the click on to widgets.
        if (tabs[activeIndex].mouseClicked(event, doubleClick)) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Widgets get the release first, and their result is returned unchanged.
        boolean handled = super.mouseReleased(event);
        // The tab always sees the release, whether or not a widget handled it.
        tabs[activeIndex].mouseReleased();
        return handled;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The tab runs before normal widget dispatch (like mouseClicked); keys it doesn't claim
        // go on to widgets and the screen as usual.
        if (tabs[activeIndex].keyPressed(event)) {
            return true;
        }
        // The settings key closes the screen again (a key press with a screen open never reaches
        // the key mapping), unless a text field has the focus and takes the key as typing.
        if (SettingsKeybinds.OPEN_SETTINGS.matches(event) && !(getFocused() instanceof EditBox)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Return to the screen this one was opened from.
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Reports that this screen does not pause the game.
        return false;
    }

    /** Registers a tab widget onto the screen. */
    public <T extends AbstractWidget> T addTabWidget(T widget) {
        // Registers through the screen's renderable list, so the widget is drawn and receives
        // input. The next rebuild clears it along with the rest.
        return addRenderableWidget(widget);
    }

    /** Usable content area's top y — just under the header. */
    public int contentTop() {
        return contentTop;
    }

    /** Usable content area's bottom y — just above the footer. */
    public int contentBottom() {
        return contentBottom;
    }

    /** GUI-space width, for tab layout. */
    public int guiWidth() {
        return width;
    }

    /** GUI-space height, including the header and footer that tabs must not cover. */
    public int guiHeight() {
        return height;
    }

    /** Font access for tab rendering. */
    public Font guiFont() {
        return font;
    }

    /**
     * Returns the text unchanged if it fits within maxWidth pixels. Otherwise it cuts the text to
     * the width left after an ellipsis and appends the ellipsis, or gives an empty label when even
     * the ellipsis does not fit.
     */
    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "\u2026";
        int maxContent = maxWidth - font.width(ellipsis);
        if (maxContent <= 0) {
            return "";
        }
        return font.plainSubstrByWidth(text, maxContent) + ellipsis;
    }
}
