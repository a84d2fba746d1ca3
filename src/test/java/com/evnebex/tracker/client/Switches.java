package com.evnebex.tracker.client;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.ClientTrackerModules;
import com.evnebex.tracker.module.TrackerModules;

/** Flips a tracker switch the way the settings screen does: the stored flag, then its client module. */
public final class Switches {
    private Switches() {
    }

    public static void set(String id, boolean enabled) {
        GameSession.start();
        TrackerModules.setEnabled(id, enabled);
        ClientTrackerModules.notifyEnabledChanged(id, enabled);
    }
}
