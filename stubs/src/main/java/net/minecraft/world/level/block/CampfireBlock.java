// Stand-in for Minecraft's campfire block: a lit campfire that makes its smoke in makeParticles.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class CampfireBlock extends Block {
    public CampfireBlock(Identifier id, int lightEmission) {
        super(id, lightEmission, false);
    }

    /** Smoke rising from the campfire's middle; a signal fire's rises faster. */
    public static void makeParticles(Level level, BlockPos pos, boolean signalFire, boolean extraSmoke) {
        level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, true, true,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0.0, signalFire ? 0.1 : 0.07, 0.0);
    }
}
