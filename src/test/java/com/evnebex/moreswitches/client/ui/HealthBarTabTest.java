/*
 * Exercises tab 3's health bar settings and their effect on rendered frames. The first test walks
 * the display and size buttons, toggling each mob category off and back on. The second spawns a
 * zombie and a villager near the player, sets display and turns villagers off. It then counts bars
 * in a rendered frame by their fill colour. Its finally block sets display to both, closes the
 * screen and discards the mobs.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.evnebex.GameSession;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class HealthBarTabTest extends SettingsSteps {
    private static final int BAR_GREEN = 0xFF3ED94A;

    @Test
    void displayAndSizeButtonsCycleAndCategorySwitchesSave() {
        open(3);
        // Each pair is the label shown before the click and the value saved after it. The cycle
        // wraps, so "Bar and numbers" goes back to off.
        String[][] display = {{"Off", "bar"}, {"Bar", "numbers"}, {"Numbers", "both"}, {"Bar and numbers", "off"}};
        for (String[] step : display) {
            click(step[0]);
            assertTrue(config("moreswitches.json").contains("\"display\":\"" + step[1] + "\""), step[1]);
        }
        String[][] size = {{"Medium", "large"}, {"Large", "small"}, {"Small", "medium"}};
        for (String[] step : size) {
            click(step[0]);
            assertTrue(config("moreswitches.json").contains("\"size\":\"" + step[1] + "\""), step[1]);
        }
        for (String[] category : new String[][] {{"Monsters", "monsters"}, {"Villagers", "villagers"},
                {"Golems", "golems"}, {"Animals", "animals"}}) {
            click(category[0]);
            assertTrue(config("moreswitches.json").contains("\"" + category[1] + "\":false"), category[1]);
            click(category[0]);
            assertTrue(config("moreswitches.json").contains("\"" + category[1] + "\":true"), category[1]);
        }
    }

    @Test
    void frameShowsBarAndNumbersOverNearbyMobsOfEnabledCategoriesOnly() {
        ServerLevel level = mc().getSingleplayerServer().overworld();
        // Yaw and pitch 0 face the player toward +z, where the zombie stands 5 blocks ahead, so
        // its bar lands at the screen centre.
        mc().player.setYRot(0);
        mc().player.setXRot(0);
        double x = mc().player.getX();
        double y = mc().player.getY();
        double z = mc().player.getZ();
        LivingEntity zombie = EntityType.ZOMBIE.create(level);
        zombie.setMaxHealth(20);
        zombie.setHealth(12);
        zombie.setPos(x, y, z + 5);
        LivingEntity villager = EntityType.VILLAGER.create(level);
        villager.setPos(x + 3, y, z + 6);
        level.addFreshEntity(zombie);
        level.addFreshEntity(villager);
        try {
            assertEquals(0, bars(mc().renderFrame()).size(), "display off");
            open(3);
            // These three clicks move display from off through bar and numbers to both, and
            // Villagers then turns that category off.
            click("Off");
            click("Bar");
            click("Numbers");
            click("Villagers");
            close();
            GuiGraphicsExtractor frame = mc().renderFrame();
            // Only the zombie, straight ahead: its numbers centred over it, above its 18/30 green bar.
            List<GuiGraphicsExtractor.Fill> bars = bars(frame);
            assertEquals(1, bars.size());
            // At 12 of 20 health the filled part is 12/20 of a 30-wide bar, which is 18. Its left
            // edge plus 15 at the screen centre means the whole bar is centred.
            assertEquals(18, bars.get(0).x2() - bars.get(0).x1());
            assertEquals(frame.guiWidth() / 2.0, bars.get(0).x1() + 15, 1.0);
            GuiGraphicsExtractor.Text numbers = frame.texts().stream().filter(t -> t.text().equals("12/20")).findFirst().orElseThrow();
            assertEquals(frame.guiWidth() / 2.0, numbers.x() + 15, 1.0);
            // Smaller y is higher on screen, so the numbers are drawn above the bar.
            assertTrue(numbers.y() < bars.get(0).y1());

            open(3);
            click("Villagers");
            close();
            // With villagers back on, the villager standing 3 east and 6 south gets a bar too.
            assertEquals(2, bars(mc().renderFrame()).size(), "villagers on again");
        } finally {
            open(3);
            click("Bar and numbers");
            close();
            zombie.discard();
            villager.discard();
            GameSession.ticks(1);
        }
    }

    private static List<GuiGraphicsExtractor.Fill> bars(GuiGraphicsExtractor frame) {
        return frame.fills().stream().filter(f -> f.color() == BAR_GREEN).toList();
    }
}
