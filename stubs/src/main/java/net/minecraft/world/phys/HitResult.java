// Stand-in for Minecraft's ray hit result: only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type {
        BLOCK
    }
}
