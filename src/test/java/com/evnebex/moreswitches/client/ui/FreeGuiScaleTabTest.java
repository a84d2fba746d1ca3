/*
 * Checks tab 2's free GUI scale controls: the slider on release, the text field by Enter and by
 * Apply, the 1x preset, and Auto. Each saves a guiScale to moreswitches.json, and the window's
 * scaled size changes only on the following tick. Invalid text must leave both the file and the
 * size untouched. After each test, Auto is clicked and one tick runs, so the next test starts at
 * the game's own scale.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.evnebex.GameSession;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FreeGuiScaleTabTest extends SettingsSteps {
    @AfterEach
    void backToAuto() {
        // Clicking by label needs the settings screen open, so the reset is skipped if the test
        // already closed it.
        if (mc().gui.screen() instanceof SettingsScreen) {
            click("Auto");
            GameSession.ticks(1);
        }
    }

    /** The GUI size after the next tick, checking the request was saved but waits for that tick. */
    private static String appliedOnNextTick(String saved) {
        assertTrue(config("moreswitches.json").contains(saved), config("moreswitches.json"));
        String before = guiSize();
        GameSession.ticks(1);
        // A change is required here, so a request equal to the current size would fail.
        assertNotEquals(before, guiSize(), "applied on the tick");
        return guiSize();
    }

    private static String guiSize() {
        return mc().getWindow().getGuiScaledWidth() + "x" + mc().getWindow().getGuiScaledHeight();
    }

    @Test
    void sliderFieldPresetsAndAutoRequestTheFreeScale() {
        open(2);
        // At 1.0 the scaled size below is 854x480, so 427x240 is that window at the automatic
        // scale of 2.
        assertEquals("427x240", guiSize());
        // Slider from 0.5 to the window's 2.0: released halfway, 1.25.
        AbstractWidget slider = mc().gui.screen().children().stream().filter(w -> w instanceof GuiScaleSlider).findFirst().orElseThrow();
        double y = slider.getY() + 5;
        mc().pressMouse(slider.getX() + 4, y, 0);
        mc().moveMouse(slider.getX() + 4 + (slider.getWidth() - 8) * 0.5, y);
        assertEquals("427x240", guiSize(), "nothing while dragging");
        mc().releaseMouse(slider.getX() + 4 + (slider.getWidth() - 8) * 0.5, y, 0);
        // 854 / 1.25 = 683.2 and 480 / 1.25 = 384, so the width rounds up to 684. Likewise 569.3
        // becomes 570 at 1.5, and 274.3 becomes 275 at 1.75.
        assertEquals("684x384", appliedOnNextTick("\"guiScale\":1.25"));

        typeInField("1.5");
        mc().pressKey(KeyEvent.SCANCODE_ENTER);
        assertEquals("570x320", appliedOnNextTick("\"guiScale\":1.5"));

        typeInField("1.75");
        click("Apply");
        assertEquals("488x275", appliedOnNextTick("\"guiScale\":1.75"));

        click("1x");
        assertEquals("854x480", appliedOnNextTick("\"guiScale\":1.0"));

        click("Auto");
        // Auto removes the numeric guiScale from the file at once, while the size only resets on
        // the tick.
        assertFalse(config("moreswitches.json").contains("\"guiScale\":1"));
        GameSession.ticks(1);
        assertEquals("427x240", guiSize(), "the game's own scale again");
    }

    @Test
    void nonNumberOrZeroOrLessTurnsTheFieldRedAndChangesNothing() {
        open(2);
        // Each bad value goes through both Enter and Apply. The file is captured first, so neither
        // path may have saved anything.
        for (String bad : new String[] {"abc", "0"}) {
            String saved = config("moreswitches.json");
            typeInField(bad);
            mc().pressKey(KeyEvent.SCANCODE_ENTER);
            click("Apply");
            GameSession.ticks(1);
            assertEquals(0xFFFF6B6B, screenFrame().texts().stream().filter(t -> t.text().equals(bad)).findFirst().orElseThrow().color(), bad);
            assertEquals(saved, config("moreswitches.json"), bad);
            assertEquals("427x240", guiSize(), bad);
        }
    }
}
