// Stand-in for Minecraft's block entity: type id, position, level, and a per-tick hook.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class BlockEntity {
    private final Identifier typeId;
    private final BlockPos worldPosition;
    private Level level;
    private boolean removed;

    public BlockEntity(Identifier typeId, BlockPos pos) {
        this.typeId = typeId;
        this.worldPosition = pos;
    }

    public Identifier getTypeId() {
        return typeId;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    /** The block entity's work for one tick of its level; a plain block entity has none. */
    public void tick() {
    }
}
