/*
 * Lets the GUI scale be any real number rather than an integer step. When FreeGuiScale is active,
 * setGuiScale ignores its argument, derives the scaled width and height from the framebuffer size
 * divided by FreeGuiScale.scale(), and then cancels the original method. Otherwise the original
 * runs unchanged.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.client.gui.FreeGuiScale;
import com.mojang.blaze3d.platform.Window;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 「自由界面缩放」的实现点：接管 {@link Window#setGuiScale}，按任意实数算出 gui 尺寸。
 *
 * <p>忽略传入的整数档位，直接改写窗口的缩放与 gui 尺寸字段。
 */
@Mixin(Window.class)
public class MixinWindowFreeGuiScale {

    @Shadow private int guiScale;
    @Shadow private int guiScaledWidth;
    @Shadow private int guiScaledHeight;
    @Shadow private int framebufferWidth;
    @Shadow private int framebufferHeight;

    @Inject(method = "setGuiScale", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$freeScale(int scaleFactor, CallbackInfo ci) {
        if (!FreeGuiScale.active()) {
            return;
        }
        float scale = FreeGuiScale.scale();
        // guiScale stays an integer for any code that reads it, so the real scale is rounded and
        // floored at 1: 1.5 becomes 2 and 0.4 becomes 1.
        this.guiScale = Math.max(1, Math.round(scale));
        // Rounding up keeps the whole framebuffer covered: 1920 pixels at scale 1.5 give 1280, and
        // at 1.7 give 1129.4, which becomes 1130.
        this.guiScaledWidth = (int) Math.ceil(this.framebufferWidth / (double) scale);
        this.guiScaledHeight = (int) Math.ceil(this.framebufferHeight / (double) scale);
        ci.cancel();
    }
}
