/*
 * Holds the client's copy of the server's death snapshots, keyed by id in arrival order, plus the
 * id of the one being highlighted. accept rebuilds the map from each sync and drops the highlight
 * if its id is gone, so active() yields either null or a snapshot that exists. show and hide move
 * the highlight, while the renderer and HUD read it through active, all and isCurrentDimension.
 */
package com.evnebex.tracker.client.module.legacy;

import com.evnebex.tracker.net.LegacyNetworking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

/** 客户端侧的死亡快照集合。服务器发来的同步是覆盖式的。 */
public final class LegacyHighlightState {
    /**
     * Insertion order is the order HUD lines appear in. A repeated id within one payload keeps its
     * first position but the last snapshot.
     */
    private static final Map<String, LegacyNetworking.DeathSnap> SNAPSHOTS = new LinkedHashMap<>();
    /** 当前高亮的快照 ID。null = 什么都不显示。 */
    private static String activeId;

    private LegacyHighlightState() {}

    /** 收到服务器发来的快照。覆盖。 */
    public static void accept(LegacyNetworking.LegacySyncPayload payload) {
        SNAPSHOTS.clear();
        for (LegacyNetworking.DeathSnap snap : payload.deaths()) {
            SNAPSHOTS.put(snap.id(), snap);
        }
        if (activeId != null && !SNAPSHOTS.containsKey(activeId)) {
            activeId = null;
        }
    }

    /** 每 client tick 调用。目前无事可做。 */
    public static void tick() {
    }

    /** 高亮这个快照；ID 未知时返回 false。 */
    public static boolean show(String id) {
        // Only ids from the latest sync can be highlighted; an unknown id leaves the current
        // highlight as it was.
        if (!SNAPSHOTS.containsKey(id)) {
            return false;
        }
        activeId = id;
        return true;
    }

    public static void hide() {
        activeId = null;
    }

    public static boolean hasAnything() {
        return !SNAPSHOTS.isEmpty();
    }

    /** 当前处于高亮状态的快照（没有则为 null）。 */
    public static LegacyNetworking.DeathSnap active() {
        return activeId == null ? null : SNAPSHOTS.get(activeId);
    }

    public static boolean isVisible(LegacyNetworking.DeathSnap snap) {
        return snap != null && snap.id().equals(activeId);
    }

    public static Collection<LegacyNetworking.DeathSnap> all() {
        // Returns an unmodifiable copy, so a later sync replacing the map does not disturb a
        // caller's iteration.
        return List.copyOf(SNAPSHOTS.values());
    }

    public static List<String> ids() {
        // A mutable copy in map order; editing it does not change the state.
        return new ArrayList<>(SNAPSHOTS.keySet());
    }

    /** 该快照是否处于客户端当前所在的维度。 */
    public static boolean isCurrentDimension(LegacyNetworking.DeathSnap snap) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Returns false when no level is loaded, e.g. before joining a world, or when snap is
        // null.
        if (level == null || snap == null) {
            return false;
        }
        Identifier here = level.dimension().identifier();
        // Compares the dimension as "namespace:path" text, so the snapshot's dimension string must
        // match that form exactly, e.g. "minecraft:the_nether".
        return here.toString().equals(snap.dimension());
    }
}
