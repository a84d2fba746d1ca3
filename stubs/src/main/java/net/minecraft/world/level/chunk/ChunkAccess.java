// Stand-in for Minecraft's chunk: only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    /** Hands every non-air block of this chunk that matches {@code filter} to {@code output}. */
    public abstract void findBlocks(Predicate<BlockState> filter, BiConsumer<BlockPos, BlockState> output);
}
