/*
 * Checks which client render sections the moving light switch marks dirty around a light carried
 * before the player's eyes. The test covers a first mark and a cooldown, a mark when the light
 * enters a new block, repeated marks while standing still, and a single last mark once the torch
 * is put away. marks() tells what each run of ticks marked by comparing the level's dirty section
 * log before and after. The finally block turns the switch off, empties the hand and moves the
 * player back.
 */
package com.evnebex.moreswitches.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MovingLightTest {
    private final Minecraft mc = GameSession.start();

    @Test
    void marksSectionsAsTheLightMovesEvery20CountedTicksStillAndOnceWhenPutAway() {
        int hand = mc.player.getInventory().getSelectedSlot();
        mc.player.getInventory().setItem(hand, new ItemStack(Items.TORCH));
        mc.player.setPos(0.5, 64, 0.5);
        mc.player.setYRot(0);
        mc.player.setXRot(0);
        try {
            ClientFeatures.setEnabled(SwitchIds.MOVING_LIGHT, true);
            // The light hangs 1.5 blocks before the eyes, in block (0, 65, 2); a torch reaches 13 blocks.
            List<long[]> marked = marks(1);
            assertEquals(2, marked.size());
            // The light's block (0, 65, 2) widened by the torch's reach of 13 runs from x -13 to
            // 13, y 52 to 78 and z -11 to 15. Shifted right by 4 into 16-block sections, that is
            // -1 to 0, 3 to 4 and -1 to 0.
            assertArrayEquals(new long[] {-1, 3, -1, 0, 4, 0}, marked.get(0));
            // Block (0, 65, 2) lies in section (0, 4, 0), so this box is that section with one
            // more on each side.
            assertArrayEquals(new long[] {-1, 3, -1, 1, 5, 1}, marked.get(1), "the centre's section and its neighbours");
            assertEquals(0, marks(2).size(), "cooldown");

            // Walking 20 blocks on: the light enters a new block.
            mc.player.setPos(0.5, 64, 20.5);
            // The light is now near block z 22, and 22 minus 13 and 22 plus 13 shift to sections 0
            // and 2. x and y stay as before.
            assertArrayEquals(new long[] {-1, 3, 0, 0, 4, 2}, marks(1).get(0));

            // Standing still: again after 2 cooldown and 20 counted ticks, each time.
            for (int round = 0; round < 2; round++) {
                // The 21 quiet ticks plus the one that marks make the 22 of two cooldown and
                // twenty counted ticks. The second round shows the count starting over.
                assertEquals(0, marks(21).size());
                assertEquals(2, marks(1).size());
            }

            mc.player.getInventory().setItem(hand, ItemStack.EMPTY);
            // Putting the torch away marks once more around the last centre.
            assertArrayEquals(new long[] {-1, 3, 0, 0, 4, 2}, marks(1).get(0), "once around the last centre");
            // After that final mark nothing more is marked, however long the player waits.
            assertEquals(0, marks(30).size());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.MOVING_LIGHT, false);
            mc.player.getInventory().setItem(hand, ItemStack.EMPTY);
            mc.player.setPos(0.5, 64, 0.5);
            GameSession.ticks(1);
        }
    }

    /** The section boxes marked dirty during the given ticks. */
    private List<long[]> marks(int ticks) {
        List<long[]> before = mc.level.dirtySections();
        GameSession.ticks(ticks);
        List<long[]> now = mc.level.dirtySections();
        // List.lastIndexOf compares long[] with equals, which for arrays is identity, so this
        // finds the very entry last seen before the ticks. Everything after it is new. If the log
        // was empty before, the whole log counts.
        int from = before.isEmpty() ? 0 : now.lastIndexOf(before.get(before.size() - 1)) + 1;
        return now.subList(from, now.size());
    }
}
