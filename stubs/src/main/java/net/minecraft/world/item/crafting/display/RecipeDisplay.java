// Stand-in for Minecraft's recipe display: only named by the mod.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
}
