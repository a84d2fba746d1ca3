/*
 * Exposes the tracker as a switchable module with the id legacy_tracking, enabled by default.
 * registerCommon registers the clientbound sync payload type and its codec. registerServer hooks
 * the tracker's events. isActive reads this module's enabled state, which LegacyTracker checks at
 * each death and on every tick.
 */
package com.evnebex.tracker.module.legacy;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.LegacyNetworking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class LegacyTrackingModule implements TrackerModule {

    @Override
    public String id() {
        return "legacy_tracking";
    }

    /** 默认开启。 */
    @Override
    public boolean defaultEnabled() {
        return true;
    }

    public static boolean isActive() {
        // Uses the same id string that id() returns, so the switch it queries is this module's
        // own.
        return TrackerModules.isEnabled("legacy_tracking");
    }

    @Override
    public void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(LegacyNetworking.LegacySyncPayload.TYPE,
                LegacyNetworking.LegacySyncPayload.STREAM_CODEC);
    }

    @Override
    public void registerServer() {
        LegacyTracker.init();
    }
}
