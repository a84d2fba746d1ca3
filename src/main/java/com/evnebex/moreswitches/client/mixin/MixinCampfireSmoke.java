/*
 * Keeps campfires from smoking on the client while the campfire-smoke switch is on. A campfire's
 * smoke is made by the static CampfireBlock.makeParticles, which its block entity's client
 * particle tick calls (and which also runs when a campfire is put out), so cancelling it at its
 * start makes none. The block itself, its light and its server-side behaviour are untouched.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.quiet.QuietRules;

import net.minecraft.world.level.block.CampfireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 关闭营火烟雾：生成烟雾粒子的调用直接跳过。 */
@Mixin(CampfireBlock.class)
public class MixinCampfireSmoke {

    @Inject(method = "makeParticles", at = @At("HEAD"), cancellable = true, require = 1)
    private static void moreswitches$suppressCampfireSmoke(CallbackInfo ci) {
        if (QuietRules.suppressCampfireSmoke()) {
            ci.cancel();
        }
    }
}
