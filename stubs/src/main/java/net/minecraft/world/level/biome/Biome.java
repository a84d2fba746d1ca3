// Stand-in for Minecraft's biome: just its id.
package net.minecraft.world.level.biome;

import net.minecraft.resources.Identifier;

public record Biome(Identifier id) {
}
