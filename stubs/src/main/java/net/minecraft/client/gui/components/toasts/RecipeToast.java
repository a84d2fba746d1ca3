// Stand-in for Minecraft's "new recipe unlocked" toast: addOrUpdate shows it for a recipe display.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public class RecipeToast {
    public static void addOrUpdate(ToastManager toastManager, RecipeDisplay display) {
        toastManager.addToast("recipe");
    }
}
