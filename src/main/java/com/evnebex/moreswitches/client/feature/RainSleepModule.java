/*
 * Keeps only the on or off state of the rain_sleep switch and logs its start value and each
 * change; a repeated notification with the same value is ignored.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;

public final class RainSleepModule implements ClientFeature {
    private boolean active;
    @Override public void register(final String switchId) { this.active = enabled(switchId); MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}", "moreswitchtracker", "rain_sleep", this.active?"on":"off"); }
    @Override public void onEnabledChanged(final boolean enabled) { if (this.active==enabled) return; this.active=enabled; MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}", "moreswitchtracker", "rain_sleep", enabled); }
}
