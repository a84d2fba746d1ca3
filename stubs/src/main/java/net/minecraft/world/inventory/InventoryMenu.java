// Stand-in for Minecraft's own-inventory menu: slots 5-8 armour, 9-35 main, 36-44 hotbar, 45 off hand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(0);
    }

    /** The inventory slot behind the menu slot, or -1 for the crafting slots. */
    public static int inventorySlot(int menuSlot) {
        if (menuSlot >= 5 && menuSlot <= 8) return 39 - (menuSlot - 5);
        if (menuSlot >= 9 && menuSlot <= 35) return menuSlot;
        if (menuSlot >= 36 && menuSlot <= 44) return menuSlot - 36;
        if (menuSlot == 45) return Inventory.SLOT_OFFHAND;
        return -1;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (input != ContainerInput.SWAP) return;
        int from = inventorySlot(slotId);
        int to = button >= 0 && button <= 8 ? button : button == Inventory.SLOT_OFFHAND ? Inventory.SLOT_OFFHAND : -1;
        if (from < 0 || to < 0) return;
        Inventory inventory = player.getInventory();
        // Swaps without Minecraft's checks that each slot may take the other's stack, such as
        // armour slots holding only armour.
        ItemStack moving = inventory.getItem(from);
        inventory.setItem(from, inventory.getItem(to));
        inventory.setItem(to, moving);
    }
}
