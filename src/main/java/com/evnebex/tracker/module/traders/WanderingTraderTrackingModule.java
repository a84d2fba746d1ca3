/*
 * Registers the clientbound trader list payload and, on the server, starts TraderTracker. The
 * module is off by default, and isActive is what TraderTracker checks before recording or
 * broadcasting traders.
 */
package com.evnebex.tracker.module.traders;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.TraderNetworking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * 流浪商人追踪模块
 */
public final class WanderingTraderTrackingModule implements TrackerModule {

    public static final double OVERHEAD_RANGE = 30.0;

    @Override public String id() { return "wandering_trader_tracking"; }
    @Override public boolean defaultEnabled() { return false; }

    /**
     * TraderTracker checks this on each entity load and on each server tick.
     */
    public static boolean isActive() {
        return TrackerModules.isEnabled("wandering_trader_tracking");
    }

    @Override
    public void registerCommon() {
        // 注册商人列表payload。
        PayloadTypeRegistry.clientboundPlay().register(TraderNetworking.TraderListPayload.TYPE, TraderNetworking.TraderListPayload.STREAM_CODEC);
    }

    @Override
    public void registerServer() {
        TraderTracker.init();
    }
}
