/*
 * Registers the legacy death-tracker's client hooks: the sync receiver, a per-tick call, the gizmo
 * renderer and the HUD list. Each payload is handed to the client thread through execute before
 * LegacyHighlightState.accept runs. This keeps its plain static maps from being written on the
 * network thread while rendering reads them.
 */
package com.evnebex.tracker.client.module.legacy;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.net.LegacyNetworking;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

/** Client wiring for the legacy death-tracker module. */
public final class LegacyTrackingClient implements ClientTrackerModule {
    /** HUD 层的注册表 ID。 */
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("moreswitchtracker", "legacy_countdown");

    /**
     * Guards registerClient so a second call cannot add duplicate receivers, tick listeners or
     * render callbacks.
     */
    private boolean registered;

    @Override
    public String id() {
        return "legacy_tracking";
    }

    @Override
    public void registerClient() {
        if (registered) {
            return;
        }
        registered = true;

        ClientPlayNetworking.registerGlobalReceiver(LegacyNetworking.LegacySyncPayload.TYPE,
                (payload, context) -> context.client().execute(
                        () -> LegacyHighlightState.accept(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(client -> LegacyHighlightState.tick());
        LegacyGizmoRenderer.register();
        HudElementRegistry.addLast(HUD_ID, LegacyHud::render);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Only disabling acts here; snapshots are kept, so after re-enabling nothing is
        // highlighted until show is called again.
        if (!enabled) {
            // 模块关闭时一并取消高亮。
            LegacyHighlightState.hide();
        }
    }
}
