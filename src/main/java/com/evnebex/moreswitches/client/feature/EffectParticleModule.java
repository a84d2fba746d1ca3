/*
 * Holds the effect-particles-off switch state, read from ModSettings at registration and updated
 * on flips. Its only other effect is logging.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;

/**
 * The effect-particles-off switch. This module tracks the switch state and logs its changes.
 */
public final class EffectParticleModule implements ClientFeature {

    /**
     * Last known state; a flip that matches it is dropped without logging.
     */
    private boolean active;

    @Override
    public void register(String switchId) {
        active = enabled(switchId);
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}",
                MoreSwitchesMod.MOD_ID, "effect_particles_off", active ? "on" : "off");
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (active == enabled) {
            return;
        }
        active = enabled;
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}",
                MoreSwitchesMod.MOD_ID, "effect_particles_off", enabled);
    }
}
