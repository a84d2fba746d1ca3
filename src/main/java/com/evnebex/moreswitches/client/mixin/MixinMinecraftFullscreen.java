/*
 * Blocks the fullscreen toggle: while FullscreenKeyRule.blocksToggle() is true,
 * Minecraft.toggleFullscreen returns at its start, so the window mode stays unchanged whichever
 * path calls it.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.fullscreen.FullscreenKeyRule;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 屏蔽全屏切换（F11）。
 */
@Mixin(Minecraft.class)
public class MixinMinecraftFullscreen {

    @Inject(method = "toggleFullscreen", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$blockFullscreenKey(CallbackInfo ci) {
        if (FullscreenKeyRule.blocksToggle()) {
            ci.cancel();
        }
    }
}
