/*
 * Puts a totem of undying in the offhand whenever the offhand holds none, using the same swap
 * clicks a player could send from the inventory screen. The end-of-tick handler acts only when no
 * screen is open and the player's own inventory menu is the active container. It takes the first
 * totem in inventory indices 0 to 35. It then either swaps that totem straight into the offhand,
 * or first moves it into a hotbar slot chosen by TotemSlots and swaps from there. After any
 * attempt, and whenever no totem is found, it waits RETRY_TICKS ticks before checking again.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.ClientTickHook;
import com.evnebex.moreswitches.totem.TotemSlots;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Refills the offhand with a totem from the client-side inventory. */
public final class TotemRefillModule implements ClientFeature {
    private static final int RETRY_TICKS=10;
    private boolean active; private int cooldown;

    @Override public void register(final String switchId) {
        this.active = enabled(switchId);
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}", "moreswitchtracker", "totem_refill", this.active?"on":"off");
        ClientTickHook.onEndTick(this::tick);
    }

    @Override public void onEnabledChanged(final boolean enabled) { if (this.active==enabled) return; this.active=enabled; this.cooldown=0; MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}", "moreswitchtracker", "totem_refill", enabled); }

    private void tick(final Minecraft client) {
        if (!this.active) return;
        if (this.cooldown>0) { this.cooldown--; return; }
        final LocalPlayer player=client.player;
        if (player==null||client.gameMode==null||client.gui.screen()!=null) return;
        // The swaps address slots of inventoryMenu, so nothing is done while another container
        // menu is open.
        if (player.containerMenu!=player.inventoryMenu) return;
        if (isTotem(player.getOffhandItem())) return;
        final int source=findTotemSlot(player);
        // With no totem anywhere, the next check comes in 10 ticks instead of on every tick.
        if (source<0) { this.cooldown=RETRY_TICKS; return; }

        if (TotemSlots.isHotbar(source)) {
            swapWithOffhand(client, player, TotemSlots.menuSlotFor(source));
        } else {
            // Outside the hotbar: move the totem into a staging hotbar slot first, then swap that slot with the offhand.
            final int staging=TotemSlots.stagingHotbarIndex(hotbarOccupied(player));
            swapSlots(client, player, TotemSlots.menuSlotFor(source), staging);
            // The staging value is a hotbar index, and 36 plus that index is the slot this code
            // uses to address that hotbar slot in the inventory menu.
            swapWithOffhand(client, player, TotemSlots.HOTBAR_START+staging);
        }
        // The cooldown also follows a swap, so the offhand is checked again only 10 ticks after
        // the clicks are sent.
        this.cooldown=RETRY_TICKS;
    }

    private static boolean isTotem(final ItemStack stack) { return !stack.isEmpty()&&stack.is(Items.TOTEM_OF_UNDYING); }

    /** The whole main inventory, hotbar included. */
    private static int findTotemSlot(final LocalPlayer player) {
        // The lowest index that holds a totem wins.
        for (int index=0; index<Inventory.INVENTORY_SIZE; index++) if (isTotem(player.getInventory().getItem(index))) return index;
        return -1;
    }

    /**
     * Occupancy of inventory indices 0 to 8, passed to TotemSlots to choose the staging slot.
     */
    private static boolean[] hotbarOccupied(final LocalPlayer player) {
        final boolean[] occupied=new boolean[TotemSlots.HOTBAR_SIZE];
        for (int index=0; index<occupied.length; index++) occupied[index]=!player.getInventory().getItem(index).isEmpty();
        return occupied;
    }

    // Button 40 swaps the slot with the offhand.
    private static void swapWithOffhand(final Minecraft client, final LocalPlayer player, final int menuSlot) {
        client.gameMode.handleContainerInput(player.inventoryMenu.containerId, menuSlot, TotemSlots.SWAP_TO_OFFHAND, ContainerInput.SWAP, player);
    }

    private static void swapSlots(final Minecraft client, final LocalPlayer player, final int menuSlot, final int hotbarIndex) {
        // With SWAP, the button number is the hotbar index, so the item in menuSlot trades places
        // with that hotbar slot.
        client.gameMode.handleContainerInput(player.inventoryMenu.containerId, menuSlot, hotbarIndex, ContainerInput.SWAP, player);
    }
}
