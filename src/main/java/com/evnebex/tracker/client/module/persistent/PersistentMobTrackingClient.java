/*
 * Client side of persistent mob tracking. It stores the server's picked-mob list in
 * PickedMobHighlightState on the client thread, ticks that state every client tick, and installs
 * the highlight renderer. onChatSent intercepts a message made only of "#" and one to five digits.
 * It highlights the mob with that id and reports the result as a client-side system message.
 */
package com.evnebex.tracker.client.module.persistent;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.PickedMobNetworking;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * 持久化生物追踪的完整客户端。
 *
 * <p>只认识一种输入：单独的 {@code #数字}。其余输入原样放行。
 */
public final class PersistentMobTrackingClient implements ClientTrackerModule {
    /** 只收这一种输入。别的【完全不碰】。 */
    private static final Pattern ID_ONLY = Pattern.compile("#(\\d{1,5})");

    private boolean registered;

    @Override
    public String id() {
        return "persistent_mob_tracking";
    }

    @Override
    public void registerClient() {
        if (registered) {
            return;
        }
        registered = true;
        ClientPlayNetworking.registerGlobalReceiver(PickedMobNetworking.PickedMobListPayload.TYPE,
                (payload, context) -> context.client().execute(
                        () -> PickedMobHighlightState.accept(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(client -> PickedMobHighlightState.tick());
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !onChatSent(message));
        PickedMobHighlightRenderer.register();
    }

    /** 聊天输入出口。true 表示消息被接管。 */
    public static boolean onChatSent(String message) {
        // With the module disabled or a null message, the text passes through untouched.
        if (!enabled() || message == null) {
            return false;
        }
        // matches() requires the whole trimmed message to fit the pattern; e.g. "#42" and " #00042
        // " match, but "#42 hi" and "#123456" do not.
        Matcher matcher = ID_ONLY.matcher(message.trim());
        if (!matcher.matches()) {
            return false;
        }
        // With at most five digits, parseInt cannot overflow. Leading zeros are accepted, so
        // "#00042" becomes 42.
        int id = Integer.parseInt(matcher.group(1));
        Minecraft minecraft = Minecraft.getInstance();
        // The feedback label is always zero-padded to five digits, e.g. 42 shows as "#00042".
        String label = String.format("#%05d", id);
        if (PickedMobHighlightState.highlight(id)) {
            feedback(minecraft, Component.translatable("tracker.picked.highlighted", label));
        } else {
            feedback(minecraft, Component.translatable("tracker.picked.unknown_id", label));
        }
        // Returns true for known and unknown ids alike, so every matching message counts as
        // handled.
        return true;
    }

    private static boolean enabled() {
        return TrackerModules.isEnabled("persistent_mob_tracking");
    }

    private static void feedback(Minecraft minecraft, Component message) {
        minecraft.gui.hud.getChat().addClientSystemMessage(message);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Clears both the received records and the highlights, so after re-enabling no id resolves
        // until the next sync arrives.
        if (!enabled) {
            PickedMobHighlightState.clear();
        }
    }
}
