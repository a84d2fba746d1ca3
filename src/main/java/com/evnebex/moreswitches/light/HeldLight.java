/*
 * Simulates the virtual block light of the item a player holds. heldEmission reads the brighter of
 * the two hands, and simulatedLevelAt gives the level a block would see from a light of that
 * emission sitting at a centre, falling off by one level per block of distance. Only common game
 * types are used here, so the client wrapper ClientHeldLight can call in but nothing here reaches
 * client code. A missing player or centre gives 0.
 */
package com.evnebex.moreswitches.light;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class HeldLight {
    private HeldLight() {
    }

    /**
     * The light emission of what the player holds: the higher of the main hand and the off hand,
     * where only a block item gives light, as much as its block emits when placed.
     */
    public static int heldEmission(Player player) {
        if (player == null) {
            return 0;
        }
        int brightest = 0;
        for (InteractionHand hand : InteractionHand.values()) {
            brightest = Math.max(brightest, emissionOf(player.getItemInHand(hand)));
        }
        return brightest;
    }

    private static int emissionOf(ItemStack stack) {
        // An empty hand holds no block item, so it gives 0 like any other item.
        if (stack != null && stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock().defaultBlockState().getLightEmission();
        }
        return 0;
    }

    /**
     * The level pos would get from a light of this emission at centre. The distance is counted in
     * whole blocks along the three axes from the block holding the centre, the way block light
     * spreads, so a torch (14) at (0, 65, 0) gives 14 there, 13 at (1, 65, 0) and 11 at
     * (1, 64, 1). The level is not read: the distance alone decides.
     */
    public static int simulatedLevelAt(Level level, BlockPos pos, int emission, Vec3 centre) {
        if (centre == null) {
            return 0;
        }
        BlockPos source = BlockPos.containing(centre);
        int distance = Math.abs(pos.getX() - source.getX())
                + Math.abs(pos.getY() - source.getY())
                + Math.abs(pos.getZ() - source.getZ());
        return Math.max(0, emission - distance);
    }
}
