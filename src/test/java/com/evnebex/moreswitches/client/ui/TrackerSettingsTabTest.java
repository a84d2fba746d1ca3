/*
 * Tests tab 1, the tracker rows. Each of the 12 toggles, matched in order to TrackerModules.all(),
 * writes tracker.json and then flips back. The coordinate field saves a point, turns the custom
 * coordinate module on and shows its HUD marker. The key binds button opens the game's screen and
 * returns to the same settings screen. The coordinate test clears any stored point with the
 * tracker command before and after.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.evnebex.GameSession;
import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.junit.jupiter.api.Test;

class TrackerSettingsTabTest extends SettingsSteps {
    @Test
    void eachOfTheTwelveRowsFlipsItsModule() {
        Screen screen = open(1);
        List<AbstractWidget> toggles = screen.children().stream().filter(w -> w instanceof ToggleSwitchWidget).toList();
        List<TrackerModule> modules = TrackerModules.all();
        assertEquals(12, modules.size());
        assertEquals(12, toggles.size());
        for (int row = 0; row < 12; row++) {
            AbstractWidget toggle = toggles.get(row);
            // Scrolls at most 20 notches, stopping once the toggle lies wholly between y 44 and
            // height - 44, so the click lands on it.
            for (int n = 0; n < 20 && (toggle.getY() < 44 || toggle.getY() + toggle.getHeight() > screen.height - 44); n++) {
                mc().scroll(200, 100, -1);
            }
            String id = modules.get(row).id();
            boolean before = TrackerModules.isEnabled(id);
            click(toggle);
            // The file must hold the flipped value, and the second click must restore the module's
            // original state.
            assertTrue(config("tracker.json").contains("\"" + id + "\":" + !before), id);
            click(toggle);
            assertEquals(before, TrackerModules.isEnabled(id), id);
        }
    }

    @Test
    void coordinateFieldStoresThePointAndSwitchesTheModuleOn() {
        GameSession.type("/tracker coord clear");
        try {
            open(1);
            mc().scroll(200, 100, -20);
            typeInField("100 64 -20");
            String saved = config("tracker.json");
            assertTrue(saved.contains("\"custom_coord_tracking\":true"), saved);
            // The point is stored as the dimension and three decimal numbers joined by "|".
            assertTrue(saved.contains("minecraft:overworld|100.0|64.0|-20.0"), saved);
            // The client module was told: its HUD marker shows the point, until the row switches it off.
            assertTrue(mc().renderFrame().strings().stream().anyMatch(s -> s.startsWith("[100, 64, -20]")));
            click("Custom coordinate");
            assertTrue(config("tracker.json").contains("\"custom_coord_tracking\":false"));
            assertTrue(mc().renderFrame().strings().stream().noneMatch(s -> s.startsWith("[100, 64, -20]")));

            // Reopened, the field shows a point with three decimals whole, to edit without losing it.
            typeInField("10.125 64 -3.5");
            close();
            open(1);
            assertEquals("10.125 64 -3.5", field().getValue());
        } finally {
            close();
            GameSession.type("/tracker coord clear");
        }
    }

    @Test
    void keyBindsButtonOpensTheGameKeyBindsScreenOverThisOne() {
        Screen settings = open(1);
        click("Key Binds...");
        assertInstanceOf(KeyBindsScreen.class, mc().gui.screen());
        click("Done");
        // Done on the key binds screen must return to the same settings screen instance, not a new
        // one.
        assertSame(settings, mc().gui.screen());
    }
}
