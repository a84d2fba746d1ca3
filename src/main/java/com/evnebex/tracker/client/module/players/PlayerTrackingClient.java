/*
 * Wires the player-tracking feature into the client. Server position payloads are handed to
 * PlayerHighlightState on the client thread. Every client tick advances that state and, when its
 * watch list has changed, sends the list back to the server. The renderer and HUD hooks are
 * registered alongside, as are the @name hooks on sent chat and on every screen (the popup), and
 * disabling the module empties the highlight state.
 */
package com.evnebex.tracker.client.module.players;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.net.PlayerTrackNetworking;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;

public final class PlayerTrackingClient implements ClientTrackerModule {
    private boolean registered;

    @Override
    public String id() {
        return "player_tracking";
    }

    @Override
    public void registerClient() {
        // Guards against a second call registering the receiver, the tick listener and the
        // renderers twice.
        if (registered) {
            return;
        }
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(PlayerTrackNetworking.PositionPayload.TYPE,
                (payload, context) -> context.client().execute(() -> PlayerHighlightState.acceptPositions(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            PlayerHighlightState.tick();
            pushWatchList(client);
        });
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            AtMentionHandler.onChatSent(message);
            return true;
        });
        // The popup draws over each screen, and sees keys and clicks before the screen does.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            ScreenEvents.afterRender(screen).register((s, graphics, mouseX, mouseY, tickDelta) -> MentionInput.draw(s, graphics, mouseX, mouseY));
            ScreenKeyboardEvents.allowKeyPress(screen).register((s, event) -> !MentionInput.keyPressed(s, event));
            ScreenMouseEvents.allowMouseClick(screen).register((s, event) -> !MentionInput.mouseClicked(s, event));
        });
        PlayerHighlightRenderer.register();
        PlayerHighlightHud.register();
    }

    private static void pushWatchList(Minecraft minecraft) {
        if (!PlayerHighlightState.watchDirty() || minecraft.getConnection() == null || minecraft.level == null) {
            return;
        }
        // When the server has no receiver for the watch payload, the list is still marked sent, so
        // an unchanged list is not retried every tick.
        if (!ClientPlayNetworking.canSend(PlayerTrackNetworking.WatchPayload.TYPE)) {
            PlayerHighlightState.watchSent();
            return;
        }
        ClientPlayNetworking.send(new PlayerTrackNetworking.WatchPayload(PlayerHighlightState.watchIds()));
        PlayerHighlightState.watchSent();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (!enabled) {
            PlayerHighlightState.clear();
        }
    }
}
