/*
 * Checks the firework cooldown switch: the first rocket use is allowed and starts the item
 * cooldown, later rocket uses fail within the window, both in the air and against a block, and an
 * item in the other hand still works. Turning the switch off drops the remaining time to zero and
 * lets rockets through again. The finally block resets the switch, empties both slots and runs
 * ticks, so the shared session is left without rockets or a running cooldown.
 */
package com.evnebex.moreswitches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.client.feature.FireworkCooldownModule;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class FireworkCooldownTest {
    @Test
    void secondRocketWithinThreeSecondsFails() {
        Minecraft mc = GameSession.start();
        Inventory inventory = mc.player.getInventory();
        int slot = inventory.getSelectedSlot();
        ItemStack rockets = new ItemStack(Items.FIREWORK_ROCKET, 16);
        inventory.setItem(slot, rockets);
        // The torch in the off hand checks that the block applies only to rockets and not to every
        // use.
        inventory.setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.TORCH, 1));
        try {
            ClientFeatures.setEnabled(SwitchIds.FIREWORK_COOLDOWN, true);
            mc.click(0, 0, 1);
            assertTrue(mc.player.getCooldowns().isOnCooldown(rockets), "the allowed use starts the swipe");
            assertEquals(InteractionResult.FAIL, mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND));
            BlockHitResult ground = new BlockHitResult(new Vec3(0.5, 64.0, 0.5), Direction.UP, new BlockPos(0, 63, 0));
            assertEquals(InteractionResult.FAIL, mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, ground));
            assertEquals(InteractionResult.SUCCESS, mc.gameMode.useItem(mc.player, InteractionHand.OFF_HAND), "other items pass");
            int left = FireworkCooldownModule.remainingSeconds();
            // Either value is accepted, so the check holds whether or not a second boundary passes
            // between the click and this read.
            assertTrue(left == 3 || left == 2, "seconds left: " + left);

            ClientFeatures.setEnabled(SwitchIds.FIREWORK_COOLDOWN, false);
            assertEquals(0, FireworkCooldownModule.remainingSeconds());
            assertEquals(InteractionResult.SUCCESS, mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND));
        } finally {
            ClientFeatures.setEnabled(SwitchIds.FIREWORK_COOLDOWN, false);
            inventory.setItem(slot, ItemStack.EMPTY);
            inventory.setItem(Inventory.SLOT_OFFHAND, ItemStack.EMPTY);
            // Sixty ticks are three seconds at the game's 20 ticks per second, enough for the
            // cooldown started here to run out before another test uses the session.
            GameSession.ticks(60);
        }
    }
}
