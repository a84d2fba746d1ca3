// Stand-in for Minecraft's biome: only named as a type by the mod.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {}
}
