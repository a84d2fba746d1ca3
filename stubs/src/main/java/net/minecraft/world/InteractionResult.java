// Stand-in for Minecraft's interaction result: only what the mod uses.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL
}
