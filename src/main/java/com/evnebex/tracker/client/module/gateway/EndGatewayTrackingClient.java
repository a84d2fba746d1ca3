/*
 * Finds the nearest End gateway block among the chunks already loaded around the player and keeps
 * it as a single timed mark, which EndGatewayOverlay reads every frame. Enabling the module runs
 * one search and reports the result in chat; disabling it drops the mark. The module counts its
 * own client ticks from a tick listener, and a mark expires 12000 of those ticks after it is made,
 * so its countdown is independent of the lag module's counter.
 */
package com.evnebex.tracker.client.module.gateway;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.module.gateway.EndGatewayTrackingModule;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;

/**
 * Client half of end-gateway tracking: scans the client-loaded area for End
 * gateways and keeps the nearest find "marked" for the overlay.
 */
public final class EndGatewayTrackingClient implements ClientTrackerModule {
	/** The marked gateway, or null while nothing is marked. */
	private static Marked marked;

	/** Client tick clock, driving the countdown shown next to the marker. */
	private static int clientTicks;

	/**
	 * Guards registerClient so the overlay and the tick listener are added at most once per
	 * instance.
	 */
	private boolean registered;

	/** A found gateway and the client-tick it stops being marked. */
	record Marked(String dimension, double x, double y, double z, int untilTick) {
		/**
		 * Ticks left, never negative; an expired mark reports 0.
		 */
		int remaining(int now) {
			return Math.max(0, untilTick - now);
		}
	}

	@Override
	public String id() {
		return "end_gateway_tracking";
	}

	@Override
	public void registerClient() {
		if (registered) {
			return;
		}
		registered = true;
		EndGatewayOverlay.register();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			clientTicks++;
		});
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		if (!enabled) {
			marked = null;
			return;
		}
		// Scan once as soon as the module is switched on.
		search(Minecraft.getInstance());
	}

	/** Finds the nearest gateway the client can see and marks it for ten minutes. */
	public static int search(Minecraft client) {
		ClientLevel level = client.level;
		LocalPlayer player = client.player;
		if (level == null || player == null) {
			return 0;
		}

		// Searching only works in the End; elsewhere the player is told so and any existing mark
		// is kept.
		if (!level.dimension().equals(Level.END)) {
			feedback(client, Component.translatable("tracker.gateway.wrong_dimension")
					.withStyle(ChatFormatting.RED));
			return 0;
		}

		BlockPos found = nearestGateway(level, player.blockPosition());
		if (found == null) {
			feedback(client, Component.translatable("tracker.gateway.none",
					Integer.toString(256)));
			return 0;
		}

		// Stores the block centre, hence the 0.5 offsets, and an expiry 12000 ticks after now; a
		// gateway marked at tick 300 shows until tick 12299 and disappears at 12300.
		marked = new Marked(level.dimension().identifier().toString(),
				found.getX() + 0.5,
				found.getY() + 0.5,
				found.getZ() + 0.5,
				clientTicks + EndGatewayTrackingModule.HIGHLIGHT_TICKS);
		feedback(client, Component.translatable("tracker.gateway.found",
				Component.literal("[" + found.getX() + ", " + found.getY()
						+ ", " + found.getZ() + "]")
						.withStyle(ChatFormatting.LIGHT_PURPLE)));
		return 1;
	}

	/** The nearest gateway block within 16 chunks of the given position, or null. */
	private static BlockPos nearestGateway(ClientLevel level, BlockPos around) {
		// Half-width of the square search area in blocks. The >>4 shifts turn block coordinates
		// into chunk coordinates with floor rounding, so x = -10 spans chunks -17 to 15. The
		// corners of the square lie farther than 256 blocks away.
		int r = 256;
		int minChunkX = (around.getX() - r) >> 4;
		int maxChunkX = (around.getX() + r) >> 4;
		int minChunkZ = (around.getZ() - r) >> 4;
		int maxChunkZ = (around.getZ() + r) >> 4;

		List<BlockPos> gateways = new ArrayList<>();
		for (int cx = minChunkX; cx <= maxChunkX; cx++) {
			for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
				// Only chunks the client already has - the search never loads terrain.
				ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.FULL, false);
				if (chunk == null) {
					continue;
				}
				chunk.findBlocks(state -> state.is(Blocks.END_GATEWAY),
						(pos, state) -> gateways.add(pos.immutable()));
			}
		}

		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		// Squared distance keeps the same order as true distance; the strict comparison keeps the
		// first of equally near gateways in scan order.
		for (BlockPos candidate : gateways) {
			double distance = candidate.distSqr(around);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = candidate;
			}
		}
		return best;
	}

	/** The current mark, or null when there is none or it has expired. */
	static Marked marked(int now) {
		// An expired mark is hidden but not cleared; the field keeps it until the next successful
		// search or until the module is turned off.
		if (marked == null || now >= marked.untilTick()) {
			return null;
		}
		return marked;
	}

	static int now() {
		return clientTicks;
	}

	static Vec3 position(Marked mark) {
		return new Vec3(mark.x(), mark.y(), mark.z());
	}

	private static void feedback(Minecraft client, Component text) {
		client.gui.hud.getChat().addClientSystemMessage(text);
	}
}
