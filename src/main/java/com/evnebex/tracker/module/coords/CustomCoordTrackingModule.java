/*
 * Declares the custom coordinate feature as a module that starts disabled. isActive asks the
 * registry by id, so it returns false until the module is registered.
 */
package com.evnebex.tracker.module.coords;

import com.evnebex.tracker.module.ModuleIds;
import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

public final class CustomCoordTrackingModule implements TrackerModule {
    public static final String SAVED_COORD_KEY = "custom_coord_tracking.point";
    public static final double ANCHOR_DISTANCE = 12.0;
    public static final double NEAR_LIMIT = 24.0;
    @Override public String id() { return ModuleIds.CUSTOM_COORD_TRACKING; }
    @Override public boolean defaultEnabled() { return false; }
    public static boolean isActive() { return TrackerModules.isEnabled(ModuleIds.CUSTOM_COORD_TRACKING); }
}
