/*
 * Draws every highlighted lag spot from LagState that lies in the current dimension, using the
 * same two passes as the gateway marker: a world-space icon with a tag before gizmos, and a HUD
 * arrow for spots that project off screen. Each pass copies the highlight list once and handles
 * spots one by one. One failure aborts the rest of the world pass for that frame.
 */
package com.evnebex.tracker.client.module.lag;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.EdgeArrow;
import com.evnebex.tracker.client.render.ScreenProjection;
import com.evnebex.tracker.client.render.TargetIcon;
import com.evnebex.tracker.module.TrackerModules;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a marker and a name tag on every lag source the player has chosen,
 * through blocks, and an edge arrow towards the ones outside the view.
 */
public final class LagOverlay {
	private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath(
			"moreswitchtracker", "lag_arrows");

	private static final int MARK_COLOR = 0xFF6FD8FF;
	private static final int TEXT_COLOR = 0xFFCDEFFF;

	/**
	 * Slightly smaller than the gateway marker's factor; the other limits match the gateway
	 * overlay.
	 */
	private static final double SCREEN_FACTOR = 0.035;
	private static final double NEAR_LIMIT = 24.0;
	private static final double ANCHOR_DISTANCE = 12.0;
	private static final double ARROW_MARGIN = 18.0;

	/**
	 * Logs only the first world-pass failure; later ones pass silently.
	 */
	private static boolean warned;

	private LagOverlay() {
	}

	public static void register() {
		LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
			if (!enabled()) {
				return;
			}
			Minecraft client = Minecraft.getInstance();
			ClientLevel level = client.level;
			LocalPlayer player = client.player;
			// An empty highlight list skips the frame before any vector work.
			if (level == null || player == null || LagState.highlights().isEmpty()) {
				return;
			}
			try {
				Vec3 eye = player.getEyePosition();
				Vec3 view = player.getViewVector(1.0f);
				String dimension = level.dimension().identifier().toString();
				for (LagState.Spot spot : LagState.highlights()) {
					if (!spot.dimension().equals(dimension)) {
						continue;
					}
					Vec3 target = new Vec3(spot.x(), spot.y(), spot.z());
					double distance = eye.distanceTo(target);
					if (distance < 0.05) {
						continue;
					}

					Vec3 anchor;
					// Near spots get the icon on the spot itself. Farther ones are pulled to
					// ANCHOR_DISTANCE along the sight line, and those at or below a 0.05 cosine
					// with the sight line are left to the edge arrow.
					if (distance <= NEAR_LIMIT) {
						anchor = target;
					} else {
						Vec3 direction = target.subtract(eye).scale(1.0 / distance);
						if (direction.dot(view) <= 0.05) {
							continue; // behind the player - the edge arrow takes over
						}
						anchor = eye.add(direction.scale(ANCHOR_DISTANCE));
					}

					double radius = TargetIcon.screenConstantRadius(anchor, eye, SCREEN_FACTOR);
					TargetIcon.draw(anchor, radius, eye, MARK_COLOR);

					// The tag joins the padded id, the entity or block name, the rounded distance
					// and the time left, such as #L0061, the name, 31 and 9:59 for 11999 ticks;
					// chunk spots have an empty name.
					String label = LagState.label(spot.id())
							+ "  " + spot.name()
							+ "  " + distanceText(distance)
							+ "  " + LagState.clock(spot.remaining());
					// Unlike the gateway tag, the lift is always 1.9 icon radii, whether the spot
					// is near or far.
					Gizmos.billboardText(label, anchor.add(0.0, radius * 1.9, 0.0),
							TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.85f))
							.setAlwaysOnTop();
				}
			} catch (Throwable error) {
				if (!warned) {
					warned = true;
					TrackerMod.LOGGER.warn("[tracker] lag overlay could not draw", error);
				}
			}
		});

		HudElementRegistry.addLast(HUD_ID, LagOverlay::renderArrows);
	}

	private static String distanceText(double distance) {
		return Component.translatable("tracker.players.distance",
				String.format("%.0f", distance)).getString();
	}

	/** Edge arrows for the chosen spots sitting outside the view. */
	private static void renderArrows(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
		if (!enabled()) {
			return;
		}
		Minecraft client = Minecraft.getInstance();
		LocalPlayer player = client.player;
		ClientLevel level = client.level;
		if (player == null || level == null || LagState.highlights().isEmpty()) {
			return;
		}

		int screenWidth = client.getWindow().getGuiScaledWidth();
		int screenHeight = client.getWindow().getGuiScaledHeight();
		Vec3 eye = player.getEyePosition();
		Vec3 forward = player.getViewVector(1.0f);
		double fov = client.options.fov().get();
		String dimension = level.dimension().identifier().toString();

		for (LagState.Spot spot : LagState.highlights()) {
			if (!spot.dimension().equals(dimension)) {
				continue;
			}
			// Each spot is projected separately against one eye, sight, FOV and window size read
			// once per frame.
			ScreenProjection.Projected projected = ScreenProjection.project(
					eye, forward, fov, screenWidth, screenHeight,
					new Vec3(spot.x(), spot.y(), spot.z()), ARROW_MARGIN);
			if (projected.onScreen()) {
				continue;
			}
			// The arrow label is only the padded id and the distance, without the name or
			// countdown.
			String label = LagState.label(spot.id()) + "  " + distanceText(projected.distance());
			EdgeArrow.draw(graphics, client.font, screenWidth, screenHeight,
					projected.screenX(), projected.screenY(),
					projected.dirX(), projected.dirY(), label, MARK_COLOR);
		}
	}

	private static boolean enabled() {
		return TrackerModules.isEnabled("lag_source_tracking");
	}
}
