/*
 * Holds one player death. The facts captured at construction (who, dimension, block position, game
 * time, cause) never change. LegacyTracker drives the mutable tracking state each tick. Drops live
 * in an insertion-ordered map keyed by item UUID. The two countdowns start at the tracker's
 * constants and are lowered only from outside, through their setters. The announced and finished
 * flags let the tracker send its no-drops notice and its final summary at most once.
 */
package com.evnebex.tracker.module.legacy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * 一条死亡记录：死者是谁、在哪、什么时候、因为什么，以及死后认领到的那些掉落物。
 * 剩余时间与保留时间都是自己数的 tick。
 */
public final class DeathRecord {
    private final String id;
    private final UUID playerUuid;
    private final String playerName;
    private final Identifier dimension;
    private final BlockPos pos;
    private final long deathGameTime;
    private final Component cause;
    /** 到这个 tick 为止，死点附近新冒出来的掉落物才算本次死亡的掉落。 */
    private final long collectUntilGameTime;

    /**
     * Keyed by item entity UUID, so adding the same drop twice replaces it instead of duplicating
     * it, and insertion order is kept for summaries and sync snapshots.
     */
    private final Map<UUID, TrackedDrop> drops = new LinkedHashMap<>();

    /** 自己数的「还剩多少 tick」，区块加载时逐 tick 递减。 */
    private int remainingTicks = LegacyTracker.DESPAWN_TICKS;
    /**
     * Set once the no-drops case has been handled; together with an empty drop map it marks the
     * record as done.
     */
    private boolean announced;
    /**
     * Guards the final summary so that it is attempted once per record.
     */
    private boolean finished;

    public DeathRecord(String id, UUID playerUuid, String playerName, Identifier dimension,
                       BlockPos pos, long deathGameTime, Component cause, long collectTicks) {
        this.id = id;
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        this.dimension = dimension;
        this.pos = pos;
        this.deathGameTime = deathGameTime;
        this.cause = cause;
        // The window closes at an absolute game time. For example, a death at tick 1000 with 40
        // collect ticks accepts drops up to and including tick 1040.
        this.collectUntilGameTime = deathGameTime + collectTicks;
    }

    public String id() { return id; }
    public UUID playerUuid() { return playerUuid; }
    public String playerName() { return playerName; }
    public Identifier dimension() { return dimension; }
    public BlockPos pos() { return pos; }
    public long deathGameTime() { return deathGameTime; }
    public Component cause() { return cause; }
    public long collectUntilGameTime() { return collectUntilGameTime; }

    /**
     * Returns the live map, not a copy; the tracker clears drops through this reference when a
     * record is discarded.
     */
    public Map<UUID, TrackedDrop> drops() { return drops; }

    public List<TrackedDrop> dropList() {
        // An immutable snapshot of the current values, so iterating it is unaffected by later puts
        // into the map or clears of it.
        return List.copyOf(drops.values());
    }

    public void addDrop(TrackedDrop drop) {
        drops.put(drop.uuid(), drop);
    }

    public int remainingTicks() { return remainingTicks; }
    public void remainingTicks(int remainingTicks) { this.remainingTicks = remainingTicks; }
    public boolean announced() { return announced; }
    public void announced(boolean announced) { this.announced = announced; }
    public boolean finished() { return finished; }
    public void finished(boolean finished) { this.finished = finished; }

    /** 自己数的保留时间：区块加载时逐 tick 扣，归零即移除。 */
    private int retentionTicks = LegacyTracker.RETENTION_TICKS;

    public int retentionTicks() { return retentionTicks; }
    public void retentionTicks(int retentionTicks) { this.retentionTicks = retentionTicks; }

    /** 有掉落且所有掉落都不在世界里了（含合并/取走）。 */
    public boolean allDropsGone() {
        // A record with no drops never counts as all gone here; the tracker finishes that case
        // through the announced flag instead.
        if (drops.isEmpty()) return false;
        for (TrackedDrop drop : drops.values()) {
            // A single drop that stillInWorld reports as present keeps the record open.
            if (drop.stillInWorld()) return false;
        }
        return true;
    }

}
