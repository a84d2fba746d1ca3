/*
 * Answers whether potion-effect particles are hidden, by reading the effect_particles_off switch
 * from ModSettings.get() at call time, so a changed setting counts from the next call. Which
 * particle types count as effect particles is left to the caller.
 */
package com.evnebex.moreswitches.effect;

import com.evnebex.moreswitches.config.ModSettings;

public final class EffectParticleRule {
    private EffectParticleRule() {
    }

    public static boolean blocksEffectParticles() {
        return ModSettings.get().isEnabled("effect_particles_off");
    }
}
