/*
 * Holds the latest relation lines from the server. Each payload replaces the whole set, and the
 * renderer reads it as a fresh copy.
 */
package com.evnebex.tracker.client.module.relations;

import com.evnebex.tracker.net.RelationNetworking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RelationState {
    /**
     * Keyed by kind, source and target, so duplicate lines in one payload collapse to the last one
     * while keeping the first one's position in iteration order.
     */
    private static final Map<String, RelationNetworking.RelationSnap> LINES = new LinkedHashMap<>();

    private RelationState() {
    }

    public static void accept(RelationNetworking.RelationListPayload payload) {
        LINES.clear();
        for (RelationNetworking.RelationSnap snap : payload.relations()) {
            LINES.put(key(snap), snap);
        }
    }

    public static List<RelationNetworking.RelationSnap> lines() {
        return new ArrayList<>(LINES.values());
    }

    public static void clear() {
        LINES.clear();
    }

    private static String key(RelationNetworking.RelationSnap snap) {
        return snap.kind() + "|" + snap.source() + "|" + snap.targetId();
    }

    /**
     * Returns opaque ARGB colours. Job and zombie lines share one colour, bed and dragon lines
     * share another, and any other kind is white.
     */
    public static int color(String kind) {
        return switch (kind) {
            case "villager_job", "zombie_aggro" -> 0xFFFF3B30;
            case "villager_bed", "dragon_aggro" -> 0xFF3B82F6;
            default -> 0xFFFFFFFF;
        };
    }

    public static boolean isLocal(UUID uuid) {
        return uuid != null;
    }
}
