/*
 * Defines what ClientFeatures calls on each module. register runs once at startup with the switch
 * id, and onEnabledChanged runs on later flips. enabled reads the stored state from ModSettings.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.config.ModSettings;

/**
 * One client-side gameplay module behind a More Switches toggle. A feature is
 * registered once at startup and then only reacts to its switch changing state.
 */
public interface ClientFeature {

    /**
     * Called once when the module starts, with the id of its switch.
     */
    void register(String switchId);

    /**
     * Called when the player flips the switch.
     */
    void onEnabledChanged(boolean enabled);

    /** Current on/off state of {@code switchId}, read from the shared {@link ModSettings}. */
    default boolean enabled(String switchId) {
        return ModSettings.get().isEnabled(switchId);
    }
}
