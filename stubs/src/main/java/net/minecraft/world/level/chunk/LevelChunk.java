// Stand-in for Minecraft's level chunk: a sparse map of block states and the block entities in it.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(ChunkPos pos) {
        super(pos);
    }

    /** Air where nothing was set. */
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Host: stores the state (air clears the entry); returns the previous state. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState previous = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        return previous == null ? Blocks.AIR.defaultBlockState() : previous;
    }

    @Override
    public void findBlocks(Predicate<BlockState> filter, BiConsumer<BlockPos, BlockState> output) {
        for (Map.Entry<BlockPos, BlockState> entry : new HashMap<>(blocks).entrySet()) {
            if (filter.test(entry.getValue())) output.accept(entry.getKey(), entry.getValue());
        }
    }

    /** Host: puts the block entity in this chunk (replacing one at its position); returns its ticker. */
    public TickingBlockEntity addBlockEntity(BlockEntity blockEntity) {
        BlockEntity previous = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (previous != null && previous != blockEntity) previous.setRemoved();
        return new BoundTickingBlockEntity(blockEntity);
    }

    /** Ticks one block entity of this chunk for its level. */
    class BoundTickingBlockEntity implements TickingBlockEntity {
        private final BlockEntity blockEntity;

        BoundTickingBlockEntity(BlockEntity blockEntity) {
            this.blockEntity = blockEntity;
        }

        @Override
        public void tick() {
            if (blockEntity.isRemoved()) return;
            blockEntity.tick();
        }

        @Override
        public boolean isRemoved() {
            return blockEntity.isRemoved();
        }

        @Override
        public BlockPos getPos() {
            return blockEntity.getBlockPos();
        }

        @Override
        public String getType() {
            return blockEntity.getTypeId().toString();
        }
    }
}
