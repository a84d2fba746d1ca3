/*
 * Connects lag tracking to the client: each received list payload replaces LagState's list, a tick
 * listener drives its countdowns, and the overlay is registered. Chat lines made of #L plus one to
 * four digits are intercepted and turned into highlights, and printList echoes the current list to
 * chat. Turning the module off clears both the list and the highlights; turning it on waits for
 * the next payload.
 */
package com.evnebex.tracker.client.module.lag;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.LagNetworking;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Client half of lag source tracking. Receives the server's numbered lag list;
 * typing "#L61" in chat highlights entry 61 through walls and on the screen edge.
 */
public final class LagSourceTrackingClient implements ClientTrackerModule {
	/** A chat line that is only "#L" plus a number - "#L61" means entry 61. */
	private static final Pattern ID_ONLY = Pattern.compile("#[Ll](\\d{1,4})");

	private boolean registered;

	@Override
	public String id() {
		return "lag_source_tracking";
	}

	@Override
	public void registerClient() {
		if (registered) {
			return;
		}
		registered = true;
		ClientPlayNetworking.registerGlobalReceiver(LagNetworking.LagListPayload.TYPE,
				(payload, context) -> context.client().execute(() -> LagState.accept(payload)));
		ClientTickEvents.END_CLIENT_TICK.register(client -> LagState.tick());
		ClientSendMessageEvents.ALLOW_CHAT.register(message -> !onChatSent(message));
		LagOverlay.register();
	}

	/**
	 * Watches outgoing chat for "#L" plus a number. Returns whether the line was
	 * consumed.
	 */
	public static boolean onChatSent(String message) {
		if (!enabled() || message == null) {
			return false;
		}
		// matches() needs the whole trimmed line to fit: "#L61" and " #l0061 " both give 61, while
		// "#L12345" or "#L61 hi" return false. The four-digit limit keeps parseInt below 10000.
		Matcher matcher = ID_ONLY.matcher(message.trim());
		if (!matcher.matches()) {
			return false;
		}
		int id = Integer.parseInt(matcher.group(1));
		highlight(id);
		return true;
	}

	/** Highlights the given list entry and reports the result in chat. */
	public static int highlight(int id) {
		Minecraft client = Minecraft.getInstance();
		// Feedback uses the padded label, so id 61 shows as #L0061 whether or not it was found.
		if (LagState.highlight(id)) {
			feedback(client, Component.translatable("tracker.lag.highlighted", LagState.label(id)));
			return 1;
		}
		feedback(client, Component.translatable("tracker.lag.unknown_id", LagState.label(id)));
		return 0;
	}

	/** Prints the last received numbered list to chat. */
	public static int printList() {
		Minecraft client = Minecraft.getInstance();
		if (!LagState.hasSpots()) {
			feedback(client, Component.translatable("tracker.lag.empty"));
			return 0;
		}
		feedback(client, Component.translatable("tracker.lag.header_manual"));
		for (LagNetworking.LagSnap snap : LagState.spots()) {
			// One line per entry, in received order. Coordinates are rounded to whole blocks, time
			// per tick to two decimals and share to one, so 1.234 becomes 1.23.
			feedback(client, Component.translatable("tracker.lag.line",
					LagState.label(snap.id()),
					LagState.kind(snap.kind()),
					Component.literal(LagState.displayName(snap)),
					Integer.toString(snap.count()),
					Component.literal(LagState.dimension(snap.dimension())),
					Component.literal(String.format("%.0f, %.0f, %.0f",
							snap.x(), snap.y(), snap.z())),
					String.format("%.2f", snap.millisPerTick()),
					String.format("%.1f", snap.share())));
		}
		feedback(client, Component.translatable("tracker.lag.hint_manual")
				.withStyle(ChatFormatting.GRAY));
		return 1;
	}

	private static boolean enabled() {
		return TrackerModules.isEnabled("lag_source_tracking");
	}

	private static void feedback(Minecraft client, Component text) {
		client.gui.hud.getChat().addClientSystemMessage(text);
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		if (!enabled) {
			LagState.clear();
		}
	}
}
