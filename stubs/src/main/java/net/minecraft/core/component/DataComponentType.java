// Stand-in for Minecraft's item data component type: only what the mod uses.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
