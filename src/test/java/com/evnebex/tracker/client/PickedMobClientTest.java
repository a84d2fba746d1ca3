/*
 * Follows one mob that picked up an item from the server-side record to the client view. A zombie
 * with loot pickup on takes a diamond sword, and its record id is found in the tracker's sorted
 * list. Highlighting that id draws a captioned marker while the zombie is in view and an edge
 * arrow with time left when it is not. The highlight ends after HIGHLIGHT_TICKS client ticks.
 * Turning the module off and on drops both the highlight and the records. The finally block
 * discards the zombie and restores the switch and yaw so later tests start clean.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.persistent.PickedMobHighlightState;
import com.evnebex.tracker.module.persistent.PickedMobRecord;
import com.evnebex.tracker.module.persistent.PickedMobTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** A mob that picked up an item, as the client lists it, marks it while highlighted and forgets it. */
class PickedMobClientTest {
    /**
     * Matches a text gizmo whose shape ends with the caption inside double quotes.
     */
    private static boolean marked(GuiGraphicsExtractor frame, String caption) {
        return frame.gizmos().stream().anyMatch(g -> g.kind().equals("text") && g.shape().endsWith("\"" + caption + "\""));
    }

    /**
     * Tests the whole HUD string against the regex, so "Zombie .*" catches any arrow label for the
     * zombie.
     */
    private static boolean arrowLabel(GuiGraphicsExtractor frame, String regex) {
        return frame.strings().stream().anyMatch(s -> s.matches(regex));
    }

    @Test
    void aReportedMobIsMarkedWhileHighlightedUntilItExpiresOrTheModuleGoesOff() {
        Minecraft minecraft = GameSession.start();
        LocalPlayer player = minecraft.player;
        ServerLevel level = minecraft.getSingleplayerServer().overworld();
        Switches.set("persistent_mob_tracking", true);
        player.setYRot(0); // looking along +z
        player.setXRot(0);
        Zombie zombie = EntityType.ZOMBIE.create(level);
        try {
            // Six blocks along +z is straight ahead, which gives the 6 m in the captions.
            zombie.setPos(player.getX(), player.getY(), player.getZ() + 6);
            zombie.setCanPickUpLoot(true);
            level.addFreshEntity(zombie);
            level.addFreshEntity(new ItemEntity(level, zombie.getX(), zombie.getY(), zombie.getZ(), new ItemStack(Items.DIAMOND_SWORD)));
            // The pickup must happen on the server, then the once-a-second list must reach the
            // client, so 21 ticks are enough.
            GameSession.ticks(21); // the pickup, then the once-a-second list to the client
            // Finds the record for this zombie's UUID. orElseThrow fails the test if no record was
            // made.
            int id = PickedMobTracker.sorted().stream().filter(r -> r.uuid().equals(zombie.getUUID()))
                    .mapToInt(PickedMobRecord::id).findFirst().orElseThrow();

            assertTrue(PickedMobHighlightState.highlight(id)); // what typing #id does
            GameSession.ticks(1);
            GuiGraphicsExtractor frame = minecraft.renderFrame();
            assertTrue(marked(frame, "Zombie  6 m  Diamond Sword x1"), frame::dump);
            // The marker also has a shape gizmo (not text) in the highlight colour.
            assertTrue(frame.gizmos().stream().anyMatch(g -> !g.kind().equals("text") && g.color() == 0xFFFFC24A), frame::dump);
            // While the zombie is on screen, no edge arrow label is drawn.
            assertFalse(arrowLabel(frame, "Zombie .*"), frame::dump);

            player.setYRot(180); // turned around: an edge arrow with the time left
            frame = minecraft.renderFrame();
            assertTrue(arrowLabel(frame, "Zombie  6 m  9:59"), frame::dump);

            for (int i = 0; i < PickedMobHighlightState.HIGHLIGHT_TICKS; i++) {
                minecraft.tick(); // client ticks only: ten minutes pass on the highlight clock
            }
            frame = minecraft.renderFrame();
            // Once the highlight has run out, no arrow label is drawn even though the zombie is
            // still behind the player.
            assertFalse(arrowLabel(frame, "Zombie .*"), frame::dump);

            // Highlighting again succeeds because the record is still held.
            assertTrue(PickedMobHighlightState.highlight(id));
            Switches.set("persistent_mob_tracking", false);
            Switches.set("persistent_mob_tracking", true);
            frame = minecraft.renderFrame();
            // Turning the switch off and back on clears the highlight, so nothing is drawn.
            assertFalse(arrowLabel(frame, "Zombie .*"), frame::dump);
            // Highlight now returns false because the records were cleared as well.
            assertFalse(PickedMobHighlightState.highlight(id)); // the records went too, until the next list
        } finally {
            zombie.discard();
            Switches.set("persistent_mob_tracking", false);
            player.setYRot(0);
            GameSession.ticks(1);
        }
    }
}
