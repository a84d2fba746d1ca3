// Stand-in for Minecraft's campfire block entity: only its client particle tick, a host step.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class CampfireBlockEntity {
    private CampfireBlockEntity() {}

    /** Host: one client tick of a lit campfire's particles, which makes its smoke. */
    public static void particleTick(Level level, BlockPos pos, BlockState state) {
        CampfireBlock.makeParticles(level, pos, false, false);
    }
}
