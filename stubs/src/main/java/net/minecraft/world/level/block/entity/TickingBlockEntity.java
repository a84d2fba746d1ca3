// Stand-in for Minecraft's ticking block entity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public interface TickingBlockEntity {
    void tick();

    boolean isRemoved();

    BlockPos getPos();

    /** The block entity type's id, e.g. {@code minecraft:hopper}. */
    String getType();
}
