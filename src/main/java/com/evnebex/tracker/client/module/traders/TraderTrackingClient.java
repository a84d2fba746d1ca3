/*
 * Connects the trader tracker to client events. The trader list receiver hands payloads to
 * TraderState on the client thread, an end-of-tick hook advances its highlight clock, and the HUD
 * overlay is registered once. The static highlight entry point parses a UUID string and reports
 * the outcome in chat. onEnabledChanged drops all cached traders and highlights when the module is
 * switched off.
 */
package com.evnebex.tracker.client.module.traders;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.net.TraderNetworking;

import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Client half of the wandering-trader tracker: receives the trader list, ticks the highlight clock and
 * registers the overlay. Disabling the module clears the cached state.
 */
public final class TraderTrackingClient implements ClientTrackerModule {
    private boolean registered;

    @Override
    public String id() {
        return "wandering_trader_tracking";
    }

    @Override
    public void registerClient() {
        // Prevents duplicate receivers and tick listeners if registration runs again.
        if (registered) {
            return;
        }
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(TraderNetworking.TraderListPayload.TYPE,
                (payload, context) -> context.client().execute(() -> TraderState.accept(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(client -> TraderState.tick());
        TraderOverlay.register();
    }

    /**
     * Highlights the trader with the given UUID for {@link TraderState#HIGHLIGHT_TICKS} and reports the
     * result in chat. Returns 1 on success, 0 if the UUID is invalid or not a known trader.
     */
    public static int highlight(String rawUuid) {
        Minecraft minecraft = Minecraft.getInstance();
        UUID uuid;
        try {
            // Malformed text and an unknown trader both produce the same not-found message.
            uuid = UUID.fromString(rawUuid);
        } catch (IllegalArgumentException e) {
            feedback(minecraft, Component.translatable("tracker.trader.not_found"));
            return 0;
        }
        if (TraderState.highlight(uuid)) {
            feedback(minecraft, Component.translatable("tracker.trader.highlighted"));
            return 1;
        }
        feedback(minecraft, Component.translatable("tracker.trader.not_found"));
        return 0;
    }

    private static void feedback(Minecraft minecraft, Component message) {
        // The message is added to the local chat only and is not sent to the server.
        minecraft.gui.hud.getChat().addClientSystemMessage(message);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (!enabled) {
            TraderState.clear();
        }
    }
}
