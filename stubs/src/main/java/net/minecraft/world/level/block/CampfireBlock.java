// Stand-in for Minecraft's campfire block: a lit campfire whose display tick shows smoke.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CampfireBlock extends Block {
    public CampfireBlock(Identifier id, int lightEmission) {
        super(id, lightEmission, false);
    }

    /** The client's display tick for the block: smoke rises from its middle. */
    public void animateTick(BlockState state, Level level, BlockPos pos) {
        level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, true, true,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0.0, 0.07, 0.0);
    }
}
