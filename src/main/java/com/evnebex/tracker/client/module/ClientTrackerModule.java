package com.evnebex.tracker.client.module;

/**
 * A feature module's client-side hooks.
 *
 * <p>Each module is identified by one id; the client keeps its own registry
 * ({@link ClientTrackerModules}) that initializes and notifies modules.
 */
public interface ClientTrackerModule {
    /** Client module id, also used to look up the module's enabled flag. */
    String id();

    /** Registers client-only runtime hooks (renderers, HUD callbacks, events). */
    default void registerClient() {}

    /** Called when this module's enabled flag changes, and once at client initialization. */
    default void onEnabledChanged(boolean enabled) {}
}
