/*
 * Holds the highlight list, its expiry clock and the positions received from the server.
 * Highlights are keyed by UUID and carry an absolute expiry tick on a counter that only tick()
 * advances, and remaining() reads against that counter live. Any change to the set of highlighted
 * players raises watchDirty, which stays set until watchSent clears it. Synced positions are kept
 * separately and survive expiry; only clear empties them.
 */
package com.evnebex.tracker.client.module.players;

import com.evnebex.tracker.net.PlayerTrackNetworking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * 高光列表与同步位置的状态。
 *
 * <p>时长按客户端自己的 tick 在本地计算；服务端下发的位置见 {@link #acceptPositions}。
 */
public final class PlayerHighlightState {
    /** 一次高光的持续时间：10 分钟（12000 tick）。到期后高光消失，再次 @ 即刷新回满。 */
    public static final int HIGHLIGHT_TICKS = 10 * 60 * 20;

    /**
     * Insertion-ordered, so active() and the watch lists keep the order in which players were
     * first highlighted. Re-highlighting an existing UUID replaces its entry but keeps its place.
     */
    private static final Map<UUID, Entry> ACTIVE = new LinkedHashMap<>();
    /**
     * Entries are only added or overwritten per UUID. Positions for players no longer highlighted
     * stay until clear.
     */
    private static final Map<UUID, SyncedPosition> POSITIONS = new LinkedHashMap<>();

    /** 客户端本地 tick 计数。 */
    private static int clientTicks;

    /** 监视名单是否变过，需要向服务端重新上报。 */
    private static boolean watchDirty = true;

    private PlayerHighlightState() {
    }

    /** 一条高光。{@code untilTick} 是到期的绝对 tick，与 {@link #clientTicks} 比较。 */
    public record Entry(UUID uuid, String name, int untilTick) {
        public int remaining() {
            return Math.max(0, untilTick - clientTicks);
        }
    }

    /** 客户端缓存的一帧同步位置。 */
    public record SyncedPosition(String dimension, Vec3 pos) {
    }

    /**
     * 推进本地时钟并移除到期的高光；名单有变化时标记需要重新上报。
     */
    public static void tick() {
        clientTicks++;
        // Expiry uses >=, so an entry added at tick t ends exactly at tick t + 12000.
        boolean changed = ACTIVE.entrySet().removeIf(entry -> clientTicks >= entry.getValue().untilTick());
        if (changed) {
            watchDirty = true;
        }
    }

    /** 开始（或刷新）对一个玩家的高光，10 分钟从现在起算。同一玩家再 @ 即刷新回满。 */
    public static void highlight(UUID uuid, String name) {
        // Example: at clientTicks 500, the entry expires at 12500.
        ACTIVE.put(uuid, new Entry(uuid, name, clientTicks + HIGHLIGHT_TICKS));
        watchDirty = true;
    }

    public static Collection<Entry> active() {
        // Returns an immutable snapshot, so callers can iterate while tick() removes entries.
        return List.copyOf(ACTIVE.values());
    }

    /**
     * 清空全部高光与同步位置。
     */
    public static void clear() {
        if (!ACTIVE.isEmpty()) {
            // Only a non-empty list counts as a change; clearing positions alone needs no new
            // report.
            watchDirty = true;
        }
        ACTIVE.clear();
        POSITIONS.clear();
    }

    /**
     * 写入服务端下发的位置，覆盖同一玩家的旧值。
     */
    public static void acceptPositions(PlayerTrackNetworking.PositionPayload payload) {
        for (PlayerTrackNetworking.Position position : payload.positions()) {
            POSITIONS.put(position.uuid(),
                    new SyncedPosition(position.dimension(), new Vec3(position.x(), position.y(), position.z())));
        }
    }

    public static SyncedPosition position(UUID uuid) {
        return POSITIONS.get(uuid);
    }

    /* ---------------- 服务端同步 ---------------- */

    /** 监视名单有没有变过：{@code true} 表示该向服务端上报一次新名单了。 */
    public static boolean watchDirty() {
        return watchDirty;
    }

    public static void watchSent() {
        watchDirty = false;
    }

    /** 当前要监视的 UUID 集合（即高光名单）。 */
    public static List<UUID> watchIds() {
        // The keys are already unique; the set copy only keeps insertion order in a mutable list.
        return new ArrayList<>(new LinkedHashSet<>(ACTIVE.keySet()));
    }

    /** 某个玩家高光的剩余 tick；未高光时为 0。 */
    public static int remaining(UUID uuid) {
        Entry entry = ACTIVE.get(uuid);
        return entry == null ? 0 : entry.remaining();
    }

    /** 一条同步位置是否处于当前维度。 */
    public static boolean sameDimension(SyncedPosition position, String clientDimension) {
        return position != null && position.dimension().equals(clientDimension);
    }

    public static Set<UUID> watchedIds() {
        return new LinkedHashSet<>(ACTIVE.keySet());
    }
}
