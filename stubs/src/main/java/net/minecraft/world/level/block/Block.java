// Stand-in for Minecraft's block: an id, its light emission and whether placing replaces it.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final BlockState defaultState;

    public Block(Identifier id, int lightEmission, boolean replaceable) {
        this.id = id;
        this.defaultState = new BlockState(this, lightEmission, replaceable);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public Identifier id() {
        return id;
    }
}
