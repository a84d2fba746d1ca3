// Stand-in for Minecraft's client game mode: the player's interactions, carried out on the
// integrated server's world (one process, one world).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Uses the item in the hand in the air; an empty hand passes. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        return player.getItemInHand(hand).isEmpty() ? InteractionResult.PASS : InteractionResult.SUCCESS;
    }

    /**
     * Uses the item in the hand on a block: a firework rocket is launched from it (the rocket itself
     * is not modelled); anything else passes.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        return player.getItemInHand(hand).is(Items.FIREWORK_ROCKET) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /** Drops one of the selected item (or the whole stack) in front of the player. */
    public void dropItem(LocalPlayer player, boolean dropStack) {
        ItemStack selected = player.getInventory().getSelectedItem();
        ServerLevel level = serverLevel(player);
        if (selected.isEmpty() || level == null) {
            return;
        }
        ItemStack dropped = selected.copy();
        dropped.setCount(dropStack ? selected.getCount() : 1);
        selected.shrink(dropped.getCount());
        if (selected.isEmpty()) {
            player.getInventory().setItem(player.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        }
        ItemEntity item = new ItemEntity(level, player.getX(), player.getEyePosition().y - 0.3, player.getZ(), dropped);
        item.setPickUpDelay(40);
        item.setThrower(player.serverPlayer());
        level.addFreshEntity(item);
    }

    /** A click in the open menu, as the server handles it. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, button, input, player);
        }
    }

    private ServerLevel serverLevel(Player player) {
        return minecraft.getSingleplayerServer() == null ? null
                : minecraft.getSingleplayerServer().getLevel(player.level().dimension());
    }
}
