/*
 * Cancels Tutorial.start at its beginning while the tutorial-suppression switch is on, so the
 * tutorial never begins. MixinRecipeToast reads the same switch, so both kinds of hint go away
 * together.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.quiet.QuietRules;

import net.minecraft.client.tutorial.Tutorial;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 禁用内置新手教程：start() 早 return，教程提示不再出现。 */
@Mixin(Tutorial.class)
public class MixinTutorial {

    @Inject(method = "start", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$suppressTutorial(CallbackInfo ci) {
        if (QuietRules.suppressTutorial()) {
            ci.cancel();
        }
    }
}
