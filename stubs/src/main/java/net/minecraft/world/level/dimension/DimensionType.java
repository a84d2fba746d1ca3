// Stand-in for Minecraft's dimension type: only what the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight) {
}
