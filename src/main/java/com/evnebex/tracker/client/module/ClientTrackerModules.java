/*
 * Collects the client modules, runs their client-side setup and forwards enabled-flag changes to
 * them. All state is static and lives for the whole client session. registerAll fills both
 * collections once. initializeClient then walks the modules in registration order and
 * notifyEnabledChanged finds a single module by id. If initializeClient runs before registerAll,
 * both loops see an empty list and do nothing.
 */
package com.evnebex.tracker.client.module;

import com.evnebex.tracker.client.module.coords.CustomCoordTrackingClient;
import com.evnebex.tracker.client.module.elite.EliteMobTrackingClient;
import com.evnebex.tracker.client.module.gateway.EndGatewayTrackingClient;
import com.evnebex.tracker.client.module.lag.LagSourceTrackingClient;
import com.evnebex.tracker.client.module.legacy.LegacyTrackingClient;
import com.evnebex.tracker.client.module.persistent.PersistentMobTrackingClient;
import com.evnebex.tracker.client.module.players.PlayerTrackingClient;
import com.evnebex.tracker.client.module.relations.RelationTrackingClient;
import com.evnebex.tracker.client.module.traders.TraderTrackingClient;
import com.evnebex.tracker.module.TrackerModules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Central registry of client modules. {@link #registerAll()} is the single list to extend when adding
 * a feature; {@link #initializeClient()} registers hooks and applies the current enabled state, and
 * {@link #notifyEnabledChanged(String, boolean)} forwards later changes.
 */
public final class ClientTrackerModules {
    /**
     * BY_ID serves the id lookups in notifyEnabledChanged, while ORDERED holds the same modules in
     * registration order for initialization and all().
     */
    private static final Map<String, ClientTrackerModule> BY_ID = new LinkedHashMap<>();
    private static final List<ClientTrackerModule> ORDERED = new ArrayList<>();
    private static boolean registered;

    private ClientTrackerModules() {}

    /** Adds every client module; later calls do nothing. Call before {@link #initializeClient()}. */
    public static void registerAll() {
        if (registered) {
            return;
        }
        // The flag is set before any module is added, so if register throws on a duplicate id, a
        // later call still returns early and does not re-add the modules that were already
        // registered.
        registered = true;
        register(new LegacyTrackingClient());
        register(new PlayerTrackingClient());
        register(new TraderTrackingClient());
        register(new PersistentMobTrackingClient());
        register(new LagSourceTrackingClient());
        register(new EliteMobTrackingClient());
        register(new EndGatewayTrackingClient());
        register(new RelationTrackingClient());
        register(new CustomCoordTrackingClient());
    }

    private static void register(ClientTrackerModule module) {
        // putIfAbsent returns the module that already holds the id. The throw then happens before
        // ORDERED.add, so the rejected module never reaches the ordered list and the earlier
        // module stays in both collections.
        if (BY_ID.putIfAbsent(module.id(), module) != null) {
            throw new IllegalStateException("duplicate tracker client module id: " + module.id());
        }
        ORDERED.add(module);
    }

    public static List<ClientTrackerModule> all() {
        // This is a read-only view over the live list, not a copy, so any module registered later
        // also shows up through it.
        return Collections.unmodifiableList(ORDERED);
    }

    /** Publishes every client renderer/listener, then applies the current module state. */
    public static void initializeClient() {
        // All modules have their hooks registered before any of them gets its first
        // onEnabledChanged call in the second loop.
        for (ClientTrackerModule module : ORDERED) {
            module.registerClient();
        }
        for (ClientTrackerModule module : ORDERED) {
            // This is the one call at client initialization that the interface describes. It
            // passes each module the flag currently stored in TrackerModules under its id.
            module.onEnabledChanged(TrackerModules.isEnabled(module.id()));
        }
    }

    /** Notifies a module that its enabled flag changed; unknown ids are ignored. */
    public static void notifyEnabledChanged(String id, boolean enabled) {
        ClientTrackerModule module = BY_ID.get(id);
        if (module != null) {
            module.onEnabledChanged(enabled);
        }
    }
}
