/*
 * Checks two key locks in the shared game session. With the drop lock on, the drop key leaves the
 * held stack and the ground around the player untouched; with it off, one press drops one torch.
 * With the fullscreen lock on, F11 leaves the window mode alone; with it off, F11 toggles it. Each
 * test resets its switch in finally.
 */
package com.evnebex.moreswitches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class KeyLockTest {
    @Test
    void dropKeyDropsNothingWhileLocked() {
        Minecraft mc = GameSession.start();
        Inventory inventory = mc.player.getInventory();
        int slot = inventory.getSelectedSlot();
        inventory.setItem(slot, new ItemStack(Items.TORCH, 5));
        int dropKey = mc.options.keyDrop.getKey();
        try {
            ClientFeatures.setEnabled(SwitchIds.DROP_KEY_LOCK, true);
            mc.pressKey(dropKey);
            // The tick lets the key press be handled and any dropped item reach the integrated
            // server's level before the checks.
            GameSession.ticks(1);
            assertEquals(5, inventory.getItem(slot).getCount());
            assertTrue(droppedTorches(mc).isEmpty());

            ClientFeatures.setEnabled(SwitchIds.DROP_KEY_LOCK, false);
            mc.pressKey(dropKey);
            GameSession.ticks(1);
            // One press drops a single item, so the stack of 5 becomes 4 and exactly one torch
            // entity appears nearby.
            assertEquals(4, inventory.getItem(slot).getCount());
            assertEquals(1, droppedTorches(mc).size());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.DROP_KEY_LOCK, false);
            droppedTorches(mc).forEach(ItemEntity::discard);
            inventory.setItem(slot, ItemStack.EMPTY);
        }
    }

    /**
     * Looks for torch item entities in the server's overworld within 4 blocks of the player's box;
     * the finally block discards these so later tests find no stray torches.
     */
    private static List<ItemEntity> droppedTorches(Minecraft mc) {
        return mc.getSingleplayerServer().overworld().getEntitiesOfClass(ItemEntity.class,
                mc.player.getBoundingBox().inflate(4.0), item -> item.getItem().is(Items.TORCH));
    }

    @Test
    void fullscreenKeyDoesNothingWhileLocked() {
        Minecraft mc = GameSession.start();
        boolean before = mc.getWindow().isFullscreen();
        try {
            ClientFeatures.setEnabled(SwitchIds.FULLSCREEN_KEY_LOCK, true);
            mc.pressKey(KeyEvent.SCANCODE_F11);
            assertEquals(before, mc.getWindow().isFullscreen());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.FULLSCREEN_KEY_LOCK, false);
        }
        // The switch is already off here, so F11 must flip the mode; the press after the check
        // flips it back to where the test found it.
        mc.pressKey(KeyEvent.SCANCODE_F11);
        assertEquals(!before, mc.getWindow().isFullscreen());
        mc.pressKey(KeyEvent.SCANCODE_F11);
    }
}
