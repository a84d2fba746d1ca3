/*
 * Holds the string ids of the twelve tracker modules; a module that returns one of these from id()
 * has its enabled flag stored under that string in the tracker config.
 */
package com.evnebex.tracker.module;

/** Stable module identifiers. */
public final class ModuleIds {
    /**
     * Values must stay distinct, because TrackerModules.register throws on a second module with
     * the same id.
     */
    public static final String LEGACY_TRACKING = "legacy_tracking";
    public static final String PLAYER_TRACKING = "player_tracking";
    public static final String WANDERING_TRADER_TRACKING = "wandering_trader_tracking";
    public static final String PERSISTENT_MOB_TRACKING = "persistent_mob_tracking";
    public static final String LAG_SOURCE_TRACKING = "lag_source_tracking";
    public static final String ELITE_MOB_TRACKING = "elite_mob_tracking";
    public static final String END_GATEWAY_TRACKING = "end_gateway_tracking";
    public static final String VILLAGER_POI_TRACKING = "villager_poi_tracking";
    public static final String ZOMBIE_AGGRO_TRACKING = "zombie_aggro_tracking";
    public static final String DRAGON_AGGRO_TRACKING = "dragon_aggro_tracking";
    public static final String CUSTOM_COORD_TRACKING = "custom_coord_tracking";
    public static final String MOB_GLOW_TRACKING = "mob_glow_tracking";

    /**
     * Only constants, so instances are blocked.
     */
    private ModuleIds() {}
}
