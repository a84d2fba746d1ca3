/*
 * Checks that typing #number in chat, for a mob the server reported as holding a picked-up item,
 * highlights that mob instead of sending the text. It also checks that an unknown number gets a
 * not-found reply and is not sent either. The test spawns a zombie that may pick up loot beside a
 * diamond sword, waits for the report, and reads the zombie's number from PickedMobTracker before
 * typing it.
 */
package com.evnebex.tracker.client.chat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.module.persistent.PickedMobRecord;
import com.evnebex.tracker.module.persistent.PickedMobTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Typing {@code #id} after the server reported a picked mob highlights it instead of chatting. */
class PickedMobChatTest {
    @Test
    void hashIdHighlightsTheReportedMobAndIsNotSent() {
        Minecraft minecraft = GameSession.start();
        boolean wasOn = TrackerModules.isEnabled("persistent_mob_tracking");
        TrackerModules.setEnabled("persistent_mob_tracking", true);
        ServerLevel level = minecraft.getSingleplayerServer().overworld();
        // Created before the try, so the finally block can discard it whatever fails later.
        Zombie zombie = EntityType.ZOMBIE.create(level);
        try {
            zombie.setPos(40.5, 64, 40.5);
            zombie.setCanPickUpLoot(true);
            level.addFreshEntity(zombie);
            level.addFreshEntity(new ItemEntity(level, 40.5, 64, 40.5, new ItemStack(Items.DIAMOND_SWORD)));
            GameSession.ticks(25); // the pickup, then the once-a-second list to the client
            // The number is assigned by the tracker, so it is looked up by the zombie's UUID.
            // orElseThrow fails the test if no pickup was recorded.
            int id = PickedMobTracker.sorted().stream().filter(r -> r.uuid().equals(zombie.getUUID()))
                    .mapToInt(PickedMobRecord::id).findFirst().orElseThrow();

            // Labels are padded to five digits, so id 7 shows as #00007, while the typed form
            // stays unpadded.
            String label = String.format("#%05d", id);
            assertTrue(GameSession.type("#" + id).contains("Highlighting mob " + label + "."), GameSession.chat()::toString);
            // A number that no record holds gets a not-found reply.
            assertTrue(GameSession.type("#99998").contains("No mob with number #99998."), GameSession.chat()::toString);
            assertFalse(minecraft.sentChat().contains("#" + id));
            assertFalse(minecraft.sentChat().contains("#99998"));
        } finally {
            zombie.discard();
            TrackerModules.setEnabled("persistent_mob_tracking", wasOn);
        }
    }
}
