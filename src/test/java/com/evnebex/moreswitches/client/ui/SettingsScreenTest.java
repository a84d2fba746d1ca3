/*
 * Covers the settings screen as a whole: the J key opening and closing it, the Mod Menu entrypoint
 * building it, and the language button. J must neither act while a field is typing nor replace
 * another open screen. The Mod Menu screen's Done must return to the given parent. For language,
 * labels() gathers every string and tooltip drawn across all five tabs, and assertAllIn rejects
 * raw keys and text in the wrong script. After each test, the language is reset to auto so later
 * tests see English labels.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.config.ModSettings;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsScreenTest extends SettingsSteps {
    /**
     * Matches lowercase dot-separated key text such as a.b.c, which would show where a label was
     * never translated.
     */
    private static final Pattern RAW_KEY = Pattern.compile("[a-z0-9_]+\\.[a-z0-9_]+\\.[a-z0-9_]");
    private static final Pattern CJK = Pattern.compile("[\\u4e00-\\u9fff]");
    /**
     * A run of three or more Latin letters counts as a word, so shorter runs are allowed in
     * Chinese labels.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z]{3,}");

    @AfterEach
    void languageBackToAuto() {
        ModSettings.get().setLanguage(ModSettings.LANGUAGE_AUTO);
    }

    @Test
    void settingsKeyOpensClosesAndLeavesOtherScreensAlone() {
        open(0);
        mc().pressKey(KEY_J);
        assertNull(mc().gui.screen(), "a second J closes the screen");

        open(2);
        click(field());
        mc().pressKey(KEY_J);
        assertInstanceOf(SettingsScreen.class, mc().gui.screen(), "J while typing in a field is typing");

        // J pressed over the game's key binds screen must leave that very screen open, even after
        // the tick.
        KeyBindsScreen other = new KeyBindsScreen(null, mc().options);
        mc().gui.setScreen(other);
        mc().pressKey(KEY_J);
        GameSession.ticks(1);
        assertSame(other, mc().gui.screen());
    }

    @Test
    void modMenuFactoryBuildsTheScreenAndDoneReturnsToParent() {
        Screen parent = new Screen(Component.literal("Mods")) {
        };
        mc().gui.setScreen(parent);
        List<ModMenuApi> apis = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        // Exactly one modmenu entrypoint is expected.
        assertEquals(1, apis.size());
        mc().gui.setScreen(apis.get(0).getModConfigScreenFactory().create(parent));
        assertInstanceOf(SettingsScreen.class, mc().gui.screen());
        click("Done");
        assertSame(parent, mc().gui.screen());
    }

    @Test
    void languageButtonCyclesAndEveryLabelFollows() {
        open(0);
        // Child 5 is clicked as the language button. Children 0 to 4 are the tab buttons that
        // labels() and open use.
        click(mc().gui.screen().children().get(5));
        assertTrue(config("moreswitches.json").contains("\"language\":\"zh_cn\""));
        assertAllIn(true, labels());

        click(mc().gui.screen().children().get(5));
        assertTrue(config("moreswitches.json").contains("\"language\":\"en_us\""));
        assertAllIn(false, labels());

        click(mc().gui.screen().children().get(5));
        assertTrue(config("moreswitches.json").contains("\"language\":\"auto\""));
        assertAllIn(false, labels()); // auto: the game's en_us
    }

    /** Every tab, scrolled from top to bottom: what each frame draws, hovering each widget in turn for its tooltip. */
    private static List<String> labels() {
        List<String> seen = new ArrayList<>();
        for (int tab = 0; tab < 5; tab++) {
            click(mc().gui.screen().children().get(tab));
            // Each of 30 steps renders one frame per widget, then scrolls the list down one notch.
            for (int step = 0; step < 30; step++) {
                Screen screen = mc().gui.screen();
                for (AbstractWidget widget : screen.children()) {
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(screen.width, screen.height);
                    screen.extractRenderState(graphics, widget.getX() + 1, widget.getY() + 1, 0);
                    seen.addAll(graphics.strings());
                    if (graphics.tooltip() != null) {
                        seen.addAll(graphics.tooltip().lines());
                    }
                }
                mc().scroll(screen.width / 2.0, screen.height / 2.0, -1);
            }
            // A 100-notch scroll up returns the list to its top before the next tab or language
            // round.
            mc().scroll(mc().gui.screen().width / 2.0, mc().gui.screen().height / 2.0, 100);
        }
        return seen;
    }

    private static void assertAllIn(boolean chinese, List<String> labels) {
        for (String label : labels) {
            assertFalse(RAW_KEY.matcher(label).find(), "raw key: " + label);
            boolean hasCjk = CJK.matcher(label).find();
            if (chinese) {
                // In Chinese mode a label passes if it has a CJK character or contains no Latin
                // word, so digits and symbols alone are accepted.
                assertTrue(hasCjk || !WORD.matcher(label).find(), "not Chinese: " + label);
            } else {
                // In English mode, which covers both en_us and auto, any CJK character fails the
                // label.
                assertFalse(hasCjk, "not English: " + label);
            }
        }
    }
}
