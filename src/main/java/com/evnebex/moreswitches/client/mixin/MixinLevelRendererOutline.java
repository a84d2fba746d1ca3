/*
 * Recolours the block outline. The colour LevelRenderer.getBlockOutlineColor picks is taken at its
 * return and, when a custom colour is selected, passed through HighContrastOutline.colorFor, which
 * swaps only the high-contrast colour; the ordinary outline colour comes back as it was.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.client.outline.HighContrastOutline;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 高对比度方块轮廓换成设置里选的颜色。 */
@Mixin(LevelRenderer.class)
public class MixinLevelRendererOutline {

    @Inject(method = "getBlockOutlineColor", at = @At("RETURN"), cancellable = true, require = 1)
    private void moreswitches$outlineColor(CallbackInfoReturnable<Integer> cir) {
        if (HighContrastOutline.customColorSelected()) {
            cir.setReturnValue(HighContrastOutline.colorFor(cir.getReturnValue()));
        }
    }
}
