/*
 * An opt-in tracker module with the id "elite_mob_tracking", off by default, that also holds the
 * elite-mob thresholds and the overhead display range as public constants.
 */
package com.evnebex.tracker.module.elite;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

/**
 * Elite mob tracking module.
 */
public final class EliteMobTrackingModule implements TrackerModule {

    /** Minimum max health for a mob to count as "elite". */
    public static final float ELITE_MIN_HEALTH = 100F;

    /** Health ratio above which a mob is also treated as elite. */
    public static final double ELITE_HEALTH_RATIO = 3.0;

    /** Range for overhead display. */
    public static final double OVERHEAD_RANGE = 30.0;

    @Override
    public String id() {
        return "elite_mob_tracking";
    }

    @Override
    public boolean defaultEnabled() {
        return false;
    }

    /**
     * Looks the module up in TrackerModules by the same literal as id(), so the two strings must
     * stay identical or isActive will not reflect the toggle.
     */
    public static boolean isActive() {
        return TrackerModules.isEnabled("elite_mob_tracking");
    }
}
