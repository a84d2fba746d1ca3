/*
 * Suppresses the new-recipe toast while the tutorial-suppression switch is on. The handler is
 * static because addOrUpdate is static. Cancelling at its start means no new toast is added and no
 * existing toast gains the recipe.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.quiet.QuietRules;

import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 「解锁新配方」角落弹窗：禁用教程时，新配方不再弹角落框。
 * require = 1：静态 addOrUpdate 若找不到，启动期直接暴露。
 */
@Mixin(RecipeToast.class)
public class MixinRecipeToast {

    @Inject(method = "addOrUpdate", at = @At("HEAD"), cancellable = true, require = 1)
    private static void moreswitches$suppressRecipeToast(
            ToastManager toastManager,
            RecipeDisplay display,
            CallbackInfo ci) {
        if (QuietRules.suppressTutorial()) {
            ci.cancel();
        }
    }
}
