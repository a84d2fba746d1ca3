/*
 * Records the drop-key lock switch state at registration and on each flip. It logs real changes
 * and does nothing else with the switch.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;

/**
 * The drop-key lock switch. This module tracks the switch state and logs its changes.
 */
public final class DropKeyModule implements ClientFeature {

    /** Current state of the switch. */
    private boolean active;

    @Override
    public void register(String switchId) {
        active = enabled(switchId);
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}",
                MoreSwitchesMod.MOD_ID, "drop_key_lock", active ? "on" : "off");
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // A flip to the state already held is ignored, so each actual change is logged once.
        if (active == enabled) {
            return;
        }
        active = enabled;
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}",
                MoreSwitchesMod.MOD_ID, "drop_key_lock", enabled);
    }
}
