// Stand-in for Minecraft's block state: only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;
    private final int lightEmission;
    private final boolean replaceable;

    public BlockState(Block block, int lightEmission, boolean replaceable) {
        this.block = block;
        this.lightEmission = lightEmission;
        this.replaceable = replaceable;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Whether placing a block here replaces this one (air, plants). */
    public boolean canBeReplaced() {
        return replaceable;
    }

    public int getLightEmission() {
        return lightEmission;
    }
}
