/*
 * Keeps the client's copy of the server's trader list and a separate set of highlight deadlines
 * measured on a local tick counter. accept replaces the list and plays a spawn cue for newly
 * flagged traders. tick advances the counter and expires highlights, and highlight starts one. The
 * overlay reads positions, highlight state and clock strings, and everything is static and updated
 * by the client-thread networking and tick hooks.
 */
package com.evnebex.tracker.client.module.traders;

import com.evnebex.tracker.net.TraderNetworking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Client cache of the server's trader list, plus per-trader client-side highlights that expire
 * {@link #HIGHLIGHT_TICKS} client ticks after they were set. */
public final class TraderState {
    /** 10 minutes at 20 TPS. */
    public static final int HIGHLIGHT_TICKS = 20 * 60 * 10;
    /** Insertion-ordered: the order the server sent. */
    private static final Map<UUID, TraderNetworking.TraderSnap> TRADERS = new LinkedHashMap<>();
    /** Highlighted traders -> the client-tick deadline at which each highlight ends. */
    private static final Map<UUID, Integer> HIGHLIGHTS = new LinkedHashMap<>();
    /**
     * Counts client ticks, and highlight deadlines are absolute values on this counter.
     */
    private static int clientTicks;

    private TraderState() {
    }

    public static void accept(TraderNetworking.TraderListPayload payload) {
        // Sound only for a trader flagged as just detected whose UUID is not yet known here.
        for (TraderNetworking.TraderSnap snap : payload.traders()) {
            if (snap.justDetected() && !TRADERS.containsKey(snap.uuid())) {
                TraderSounds.playSpawnAlert();
            }
        }
        TRADERS.clear();
        for (TraderNetworking.TraderSnap snap : payload.traders()) {
            TRADERS.put(snap.uuid(), snap);
        }
        // Highlights of traders no longer in the list are dropped.
        HIGHLIGHTS.keySet().removeIf(uuid -> !TRADERS.containsKey(uuid));
    }

    /** Advance the local clock and drop expired highlights. */
    public static void tick() {
        clientTicks++;
        // A highlight set at tick 100 ends at 12,100 and is removed on the tick the counter
        // reaches that value.
        HIGHLIGHTS.entrySet().removeIf(entry -> clientTicks >= entry.getValue());
    }

    public static List<TraderNetworking.TraderSnap> traders() {
        return new ArrayList<>(TRADERS.values());
    }

    /** True if the UUID names a trader in the current list; that trader is then highlighted. */
    public static boolean highlight(UUID uuid) {
        if (!TRADERS.containsKey(uuid)) {
            return false;
        }
        // Highlighting a trader that is already highlighted restarts its full window.
        HIGHLIGHTS.put(uuid, clientTicks + HIGHLIGHT_TICKS);
        return true;
    }

    public static boolean isHighlighted(UUID uuid) {
        return HIGHLIGHTS.containsKey(uuid);
    }

    public static int highlightRemaining(UUID uuid) {
        Integer until = HIGHLIGHTS.get(uuid);
        // A deadline of 12,100 at tick 11,900 leaves 200 ticks, shown as 0:10. Traders that are
        // not highlighted give 0.
        return until == null ? 0 : Math.max(0, until - clientTicks);
    }

    /** Module off -> drop everything. */
    public static void clear() {
        TRADERS.clear();
        HIGHLIGHTS.clear();
    }

    /** Marker anchor: 0.4 above the loaded entity's bounding box, else 2.4 above the sent position. */
    public static Vec3 position(TraderNetworking.TraderSnap snap) {
        Entity entity = Minecraft.getInstance().level == null
                ? null : Minecraft.getInstance().level.getEntity(snap.uuid());
        if (entity != null) {
            return entity.position().add(0.0D, entity.getBbHeight() + 0.4D, 0.0D);
        }
        return new Vec3(snap.x(), snap.y() + 2.4D, snap.z());
    }

    public static double distance(TraderNetworking.TraderSnap snap) {
        if (Minecraft.getInstance().player == null) {
            // Returns the largest double when there is no player instead of measuring from
            // nowhere.
            return Double.MAX_VALUE;
        }
        return Minecraft.getInstance().player.position().distanceTo(position(snap));
    }

    /** Formats a tick count as {@code M:SS}. */
    public static String clock(int ticks) {
        // Negative counts clamp to zero and partial seconds are dropped, so 1,250 ticks is 62
        // seconds, formatted as 1:02.
        int totalSeconds = Math.max(0, ticks) / 20;
        return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
