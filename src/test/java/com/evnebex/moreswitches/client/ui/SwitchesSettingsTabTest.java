/*
 * Tests tab 0, the list of switch rows. It reads the English language file and checks that each of
 * the 16 switch definitions shows its name and description somewhere while scrolling. It flips the
 * firework cooldown row and checks the save, the countdown shown in the row, and that switching
 * off clears it. It also checks that the list scrolls by wheel and by the scrollbar arrows, and
 * that the arrows' pixel fills point the right way.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.evnebex.moreswitches.config.SwitchDefinition;
import com.evnebex.moreswitches.config.SwitchIds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SwitchesSettingsTabTest extends SettingsSteps {
    /**
     * The colour the scrollbar arrows are filled with. Fills of this colour are split into up and
     * down arrows by their y position.
     */
    private static final int ARROW = 0xFFA0A0A0;

    @Test
    void everyRowShowsItsNameAndDescription() throws Exception {
        JsonObject lang;
        try (var in = getClass().getResourceAsStream("/assets/moreswitchtracker/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        open(0);
        List<String> seen = new ArrayList<>();
        // Text is collected at each of 30 wheel notches, so rows below the first viewport are seen
        // too.
        for (int notch = 0; notch < 30; notch++) {
            seen.addAll(screenText());
            mc().scroll(200, 100, -1);
        }
        assertEquals(16, SwitchIds.all().size());
        for (SwitchDefinition definition : SwitchIds.all()) {
            String key = "moreswitchtracker.switch." + definition.id();
            String name = lang.get(key + ".name").getAsString();
            String description = lang.get(key + ".desc").getAsString();
            // A name must be drawn exactly. For a description it is enough that some drawn string
            // over 20 characters, with its ellipsis stripped, begins the description.
            assertTrue(seen.contains(name), name);
            // A long description is cut to the row with an ellipsis.
            assertTrue(seen.stream().anyMatch(s -> s.length() > 20 && description.startsWith(s.replace("\u2026", ""))),
                    description);
        }
    }

    @Test
    void clickFlipsSavesAndTellsTheModuleAndTheFireworkRowCountsDown() throws InterruptedException {
        open(0);
        click("Firework cooldown");
        assertTrue(config("moreswitches.json").contains("\"firework_cooldown\":true"));
        close();
        // The module, now on, starts its cooldown when the player uses a rocket.
        mc().player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FIREWORK_ROCKET));
        try {
            // Button 1, the right button, at the screen centre uses the held rocket and starts its
            // 3-second cooldown.
            mc().click(200, 100, 1);
            open(0);
            // Description and countdown fit the one-line row of the default window.
            assertTrue(screenText().contains("Blocks the next rocket for 3 seconds. (cooldown: 3 s)"), screenText()::toString);
            // No ticks run between these reads, so the drop from 3 s to 2 s comes from the 1.1 s
            // of elapsed time alone.
            Thread.sleep(1100);
            assertTrue(screenText().contains("Blocks the next rocket for 3 seconds. (cooldown: 2 s)"), screenText()::toString);

            click("Firework cooldown");
            assertTrue(config("moreswitches.json").contains("\"firework_cooldown\":false"));
            // Switched off, the module drops the cooldown at once.
            assertTrue(screenText().stream().noneMatch(s -> s.contains("cooldown:")), screenText()::toString);
        } finally {
            mc().player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    @Test
    void listScrollsByWheelAndByTheScrollbarArrows() {
        var screen = open(0);
        // The arrows sit 18 px in from the right edge, and the viewport runs from y 44 to height -
        // 44. The clicks below land 4 px inside each end.
        int arrowX = screen.width - 18;
        int viewportBottom = screen.height - 44;
        assertTrue(screenText().contains("Window size lock"));
        // One notch down is enough to hide "Window size lock", and one notch up brings it back.
        mc().scroll(200, 100, -1);
        assertFalse(screenText().contains("Window size lock"));
        mc().scroll(200, 100, 1);
        assertTrue(screenText().contains("Window size lock"));

        // Each arrow points the way it scrolls: the up arrow's tip is its top row.
        GuiGraphicsExtractor frame = screenFrame();
        // Fills above y 100 count as the up arrow and those below as the down arrow. For each, the
        // first fill drawn must be 1 px wide and at its outer end.
        List<GuiGraphicsExtractor.Fill> up = frame.fills().stream().filter(f -> f.color() == ARROW && f.y1() < 100).toList();
        List<GuiGraphicsExtractor.Fill> down = frame.fills().stream().filter(f -> f.color() == ARROW && f.y1() > 100).toList();
        assertEquals(1, up.get(0).x2() - up.get(0).x1(), "up arrow tip first (top)");
        assertEquals(up.stream().mapToInt(GuiGraphicsExtractor.Fill::y1).min().getAsInt(), up.get(0).y1());
        assertEquals(1, down.get(0).x2() - down.get(0).x1());
        assertEquals(down.stream().mapToInt(GuiGraphicsExtractor.Fill::y1).max().getAsInt(), down.get(0).y1());

        mc().click(arrowX, viewportBottom - 4, 0);
        assertFalse(screenText().contains("Window size lock"), "down arrow scrolls down");
        mc().click(arrowX, 44 + 4, 0);
        assertTrue(screenText().contains("Window size lock"), "up arrow scrolls up");
    }
}
