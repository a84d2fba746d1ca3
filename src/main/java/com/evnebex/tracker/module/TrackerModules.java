/*
 * Keeps the tracker modules in a map for lookup by id and a list in registration order, and drives
 * their lifecycle from that list. registerAll must run before initializeCommon and
 * initializeServer, which iterate only the list. Enabled state lives in the config, read with the
 * module's default as the fallback and changed through setEnabled.
 */
package com.evnebex.tracker.module;

import com.evnebex.tracker.config.TrackerConfig;
import com.evnebex.tracker.module.coords.CustomCoordTrackingModule;
import com.evnebex.tracker.module.elite.EliteMobTrackingModule;
import com.evnebex.tracker.module.gateway.EndGatewayTrackingModule;
import com.evnebex.tracker.module.lag.LagSourceTrackingModule;
import com.evnebex.tracker.module.legacy.LegacyTrackingModule;
import com.evnebex.tracker.module.mobglow.MobGlowTrackingModule;
import com.evnebex.tracker.module.persistent.PersistentMobTrackingModule;
import com.evnebex.tracker.module.players.PlayerTrackingModule;
import com.evnebex.tracker.module.relations.RelationModules;
import com.evnebex.tracker.module.traders.WanderingTraderTrackingModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Owns the registry lifecycle; initializes common and server capabilities in stable registration order. */
public final class TrackerModules {
    private static final Map<String, TrackerModule> BY_ID = new LinkedHashMap<>();
    private static final List<TrackerModule> ORDERED = new ArrayList<>();
    /**
     * A second registerAll call returns at once instead of tripping the duplicate-id check.
     */
    private static boolean registered;

    private TrackerModules() {}

    public static void registerAll() {
        if (registered) return;
        registered = true;
        register(new LegacyTrackingModule());
        register(new PlayerTrackingModule());
        register(new WanderingTraderTrackingModule());
        register(new PersistentMobTrackingModule());
        register(new LagSourceTrackingModule());
        register(new EliteMobTrackingModule());
        register(new EndGatewayTrackingModule());
        register(new RelationModules.VillagerPoi());
        register(new RelationModules.ZombieAggro());
        register(new RelationModules.DragonAggro());
        register(new CustomCoordTrackingModule());
        register(new MobGlowTrackingModule());
    }

    public static void register(TrackerModule module) {
        // putIfAbsent keeps the first module; on a duplicate, nothing is added to the list before
        // the throw, so map and list stay in step.
        TrackerModule previous = BY_ID.putIfAbsent(module.id(), module);
        if (previous != null) throw new IllegalStateException("duplicate tracker module id: " + module.id());
        ORDERED.add(module);
    }

    /**
     * Read-only view; modules can be added only through register.
     */
    public static List<TrackerModule> all() { return Collections.unmodifiableList(ORDERED); }
    /**
     * Null for an unknown id.
     */
    public static TrackerModule byId(String id) { return BY_ID.get(id); }
    public static boolean isEnabled(TrackerModule module) {
        return TrackerConfig.get().get(module.id(), module.defaultEnabled());
    }
    public static boolean isEnabled(String id) {
        TrackerModule module = BY_ID.get(id);
        // An unknown id counts as disabled instead of throwing.
        return module != null && isEnabled(module);
    }

    public static boolean setEnabled(String id, boolean enabled) {
        TrackerModule module = BY_ID.get(id);
        if (module == null) throw new IllegalArgumentException("unknown tracker module: " + id);
        // The hook fires only when the config reports a real change; for example, disabling an
        // already-disabled module calls nothing. The return value is the requested state, not
        // whether it changed.
        boolean changed = TrackerConfig.get().set(id, enabled);
        if (changed) module.onEnabledChanged(enabled);
        return enabled;
    }

    public static void initializeCommon() {
        for (TrackerModule module : ORDERED) {
            // Every id and its default reach ensureKnown before any module's registerCommon runs.
            TrackerConfig.get().ensureKnown(module.id(), module.defaultEnabled());
        }
        for (TrackerModule module : ORDERED) module.registerCommon();
        // Each module gets its first onEnabledChanged only after all modules have run
        // registerCommon.
        for (TrackerModule module : ORDERED) module.onEnabledChanged(isEnabled(module));
    }

    public static void initializeServer() {
        // Uses the same registration order as common initialization.
        for (TrackerModule module : ORDERED) module.registerServer();
    }
}
