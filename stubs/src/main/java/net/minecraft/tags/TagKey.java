// Stand-in for Minecraft's tag key: only what the mod uses.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
