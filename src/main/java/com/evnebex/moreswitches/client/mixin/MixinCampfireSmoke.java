/*
 * Keeps campfires from smoking on the client while the campfire-smoke switch is on. The
 * campfire's display tick, CampfireBlock.animateTick, is where its smoke particles are made, so
 * cancelling it at its start makes none. The block itself, its light and its server-side
 * behaviour are untouched.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.quiet.QuietRules;

import net.minecraft.world.level.block.CampfireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 关闭营火烟雾：客户端显示 tick 直接跳过。 */
@Mixin(CampfireBlock.class)
public class MixinCampfireSmoke {

    @Inject(method = "animateTick", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$suppressCampfireSmoke(CallbackInfo ci) {
        if (QuietRules.suppressCampfireSmoke()) {
            ci.cancel();
        }
    }
}
