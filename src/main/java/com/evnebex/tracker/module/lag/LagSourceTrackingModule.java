/*
 * An opt-in module, off by default, that gates LagProfiler through isActive. It registers the
 * clientbound hot-spot payload type on both sides and installs the server tick callbacks.
 */
package com.evnebex.tracker.module.lag;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.LagNetworking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Lag-source tracking — opt-in, so the profiler is inert until enabled.
 *
 * <p>The server-side profiler attributes tick cost to the entities, block entities and chunks that consume
 * it and reports the top offenders to every player. Nothing is persisted.
 */
public final class LagSourceTrackingModule implements TrackerModule {

    @Override
    public String id() {
        return "lag_source_tracking";
    }

    @Override
    public boolean defaultEnabled() {
        return false;
    }

    public static boolean isActive() {
        // LagProfiler reads this on every tick start and again before each report, so a toggle
        // takes effect from the next tick.
        return TrackerModules.isEnabled("lag_source_tracking");
    }

    @Override
    public void registerCommon() {
        // Clientbound hot spot list.
        PayloadTypeRegistry.clientboundPlay().register(
                LagNetworking.LagListPayload.TYPE, LagNetworking.LagListPayload.STREAM_CODEC);
    }

    @Override
    public void registerServer() {
        // Only registers the tick hooks; sampling still waits for isActive, so enabling the module
        // later needs no further setup here.
        LagProfiler.init();
    }
}
