/*
 * An opt-in tracker module with the id "end_gateway_tracking", off by default, that also holds the
 * gateway highlight duration (200 * 60 = 12000 ticks) and the search radius in chunks.
 */
package com.evnebex.tracker.module.gateway;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

/**
 * End gateway tracking module.
 */
public final class EndGatewayTrackingModule implements TrackerModule {

    /** How long a gateway stays highlighted, in ticks. */
    public static final int HIGHLIGHT_TICKS = 200 * 60;

    /** Search radius in chunks. */
    public static final int SEARCH_CHUNKS = 16;

    @Override
    public String id() {
        return "end_gateway_tracking";
    }

    @Override
    public boolean defaultEnabled() {
        return false;
    }

    /** True when the module is enabled. */
    public static boolean isActive() {
        // Uses the same literal as id(); renaming one without the other breaks the lookup.
        return TrackerModules.isEnabled("end_gateway_tracking");
    }
}
