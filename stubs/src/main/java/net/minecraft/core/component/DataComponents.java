// Stand-in for Minecraft's item data components: only what the mod uses.
package net.minecraft.core.component;

public final class DataComponents {
    private DataComponents() {}

    /** Carried by melee weapons. */
    public static final DataComponentType<?> WEAPON = new DataComponentType<>();
}
