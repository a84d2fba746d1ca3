/*
 * Makes every resource pack count as compatible while the skip-warning switch is on by returning
 * true at the start of PackCompatibility.isCompatible. With the switch off, the real check runs.
 * Every caller of isCompatible sees this answer, not only the warning prompt.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.quiet.QuietRules;

import net.minecraft.server.packs.repository.PackCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 跳过资源包版本不兼容提示：判定始终返回兼容。 */
@Mixin(PackCompatibility.class)
public class MixinPackCompatibility {

    @Inject(method = "isCompatible", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$skipWarning(CallbackInfoReturnable<Boolean> cir) {
        if (QuietRules.skipResourcePackWarning()) {
            cir.setReturnValue(true);
        }
    }
}
