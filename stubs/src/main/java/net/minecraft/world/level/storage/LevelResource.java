// Stand-in for Minecraft's world folder locations: only what the mod uses.
package net.minecraft.world.level.storage;

/** A path relative to the world folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
