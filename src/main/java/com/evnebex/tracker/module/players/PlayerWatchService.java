/*
 * Keeps, for each watcher UUID, the set of player UUIDs that watcher asked to follow, filled by
 * the watch-payload receiver. Every 10 active ticks it sends each online watcher the dimension and
 * coordinates of its online targets. The receiver and the tick hook both touch the map on the
 * server thread, so it is shared without locking. Nothing is received or pushed until init has
 * run.
 */
package com.evnebex.tracker.module.players;

import com.evnebex.tracker.net.PlayerTrackNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 跟踪服务：保存每个观察者的监视名单，模块开关生效时周期性推送这些目标的坐标更新。 */
public final class PlayerWatchService {
    private static final int PUSH_INTERVAL = 10;   // ticks, 每 0.5 秒推送一次

    /**
     * Each watch payload replaces the watcher's whole set. An empty list keeps the entry, but
     * nothing is sent to that watcher.
     */
    private static final Map<UUID, Set<UUID>> WATCHERS = new HashMap<>();
    private static int timer;
    private static boolean initialized;

    private PlayerWatchService() {}

    public static void init() {
        // The flag turns repeat calls into no-ops, so the receiver and the tick hook are
        // registered once. The receiver passes its work to server.execute, so WATCHERS is only
        // changed on the server thread that also runs serverTick.
        if (initialized) return;
        initialized = true;

        // 接收客户端发来的观察名单
        ServerPlayNetworking.registerGlobalReceiver(PlayerTrackNetworking.WatchPayload.TYPE, (payload, context) ->
                context.server().execute(() -> WATCHERS.put(context.player().getUUID(), new HashSet<>(payload.targets()))));

        ServerTickEvents.END_SERVER_TICK.register(PlayerWatchService::serverTick);
    }

    private static void serverTick(MinecraftServer server) {
        if (WATCHERS.isEmpty() || !PlayerTrackingModule.isActive()) return;
        // The counter only advances while someone is watching and the module is on, so the first
        // push comes after 10 such ticks.
        if (++timer < PUSH_INTERVAL) return;
        timer = 0;

        List<UUID> offline = new ArrayList<>();
        for (Map.Entry<UUID, Set<UUID>> entry : WATCHERS.entrySet()) {
            ServerPlayer watcher = server.getPlayerList().getPlayer(entry.getKey());
            // Offline watchers are collected here and removed after the loop, since removing from
            // a HashMap while iterating its entry set would throw ConcurrentModificationException.
            if (watcher == null) { offline.add(entry.getKey()); continue; }
            Set<UUID> targets = entry.getValue();
            if (targets.isEmpty()) continue;

            List<PlayerTrackNetworking.Position> positions = new ArrayList<>(targets.size());
            for (UUID targetId : targets) {
                ServerPlayer target = server.getPlayerList().getPlayer(targetId);
                // Offline targets are skipped without notice but stay in the set, so they are
                // reported again once they are back online.
                if (target == null) continue;
                positions.add(new PlayerTrackNetworking.Position(targetId, target.level().dimension().identifier().toString(), target.getX(), target.getY(), target.getZ()));
            }
            if (!positions.isEmpty()) {
                ServerPlayNetworking.send(watcher, new PlayerTrackNetworking.PositionPayload(positions));
            }
        }
        offline.forEach(WATCHERS::remove);
    }
}
