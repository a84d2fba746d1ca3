/*
 * A generic holder for a switch's on or off state that logs the start state and each real change
 * under the switch id given to the constructor.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;

/** Feature module for a switch that is a pure logical toggle on the client. */
public final class SimpleSwitchModule implements ClientFeature {
    private final String switchId;
    private boolean active;
    public SimpleSwitchModule(final String switchId) { this.switchId=switchId; }
    /**
     * The start state is read for boundSwitchId, while the log line names the constructor's
     * switchId.
     */
    @Override public void register(final String boundSwitchId) { this.active = enabled(boundSwitchId); MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}", "moreswitchtracker", this.switchId, active?"on":"off"); }
    @Override public void onEnabledChanged(final boolean enabled) { if(active==enabled) return; active=enabled; MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}", "moreswitchtracker", switchId, enabled); }
}
