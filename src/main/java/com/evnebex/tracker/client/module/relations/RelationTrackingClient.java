/*
 * Registers the receiver for relation list payloads, which stores each one in RelationState on the
 * client thread. It also registers the renderer that draws them, and a guard keeps both from being
 * registered twice.
 */
package com.evnebex.tracker.client.module.relations;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.module.relations.RelationModules;
import com.evnebex.tracker.net.RelationNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client half of the relation trackers. One payload carries the full set of drawable lines (villager
 * bed and job, zombie aggro, ender-dragon aggro); {@link RelationRenderer} draws them. The cached lines
 * are only cleared once every relation feature is off.
 */
public final class RelationTrackingClient implements ClientTrackerModule {
    private boolean registered;

    @Override
    public String id() {
        return "villager_poi_tracking";
    }

    @Override
    public void registerClient() {
        if (registered) {
            return;
        }
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(RelationNetworking.RelationListPayload.TYPE,
                (payload, context) -> context.client().execute(() -> RelationState.accept(payload)));
        RelationRenderer.register();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The cache is shared by every relation kind, so turning this module off keeps the lines
        // while zombie or dragon aggro tracking still needs them.
        if (!enabled && !RelationModules.zombieAggroActive() && !RelationModules.dragonAggroActive()) {
            RelationState.clear();
        }
    }
}
