// Stand-in for Minecraft's biome tags: only what the mod uses.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {}

    public static final TagKey<Biome> IS_NETHER = new TagKey<>(Identifier.withDefaultNamespace("is_nether"));
}
