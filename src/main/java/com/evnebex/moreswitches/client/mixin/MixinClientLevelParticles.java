/*
 * Hides potion-effect particles on the client while the effect-particle switch is on. The
 * injection runs at the start of ClientLevel.addParticle, which receives the full particle
 * descriptor, and cancels the call for the ENTITY_EFFECT and INSTANT_EFFECT types so those
 * particles are never created. Every other particle type, and every call made while the switch is
 * off, passes through unchanged.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.effect.EffectParticleRule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 屏蔽药效粒子（设置里的一个开关）。
 *
 * <p>在 {@code addParticle(ParticleOptions, ...)} 这一处拦下 {@code ENTITY_EFFECT} 与
 * {@code INSTANT_EFFECT} 两种粒子，其余粒子照常保留。
 */
@Mixin(ClientLevel.class)
public class MixinClientLevelParticles {

    /**
     * With require = 1, mixin application fails at startup if this exact addParticle signature is
     * not found, instead of the filter quietly doing nothing.
     */
    @Inject(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;ZZDDDDDD)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$hideEffectParticles(ParticleOptions particleData,
                                                  boolean overrideLimiter, boolean alwaysShow,
                                                  double x, double y, double z,
                                                  double xSpeed, double ySpeed, double zSpeed,
                                                  CallbackInfo ci) {
        if (!EffectParticleRule.blocksEffectParticles()) {
            return;
        }
        if (particleData.getType() == ParticleTypes.ENTITY_EFFECT
                || particleData.getType() == ParticleTypes.INSTANT_EFFECT) {
            ci.cancel();
        }
    }
}
