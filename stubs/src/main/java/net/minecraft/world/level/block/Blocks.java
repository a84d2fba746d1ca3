// Stand-in for Minecraft's blocks: the ones the mod names, and a few plain ones for the host.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(Identifier.withDefaultNamespace("air"), 0, true);
    public static final Block STONE = new Block(Identifier.withDefaultNamespace("stone"), 0, false);
    public static final Block TORCH = new Block(Identifier.withDefaultNamespace("torch"), 14, false);
    public static final Block END_GATEWAY = new Block(Identifier.withDefaultNamespace("end_gateway"), 15, false);
    public static final CampfireBlock CAMPFIRE = new CampfireBlock(Identifier.withDefaultNamespace("campfire"), 15);
}
