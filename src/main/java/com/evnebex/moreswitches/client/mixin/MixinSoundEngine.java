/*
 * Silences sounds selected by identifier. At the start of SoundEngine.play, the sound's id is
 * turned into a string and checked against SoundRules. Blocked sounds return NOT_STARTED, so
 * playback never begins and the caller sees a normal not-started result.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.sound.SoundRules;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 按声音 id 静音：在 {@code SoundEngine#play} 入口掐掉被屏蔽的声音。
 */
@Mixin(SoundEngine.class)
public class MixinSoundEngine {

    @Inject(method = "play", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$silence(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        // 早退：一个都没开时连 id 都不取。
        if (!SoundRules.anyEnabled()) {
            return;
        }
        // The full namespaced form of the id is compared, for example
        // minecraft:entity.firework_rocket.launch.
        if (SoundRules.blocked(sound.getIdentifier().toString())) {
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
        }
    }
}
