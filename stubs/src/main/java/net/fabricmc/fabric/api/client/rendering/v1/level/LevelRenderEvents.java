// Stand-in for Fabric API's level render events: only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    private LevelRenderEvents() {
    }

    /** Fired each frame in the world pass, when gizmos are collected. */
    public static final Event<BeforeGizmos> BEFORE_GIZMOS = new Event<>(listeners -> context ->
            listeners.forEach(listener -> listener.beforeGizmos(context)));

    @FunctionalInterface
    public interface BeforeGizmos {
        void beforeGizmos(LevelRenderContext context);
    }
}
