/*
 * Declares the player-tracking module, off by default. It registers the two payload types both
 * sides need, a serverbound watch list and a clientbound position list, and starts
 * PlayerWatchService on the server.
 */
package com.evnebex.tracker.module.players;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.PlayerTrackNetworking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** 玩家追踪：客户端向服务端声明持续追踪的目标，服务端定期向其推送目标位置。 */
public final class PlayerTrackingModule implements TrackerModule {
    @Override public String id() { return "player_tracking"; }
    @Override public boolean defaultEnabled() { return false; }

    /**
     * PlayerWatchService calls this on every server tick rather than caching it, so turning the
     * module off stops pushes on the next tick.
     */
    public static boolean isActive() {
        return TrackerModules.isEnabled("player_tracking");
    }

    @Override
    public void registerCommon() {
        PayloadTypeRegistry.serverboundPlay().register(PlayerTrackNetworking.WatchPayload.TYPE, PlayerTrackNetworking.WatchPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PlayerTrackNetworking.PositionPayload.TYPE, PlayerTrackNetworking.PositionPayload.STREAM_CODEC);
    }

    @Override
    public void registerServer() {
        PlayerWatchService.init();
    }
}
