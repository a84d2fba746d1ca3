/*
 * Drives tab 4 of the settings screen through SettingsSteps. It toggles the game's high-contrast
 * block outline and checks both the in-memory option and the game's options file. It then clicks
 * each outline colour cell and the attack-range switch, and checks that each click is written to
 * moreswitches.json.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CustomizeTabTest extends SettingsSteps {
    @Test
    void highContrastFlipsTheGameOptionColourCellsAndAttackRangeSave() throws Exception {
        open(4);
        // The starting value is read rather than assumed, so the test passes from either state and
        // the second click puts it back.
        boolean highContrast = mc().options.highContrastBlockOutline().get();
        click("High contrast block outline");
        assertEquals(!highContrast, mc().options.highContrastBlockOutline().get());
        assertTrue(Files.readString(mc().options.file()).contains("highContrastBlockOutline:" + !highContrast));
        click("High contrast block outline");
        assertEquals(highContrast, mc().options.highContrastBlockOutline().get());

        // Each pair is the cell's label and the value saved for it. The default cell is saved as
        // "vanilla".
        for (String[] cell : new String[][] {{"Lime", "lime"}, {"Orange", "orange"}, {"Purple", "purple"},
                {"Default (cyan)", "vanilla"}}) {
            click(cell[0]);
            assertTrue(config("moreswitches.json").contains("\"outlineColor\":\"" + cell[1] + "\""), cell[1]);
        }

        click("Attack range highlight");
        assertTrue(config("moreswitches.json").contains("\"attackRangeHighlight\":true"));
        click("Attack range highlight");
        assertTrue(config("moreswitches.json").contains("\"attackRangeHighlight\":false"));
    }
}
