/*
 * Records each wandering trader when its entity loads on the server while the module is on, and
 * announces it once in chat to every player. Every 20 ticks it refreshes known traders from the
 * live entity, drops traders unseen for 72 000 ticks, and sends the full list to all players. Only
 * the entity-load hook adds records and only the tick removes them. init must run once to install
 * both hooks.
 */
package com.evnebex.tracker.module.traders;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.net.TraderNetworking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;

/**
 * 服务端 “流浪商人” 注册表，同时模块活动时，每秒向所有玩家广播一次定位信息
 */
public final class TraderTracker {
    private static final int SYNC_INTERVAL = 20;   // ticks, 每 1 秒广播一次位置
    /**
     * At 20 ticks per second, 72 000 ticks is 60 minutes. The age is measured against overworld
     * game time.
     */
    private static final int STALE_TICKS = 72_000;  // 60 分钟

    /**
     * The LinkedHashMap keeps snapshots in the order in which traders were first detected.
     */
    private static final Map<UUID, TraderRecord> TRADERS = new LinkedHashMap<>();
    private static int syncTimer;
    private static boolean initialized;

    private TraderTracker() {}

    /** 单个商人的最新状态。 */
    private static final class TraderRecord {
        final UUID uuid;
        /**
         * This is fixed at detection. Later lookups search only this dimension for the trader.
         */
        final String dimension;
        double x;
        double y;
        double z;
        int despawnTicks;
        /**
         * Game time of the last tick on which the entity was found. It starts at the level time of
         * the load event.
         */
        long lastSeen;
        /**
         * Sent with each snapshot. It stays true until a broadcast has reached at least one
         * player.
         */
        boolean justDetected = true;

        TraderRecord(WanderingTrader t) {
            this.uuid = t.getUUID();
            this.dimension = t.level().dimension().identifier().toString();
            this.x = t.getX();
            this.y = t.getY();
            this.z = t.getZ();
            this.despawnTicks = t.getDespawnDelay();
        }
    }


    /** 安装事件钩子，仅调用一次。 */
    public static void init() {
        if (initialized) return;
        initialized = true;

        ServerEntityEvents.ENTITY_LOAD.register(TraderTracker::onEntityLoaded);
        ServerTickEvents.END_SERVER_TICK.register(TraderTracker::serverTick);
    }

    private static void onEntityLoaded(Entity entity, ServerLevel level) {
        if (!WanderingTraderTrackingModule.isActive()) return;
        if (!(entity instanceof WanderingTrader trader)) return;
        // A trader that loads again from a chunk while still on record is ignored, so it is
        // neither re-announced nor reset.
        if (TRADERS.containsKey(trader.getUUID())) return;

        TraderRecord record = new TraderRecord(trader);
        record.lastSeen = level.getGameTime();
        TRADERS.put(record.uuid, record);
        TrackerMod.LOGGER.info("[tracker] trader: wandering trader appeared at {} {}", record.dimension, trader.blockPosition().toShortString());
        announce(level.getServer(), record);
    }

     // 每 20 tick (1 秒) 一次服务端游戏刻回调函数，用于：
     // 1. 刷新每个商人的当前位置
     // 2. 清除超过60分钟未见的商人
     // 3. 一次性批量广播最终的商人列表
    private static void serverTick(MinecraftServer server) {
        if (TRADERS.isEmpty() || !WanderingTraderTrackingModule.isActive()) return;
        if (++syncTimer < SYNC_INTERVAL) return;
        syncTimer = 0;

        // now comes from the overworld clock, while lastSeen comes from the trader's own level.
        // With no overworld, now is 0 and no record can go stale.
        long now = server.overworld() == null ? 0 : server.overworld().getGameTime();
        List<UUID> gone = new ArrayList<>();
        List<TraderNetworking.TraderSnap> snaps = new ArrayList<>(TRADERS.size());

        for (TraderRecord record : TRADERS.values()) {
            ServerLevel level = levelOf(server, record.dimension);
            // A record whose dimension has no loaded level is skipped this round: it is neither
            // sent nor aged out.
            if (level == null) continue;
            Entity e = level.getEntity(record.uuid);
            if (e instanceof WanderingTrader trader) {
                record.x = trader.getX();
                record.y = trader.getY();
                record.z = trader.getZ();
                record.despawnTicks = trader.getDespawnDelay();
                record.lastSeen = level.getGameTime();
            } else if (now - record.lastSeen > STALE_TICKS) {
                gone.add(record.uuid);
                continue;
            }
            snaps.add(new TraderNetworking.TraderSnap(record.uuid, record.dimension, record.x, record.y, record.z, record.despawnTicks, record.justDetected));
        }

        // Removal happens after the loop, so the map is not changed while its values are being
        // iterated.
        gone.forEach(TRADERS::remove);

        TraderNetworking.TraderListPayload payload = new TraderNetworking.TraderListPayload(snaps);
        boolean any = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
            any = true;
        }
        // 一旦至少广播一次，就清除 “刚发现” 标记
        if (any) TRADERS.values().forEach(r -> r.justDetected = false);
    }

     // 向所有玩家发送一条带有点击交互功能的系统消息，显示商人刚刚出现的坐标。
    private static void announce(MinecraftServer server, TraderRecord record) {
        if (server == null) return;
        // Math.floor before the int cast keeps negative coordinates on the block that contains
        // them, so x = -3.2 shows as -4 rather than -3. Clicking the coordinates runs /tracker
        // trader with the trader's UUID.
        MutableComponent coords = Component.literal("[" + (int) Math.floor(record.x) + ", " + (int) Math.floor(record.y) + ", " + (int) Math.floor(record.z) + "]")
                        .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)
                                        .withBold(true)
                                        .withClickEvent(new ClickEvent.RunCommand("/tracker trader " + record.uuid))
                                        .withHoverEvent(new HoverEvent.ShowText(Component.translatable("tracker.trader.click_hint"))));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(Component.translatable("tracker.trader.spawned", coords));
            player.sendSystemMessage(Component.translatable("tracker.trader.spawned_hint").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * A linear search that compares dimension id strings. It returns null when no loaded level has
     * that id.
     */
    private static ServerLevel levelOf(MinecraftServer server, String dimension) {
        for (ServerLevel l : server.getAllLevels()) {
            if (l.dimension().identifier().toString().equals(dimension)) return l;
        }
        return null;
    }
}
