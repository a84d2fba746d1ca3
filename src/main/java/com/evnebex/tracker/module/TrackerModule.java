/*
 * Contract every feature unit implements for TrackerModules: an id and a default state, plus
 * lifecycle hooks that do nothing unless overridden.
 */
package com.evnebex.tracker.module;

/** One feature unit with a unique id that can be enabled or disabled. */
public interface TrackerModule {
    /**
     * Must be unique among registered modules; it is also the config key.
     */
    String id();

    /**
     * Used whenever the config holds no stored value for this id.
     */
    boolean defaultEnabled();

    /** Called once per module during common initialization. */
    default void registerCommon() {}

    /** Called once per module during server initialization. */
    default void registerServer() {}

    /** Called when the enabled state changes, and once with the current state after common initialization. */
    default void onEnabledChanged(boolean enabled) {}
}
