/*
 * Groups the three relation-tracking modules, each off by default. All three register the same
 * relation payload and call RelationCollector.init, whose own flag installs a single shared tick
 * hook however many modules are set up. The static helpers at the bottom give RelationCollector
 * each module's current enabled state, looked up by id.
 */
package com.evnebex.tracker.module.relations;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.RelationNetworking;

public final class RelationModules {
    private RelationModules() {}

    /** 村民床 / 工作站：追踪村民的床与工作站位置。 */
    public static final class VillagerPoi implements TrackerModule {
        @Override public String id() { return "villager_poi_tracking"; }
        @Override public boolean defaultEnabled() { return false; }
        @Override public void registerCommon() { RelationNetworking.registerPayload(); }
        @Override public void registerServer() { RelationCollector.init(); }
    }

    /** 僵尸仇恨：追踪僵尸与其攻击目标。 */
    public static final class ZombieAggro implements TrackerModule {
        @Override public String id() { return "zombie_aggro_tracking"; }
        @Override public boolean defaultEnabled() { return false; }
        @Override public void registerCommon() { RelationNetworking.registerPayload(); }
        @Override public void registerServer() { RelationCollector.init(); }
    }

    /** 末影龙仇恨：追踪末影龙与其目标（无目标时取最近的玩家）。 */
    public static final class DragonAggro implements TrackerModule {
        @Override public String id() { return "dragon_aggro_tracking"; }
        @Override public boolean defaultEnabled() { return false; }
        @Override public void registerCommon() { RelationNetworking.registerPayload(); }
        @Override public void registerServer() { RelationCollector.init(); }
    }

    /**
     * These id strings must match the id() values above, because the enabled state is looked up by
     * string. RelationCollector calls all three on every server tick.
     */
    public static boolean villagerPoiActive() { return TrackerModules.isEnabled("villager_poi_tracking"); }
    public static boolean zombieAggroActive() { return TrackerModules.isEnabled("zombie_aggro_tracking"); }
    public static boolean dragonAggroActive() { return TrackerModules.isEnabled("dragon_aggro_tracking"); }
}
