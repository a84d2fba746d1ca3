/*
 * Keeps a table of mobs that picked up items, keyed by mob UUID in insertion order. onPickup
 * either refreshes an existing record or adds a numbered one, trims the table to MAX_RECORDS and
 * reports the whole sorted list at once. A once-a-second tick handler refreshes positions of
 * loaded mobs and sends the newest MAX_SYNCED records to every player. A stopping server empties
 * the table.
 */
package com.evnebex.tracker.module.persistent;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.net.PickedMobNetworking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 防强迫症玩家人生污点: records every mob that picks an item up, numbers it, and every so often
 * pushes the newest part of the numbered list to the players' HUD.
 *
 * <p>A mob holding no item (the common case) is never registered: only a successful pickup adds a
 * record, so untouched mobs cost nothing. Each mob keys by UUID, so one that grabs things over and
 * over stays a single numbered entry rather than flooding the list.
 */
public final class PickedMobTracker {
    /** How often changes are pushed to clients: once a second. */
    private static final int SYNC_INTERVAL = 20;

    /** Hard ceiling so a pathological mob farm cannot grow the table without bound. */
    private static final int MAX_RECORDS = 512;

    /** HUD cap: shows the most recent few, the rest reachable via the coordinate report. */
    private static final int MAX_SYNCED = 64;

    /**
     * Insertion order drives eviction. Updating a record never reinserts it, so the order stays
     * creation order.
     */
    private static final Map<UUID, PickedMobRecord> RECORDS = new LinkedHashMap<>();
    /**
     * Next number to hand out; it wraps back to 1 after 99999.
     */
    private static int nextId = 1;
    private static int syncTimer;
    private static boolean initialized;

    private PickedMobTracker() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(PickedMobTracker::serverTick);
        // The records belong to the world that stops, so the next world opened starts from none,
        // numbered from 1.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            RECORDS.clear();
            nextId = 1;
            syncTimer = 0;
        });
    }

    /**
     * Called when a mob takes an item off the floor. The stack is read from the item entity and
     * copied into the record.
     */
    public static void onPickup(Mob mob, ServerLevel level, ItemEntity item) {
        if (!PersistentMobTrackingModule.isActive()) {
            return;
        }

        ItemStack picked = item.getItem();
        if (picked.isEmpty()) {
            return;
        }

        // A mob already in the table keeps its number: the stack is replaced only by a non-empty
        // one, position and time are updated, and no report is sent.
        PickedMobRecord existing = RECORDS.get(mob.getUUID());
        if (existing != null) {
            existing.refreshStack(picked);
            existing.refresh(mob.blockPosition(), level.getGameTime());
            return;
        }

        if (nextId > 99999) {
            nextId = 1; // the label is 5 digits wide, so numbering starts over
        }

        PickedMobRecord record = new PickedMobRecord(nextId++, mob, picked, level.getGameTime());
        RECORDS.put(record.uuid(), record);
        // The new record is last in order, so eviction always removes older ones; adding a 513th
        // record drops the first one created.
        while (RECORDS.size() > MAX_RECORDS) {
            UUID oldest = RECORDS.keySet().iterator().next(); // insertion order: the earliest recorded goes first
            RECORDS.remove(oldest);
        }

        // After this log, every new record triggers a full report, so once ten records exist each
        // new pickup rewrites the report file.
        TrackerMod.LOGGER.info("[tracker] picked-mob: {} {} took {} x{} at {} {}",
                record.label(), mob.getType().toShortString(), picked.getHoverName().getString(),
                picked.getCount(), record.dimension(), record.pos().toShortString());

        // Announce the new record to all online players right away, rather than waiting out the
        // sync interval.
        PickedMobReport.report(level.getServer(), sorted());
    }

    private static void serverTick(MinecraftServer server) {
        // The counter does not advance while there are no records or the module is off.
        if (RECORDS.isEmpty() || !PersistentMobTrackingModule.isActive()) {
            return;
        }

        if (++syncTimer < SYNC_INTERVAL) {
            return;
        }

        syncTimer = 0;
        refreshPositions(server);
        broadcast(server);
    }

    /** Keep each record current while its chunk is loaded; an off-chunk mob keeps its last position. */
    private static void refreshPositions(MinecraftServer server) {
        for (PickedMobRecord record : RECORDS.values()) {
            ServerLevel level = levelOf(server, record);
            if (level == null) {
                continue;
            }

            // getEntity finds only entities loaded in that level; a mob not found, or no longer a
            // Mob, keeps its last position and lastSeen.
            Entity entity = level.getEntity(record.uuid());
            if (entity instanceof Mob mob) {
                record.refresh(mob.blockPosition(), level.getGameTime());
            }
        }
    }

    private static void broadcast(MinecraftServer server) {
        List<PickedMobNetworking.PickedMobSnap> snaps = new ArrayList<>();
        // The loop below walks this creation-ordered list from the end and stops at MAX_SYNCED, so
        // with 100 records the 64 newest are sent, newest first, even once numbering has wrapped.
        List<PickedMobRecord> ordered = new ArrayList<>(RECORDS.values());
        // Newest first: the HUD is a clipboard for whatever just happened, not a ledger.
        for (int i = ordered.size() - 1; i >= 0 && snaps.size() < MAX_SYNCED; i--) {
            snaps.add(ordered.get(i).snapshot());
        }

        PickedMobNetworking.PickedMobListPayload payload = new PickedMobNetworking.PickedMobListPayload(snaps);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The same payload object goes to every player, and it carries the newest records in
            // full each interval rather than only the changes.
            ServerPlayNetworking.send(player, payload);
        }
    }

    /** Every record, in ID order. */
    public static List<PickedMobRecord> sorted() {
        List<PickedMobRecord> list = new ArrayList<>(RECORDS.values());
        // Returns a new mutable list ordered by id, which differs from creation order once
        // numbering has wrapped.
        list.sort(Comparator.comparingInt(PickedMobRecord::id));
        return list;
    }

    public static Collection<PickedMobRecord> all() {
        // An unmodifiable copy, so callers cannot alter the table through it.
        return List.copyOf(RECORDS.values());
    }

    private static ServerLevel levelOf(MinecraftServer server, PickedMobRecord record) {
        for (ServerLevel level : server.getAllLevels()) {
            // Matches by dimension id; when no loaded level has that id, null is returned and the
            // record is skipped.
            if (level.dimension().identifier().equals(record.dimension())) {
                return level;
            }
        }

        return null;
    }
}
