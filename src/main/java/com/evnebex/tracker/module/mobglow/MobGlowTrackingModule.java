/*
 * Declares the mob glow feature to the module system, off by default, with its constants:
 * HIGHLIGHT_TICKS is 20 ticks times 120 seconds, or 2400. registerServer starts the tracker and
 * clears its outlines when the server stops; disabling the module clears them at once.
 */
package com.evnebex.tracker.module.mobglow;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/** Mob glow tracking: nearby monsters get a native see-through outline for 2 minutes. */
public final class MobGlowTrackingModule implements TrackerModule {
    /** How long a highlight lasts after the mob was last seen in range: 2 minutes. */
    public static final int HIGHLIGHT_TICKS = 20 * 60 * 2;

    /** Reach around each player within which monsters are lit. */
    public static final double RADIUS = 128;

    /**
     * The server runs a bounded mob query every N ticks. Short enough that a mob caught in the gap
     * between queries is still seen, long enough that the load is negligible.
     */
    public static final int SCAN_INTERVAL = 10;

    /** Whether the feature is on; checked at every enforcement point, since it can flip mid-game. */
    public static boolean isActive() {
        // Uses the same id string that id() returns, so both always refer to one toggle.
        return TrackerModules.isEnabled("mob_glow_tracking");
    }

    @Override
    public String id() {
        return "mob_glow_tracking";
    }

    @Override
    public boolean defaultEnabled() {
        return false;
    }

    @Override
    public void registerServer() {
        MobGlowTracker.init();
        // Passing clearAll the stopping server removes the outlines while its levels are still
        // reachable.
        ServerLifecycleEvents.SERVER_STOPPING.register(MobGlowTracker::clearAll);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Clear immediately on disable so no outline lingers until its next expiry.
        if (!enabled) {
            // No server is at hand here, so null makes clearAll fall back to the last server seen
            // ticking.
            MobGlowTracker.clearAll(null);
        }
    }
}
