/*
 * Gives hostile mobs near players a glowing tag for a timed window, driven by one end-of-tick
 * server handler. Each tick first clears lapsed entries. Then, while the module is enabled, every
 * SCAN_INTERVAL ticks it queries each level that has players and lights monsters within RADIUS of
 * one of them. LIT holds each mob's expiry tick and OURS the mobs whose tag this code set, so
 * expiry and clearAll remove only tags this class added.
 */
package com.evnebex.tracker.module.mobglow;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.module.TrackerModules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * Highlights nearby monsters so they stand out — a native outline that shows through walls.
 *
 * <p>Scans every loaded dimension that has players, and only lights mobs within range of a player
 * in that same dimension. Lighting is idempotent, so each rescan restores a tag that was lost.
 */
public final class MobGlowTracker {
    /** UUID → tick at which that mob's highlight lapses. */
    private static final Map<UUID, Long> LIT = new HashMap<>();

    /** Mobs whose glowing tag was set by this tracker, so only those get it removed again. */
    private static final Set<UUID> OURS = new HashSet<>();

    private static int scanTimer;
    private static boolean initialized;
    /** Set once we log a scan failure, so a broken scan isn't logged 20 times a second. */
    private static boolean warned;
    /** Set once a lit mob has been seen actually glowing. */
    private static boolean glowingVerified;
    /** Last server seen ticking; used when clearing without a server at hand. */
    private static MinecraftServer currentServer;

    private MobGlowTracker() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        // Set before registering, so a second init call cannot add a second tick handler.
        initialized = true;

        ServerTickEvents.END_SERVER_TICK.register(MobGlowTracker::serverTick);
    }

    private static void serverTick(MinecraftServer server) {
        currentServer = server;
        long now = server.getTickCount();
        // Expiry runs before the scan in the same tick, so an entry lapsing now is removed first,
        // and a scan due this tick lights the mob again with a fresh window.
        expireDue(server, now);

        if (!TrackerModules.isEnabled("mob_glow_tracking")) {
            return;
        }

        // With SCAN_INTERVAL 10 the counter reaches 10 on every tenth enabled tick, so scans run
        // twice a second at the normal 20 ticks per second.
        if (++scanTimer < MobGlowTrackingModule.SCAN_INTERVAL) {
            return;
        }

        scanTimer = 0;
        try {
            scan(server, now);
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                TrackerMod.LOGGER.warn("[tracker] mob glow scan failed; will keep retrying", t);
            }
        }
    }

    /** Clear highlights whose window has lapsed. Runs even when the module is off so a disable mid-way still cleans up. */
    private static void expireDue(MinecraftServer server, long now) {
        LIT.entrySet().removeIf(entry -> {
            if (entry.getValue() > now) {
                return false;
            }

            UUID uuid = entry.getKey();
            Entity mob = findEntity(server, uuid);
            // Only drop the tag if this tracker was the one that set it.
            if (mob != null && OURS.remove(uuid)) {
                // Reached only when OURS still held the uuid, which remove reports as true, so a
                // tag set elsewhere is left alone. A mob not found in any level, say in an
                // unloaded chunk, stays in OURS while its entry is dropped: once a scan lights it
                // again, its next expiry or clearAll removes the tag it still carries.
                mob.setGlowingTag(false);
            }

            return true;
        });
    }

    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                return entity;
            }
        }

        return null;
    }

    /** One mob query per level with players, kept to monsters actually near a player. */
    private static void scan(MinecraftServer server, long now) {
        int hits = 0;

        for (ServerLevel level : server.getAllLevels()) {
            if (level.players().isEmpty()) {
                continue;
            }

            // The box spans the whole horizontal world, so the query itself does not limit range;
            // the predicate keeps only living, unremoved Enemy mobs close to some player in this
            // level.
            List<Mob> mobs = level.getEntities(EntityTypeTest.forClass(Mob.class), searchBox(),
                    mob -> mob instanceof Enemy && mob.isAlive() && !mob.isRemoved() && withinAnyPlayer(level, mob));
            for (Mob mob : mobs) {
                light(mob, now);
                hits++;
            }
        }

        // Scans fall 10 ticks apart, so exactly one scan in each 60-tick span has a remainder
        // below 10. For example, scans at 5, 15, 25 log at 5, 65 and 125, one line every three
        // seconds.
        if (hits > 0 && (now % 60) < MobGlowTrackingModule.SCAN_INTERVAL) {
            // LIT also holds mobs lit earlier that are now out of range; with 12 entries and 9
            // hits the log reports 3 out of range.
            int outOfRange = Math.max(0, LIT.size() - hits);
            TrackerMod.LOGGER.info("[tracker] mob glow: {} in range, {} total lit ({} out of range), outline active={}",
                    hits, LIT.size(), outOfRange, glowingVerified);
        }
    }

    /** The whole world horizontally, padded by RADIUS; vertical bounded, since per-player distance filters it. */
    private static AABB searchBox() {
        double h = MobGlowTrackingModule.RADIUS;
        double v = 2048;
        return new AABB(-Level.MAX_LEVEL_SIZE - h, -v, -Level.MAX_LEVEL_SIZE - h,
                Level.MAX_LEVEL_SIZE + h, v, Level.MAX_LEVEL_SIZE + h);
    }

    private static boolean withinAnyPlayer(ServerLevel level, Mob mob) {
        // Compares squared distances, so RADIUS 128 gives 16384. The distance is
        // three-dimensional, so height counts too.
        double r2 = MobGlowTrackingModule.RADIUS * MobGlowTrackingModule.RADIUS;
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(mob) <= r2) {
                return true;
            }
        }

        return false;
    }

    /** Keep a mob's tag fresh for another window; only set it once (a redundant set broadcasts flags). */
    private static void light(Mob mob, long now) {
        Long expiry = LIT.get(mob.getUUID());
        // A mob still inside its window keeps its original expiry, and LIT is not extended. The
        // window therefore ends HIGHLIGHT_TICKS after first lighting even if the mob stays in
        // range; the tag is only set again if something cleared it.
        if (expiry != null && expiry > now) {
            if (!mob.hasGlowingTag()) {
                mob.setGlowingTag(true);
                OURS.add(mob.getUUID());
            }
            if (!glowingVerified && mob.isCurrentlyGlowing()) {
                glowingVerified = true;
            }
            return;
        }

        // A new or lapsed entry sets the tag, claims it in OURS unless something else set it, and
        // starts a window, so a mob first lit at tick 1000 expires at tick 3400.
        if (!mob.hasGlowingTag()) {
            mob.setGlowingTag(true);
            OURS.add(mob.getUUID());
        }
        LIT.put(mob.getUUID(), now + MobGlowTrackingModule.HIGHLIGHT_TICKS);
        if (!glowingVerified && mob.isCurrentlyGlowing()) {
            glowingVerified = true;
        }
    }

    /** Removes every outline this tracker set; without a server, the last one seen ticking is used. */
    public static void clearAll(MinecraftServer server) {
        MinecraftServer target = server != null ? server : currentServer;
        if (target != null) {
            for (ServerLevel level : target.getAllLevels()) {
                for (UUID uuid : OURS) {
                    Entity entity = level.getEntity(uuid);
                    if (entity != null) {
                        entity.setGlowingTag(false);
                    }
                }
            }
        }

        // Both tables are emptied even when no server was known or an entity was not found, so
        // later expiry never touches those mobs.
        LIT.clear();
        OURS.clear();
    }
}
