/*
 * Checks the totem refill switch. On a tick with no screen open it puts a totem into an empty
 * offhand, staging a main-inventory totem through the last hotbar slot when the hotbar is full.
 * After a move it waits before the next one. cleanUp turns the switch off, closes any screen and
 * empties every slot from 0 through SLOT_OFFHAND, so each test starts with an empty inventory.
 */
package com.evnebex.moreswitches.world;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TotemRefillTest {
    private final Minecraft mc = GameSession.start();
    private final Inventory inventory = mc.player.getInventory();

    @AfterEach
    void cleanUp() {
        ClientFeatures.setEnabled(SwitchIds.TOTEM_REFILL, false);
        mc.gui.setScreen(null);
        // The bound is inclusive, so the offhand slot itself is emptied too.
        for (int slot = 0; slot <= Inventory.SLOT_OFFHAND; slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
    }

    @Test
    void swapsATotemIntoTheOffhandThenWaitsItsRetryTicks() {
        // A full hotbar: the totem in the main inventory goes through the last hotbar slot.
        for (int slot = 0; slot < 9; slot++) {
            inventory.setItem(slot, new ItemStack(Items.DIAMOND_SWORD));
        }
        // Slot 20 lies past the nine hotbar slots, in the main inventory.
        inventory.setItem(20, new ItemStack(Items.TOTEM_OF_UNDYING));
        ClientFeatures.setEnabled(SwitchIds.TOTEM_REFILL, true);
        GameSession.ticks(1);
        assertTrue(mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        // The sword from hotbar slot 8 is moved into slot 20, where the totem was, rather than
        // being lost in the swap.
        assertTrue(inventory.getItem(20).is(Items.DIAMOND_SWORD), "the staged hotbar item is kept");
        // Slot 8 ends up empty because its sword went to slot 20 and the totem went on to the
        // offhand.
        assertTrue(inventory.getItem(8).isEmpty());

        // The totem is used up; the next one, in the hotbar, comes only after the retry ticks.
        inventory.setItem(Inventory.SLOT_OFFHAND, ItemStack.EMPTY);
        inventory.setItem(8, new ItemStack(Items.TOTEM_OF_UNDYING));
        // For ten ticks after the first move the offhand stays empty even though a totem sits in
        // the hotbar.
        GameSession.ticks(10);
        assertTrue(mc.player.getOffhandItem().isEmpty());
        // The refill happens on the eleventh tick.
        GameSession.ticks(1);
        assertTrue(mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        assertTrue(inventory.getItem(8).isEmpty());
    }

    @Test
    void doesNothingWhileAScreenIsOpen() {
        inventory.setItem(3, new ItemStack(Items.TOTEM_OF_UNDYING));
        ClientFeatures.setEnabled(SwitchIds.TOTEM_REFILL, true);
        // Fifteen ticks with the chat screen open is more than the retry wait, so the wait cannot
        // be why nothing moves.
        mc.gui.setScreen(new ChatScreen(""));
        GameSession.ticks(15);
        assertTrue(mc.player.getOffhandItem().isEmpty());
        mc.gui.setScreen(null);
        // No earlier move started a wait, so one tick after the screen closes is enough.
        GameSession.ticks(1);
        assertTrue(mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
    }
}
