/*
 * Holds two maps keyed by list id. SPOTS is replaced wholesale by each server payload. HIGHLIGHTS
 * holds copies of chosen entries that carry their own name, position and expiry, so they outlive
 * later payloads. A private tick counter advanced by tick() sets and ends each highlight's
 * countdown. Callers get list copies, so iterating them is unaffected by the removals tick()
 * makes.
 */
package com.evnebex.tracker.client.module.lag;

import com.evnebex.tracker.net.LagNetworking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * The client's copy of the latest lag list, and the subset the player has chosen
 * to highlight through the wall, each with its own countdown.
 */
public final class LagState {
	/** How long a highlight lasts, in client ticks. */
	public static final int HIGHLIGHT_TICKS = 12_000;

	/**
	 * Insertion-ordered, so printList follows payload order; a repeated id in one payload keeps
	 * its first position but takes the later entry's data.
	 */
	private static final Map<Integer, LagNetworking.LagSnap> SPOTS = new LinkedHashMap<>();
	private static final Map<Integer, Spot> HIGHLIGHTS = new LinkedHashMap<>();

	private static int clientTicks;

	/** A highlighted find and the client-tick it stops being tracked. */
	public record Spot(int id, String name, String dimension, double x, double y, double z, int untilTick) {
		public int remaining() {
			return Math.max(0, untilTick - clientTicks);
		}
	}

	private LagState() {
	}

	public static void accept(LagNetworking.LagListPayload payload) {
		SPOTS.clear();
		for (LagNetworking.LagSnap snap : payload.spots()) {
			SPOTS.put(snap.id(), snap);
		}
	}

	/** Drives the countdowns; called once per client tick. */
	public static void tick() {
		clientTicks++;
		// The counter advances first, then expired entries are removed: a spot highlighted at tick
		// 500 ends at 12500 and is removed on the tick the counter reaches that value.
		HIGHLIGHTS.entrySet().removeIf(entry -> clientTicks >= entry.getValue().untilTick());
	}

	public static List<LagNetworking.LagSnap> spots() {
		return new ArrayList<>(SPOTS.values());
	}

	public static List<Spot> highlights() {
		return new ArrayList<>(HIGHLIGHTS.values());
	}

	public static boolean hasSpots() {
		return !SPOTS.isEmpty();
	}

	/** Highlights the listed spot; false when the id is not in the current list. */
	public static boolean highlight(int id) {
		LagNetworking.LagSnap snap = SPOTS.get(id);
		if (snap == null) {
			return false;
		}
		// Highlighting an id again replaces its entry with a fresh 12000-tick countdown, keeping
		// its old position.
		HIGHLIGHTS.put(id, new Spot(id, displayName(snap), snap.dimension(),
				snap.x(), snap.y(), snap.z(), clientTicks + HIGHLIGHT_TICKS));
		return true;
	}

	public static void clear() {
		SPOTS.clear();
		HIGHLIGHTS.clear();
	}

	/** The number the list and the marks refer to, zero-padded to four digits. */
	public static String label(int id) {
		// Ids above 9999 print in full.
		return String.format("#L%04d", id);
	}

	/** The localised name of a lag source kind. */
	public static Component kind(String id) {
		return Component.translatable("tracker.lag.kind." + id);
	}

	/** The name a human reads: an entity's localised type, or a block's own name. */
	public static String displayName(LagNetworking.LagSnap snap) {
		// Chunk entries have no name. An unparsable type id, an unknown kind or a missing entity
		// type falls back to the raw type id.
		if ("chunk".equals(snap.kind())) {
			return "";
		}
		Identifier key = Identifier.tryParse(snap.typeId());
		if (key == null) {
			return snap.typeId();
		}
		if ("entity".equals(snap.kind())) {
			EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(key);
			if (type != null) {
				return type.getDescription().getString();
			}
		} else if ("block_entity".equals(snap.kind())) {
			// The block key is built from the id, so minecraft:hopper becomes
			// block.minecraft.hopper, with the raw id as fallback.
			return Component.translatableWithFallback(
					"block." + key.getNamespace() + "." + key.getPath(),
					snap.typeId()).getString();
		}
		return snap.typeId();
	}

	public static String dimension(String id) {
		Identifier key = Identifier.tryParse(id);
		if (key == null) {
			return id;
		}
		// For example, minecraft:the_end looks up tracker.dimension.minecraft.the_end and falls
		// back to the raw id.
		return Component.translatableWithFallback(
				"tracker.dimension." + key.getNamespace() + "." + key.getPath(), id).getString();
	}

	public static String clock(int ticks) {
		int seconds = Math.max(0, ticks) / 20;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
