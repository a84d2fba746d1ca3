/*
 * Marks the chosen End gateway in two passes. A world-space callback draws a target icon and a
 * billboard tag before gizmos are drawn. A HUD element draws an edge arrow once the gateway
 * projects off screen. Each frame, both passes read the mark from EndGatewayTrackingClient and
 * stop early when the module is off, there is no world or player, the mark has expired, or the
 * player is in a different dimension from the one stored with the mark. register must run only
 * once, because each call adds both callbacks again.
 */
package com.evnebex.tracker.client.module.gateway;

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
 * Draws the gateway-tracking marker: an always-on-top target icon with a
 * distance tag, and, once the gateway is outside the view, an arrow on the
 * screen edge pointing towards it.
 */
public final class EndGatewayOverlay {
	/**
	 * Key under which the arrow is added to Fabric's HUD element list; the lag overlay uses its
	 * own path in the same namespace.
	 */
	private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath(
			"moreswitchtracker", "gateway_arrows");

	private static final int MARK_COLOR = 0xFFC98BFF;
	private static final int TEXT_COLOR = 0xFFE9D6FF;

	/** Icon radius per unit of distance, keeping its on-screen size constant. */
	private static final double SCREEN_FACTOR = 0.04;
	/** Within this distance the icon floats on the gateway itself. */
	private static final double NEAR_LIMIT = 24.0;
	/** Beyond {@link #NEAR_LIMIT} the icon hangs this far ahead along the player's sight. */
	private static final double ANCHOR_DISTANCE = 12.0;
	/** Keep the edge arrow this far inside the window border. */
	private static final double ARROW_MARGIN = 18.0;

	/**
	 * Set on the first drawing failure, so the warning is logged once per session; it is never
	 * reset, so later failures pass silently.
	 */
	private static boolean warned;

	private EndGatewayOverlay() {
	}

	public static void register() {
		LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
			if (!enabled()) {
				return;
			}
			Minecraft client = Minecraft.getInstance();
			ClientLevel level = client.level;
			LocalPlayer player = client.player;
			if (level == null || player == null) {
				return;
			}
			EndGatewayTrackingClient.Marked marked =
					EndGatewayTrackingClient.marked(EndGatewayTrackingClient.now());
			// The mark stores its dimension as an identifier string, so it is compared against the
			// same string form of the current level's dimension.
			if (marked == null || !marked.dimension().equals(level.dimension().identifier().toString())) {
				return;
			}
			try {
				Vec3 gateway = EndGatewayTrackingClient.position(marked);
				Vec3 eye = player.getEyePosition();
				Vec3 view = player.getViewVector(1.0f);
				double distance = eye.distanceTo(gateway);
				if (distance < 0.05) {
					return;
				}

				Vec3 anchor;
				double captionHeight;
				if (distance <= NEAR_LIMIT) {
					// Close to it: the marker sits on the gateway itself.
					anchor = gateway;
					captionHeight = 1.2;
				} else {
					// Far away: park it a step ahead of the player so it never bloats.
					Vec3 direction = gateway.subtract(eye).scale(1.0 / distance);
					// Both vectors are unit length, so the dot product is the cosine of the angle
					// off the line of sight; at or below 0.05 the gateway is roughly 87 degrees or
					// more to the side or behind. Only the far case skips this way; a near gateway
					// is drawn wherever it is.
					if (direction.dot(view) <= 0.05) {
						return; // behind the player - the on-screen arrow takes over
					}
					anchor = eye.add(direction.scale(ANCHOR_DISTANCE));
					// Used only to lift the far tag above the icon; the near case lifts it a fixed
					// 1.2 blocks instead.
					captionHeight = TargetIcon.screenConstantRadius(
							anchor, eye, SCREEN_FACTOR) * 1.9;
				}

				double radius = TargetIcon.screenConstantRadius(anchor, eye, SCREEN_FACTOR);
				TargetIcon.draw(anchor, radius, eye, MARK_COLOR);

				// The tag shows the name, the rounded eye distance and the mark time left; for
				// example, 30.6 blocks with 2400 ticks left reads as 31 and 2:00.
				String label = Component.translatable("tracker.gateway.label").getString()
						+ "  "
						+ Component.translatable("tracker.players.distance",
						String.format("%.0f", distance)).getString()
						+ "  "
						+ clock(marked.remaining(EndGatewayTrackingClient.now()));
				Gizmos.billboardText(label, anchor.add(0.0, captionHeight, 0.0),
						TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.85f))
						.setAlwaysOnTop();
			} catch (Throwable error) {
				if (!warned) {
					warned = true;
					TrackerMod.LOGGER.warn("[tracker] gateway overlay could not draw", error);
				}
			}
		});

		// addLast places the arrow after the existing HUD elements, so it is drawn over them.
		HudElementRegistry.addLast(HUD_ID, EndGatewayOverlay::renderArrow);
	}

	/** The arrow on the window edge, pointing at the gateway off-screen. */
	private static void renderArrow(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
		if (!enabled()) {
			return;
		}
		Minecraft client = Minecraft.getInstance();
		LocalPlayer player = client.player;
		ClientLevel level = client.level;
		if (player == null || level == null) {
			return;
		}
		EndGatewayTrackingClient.Marked marked =
				EndGatewayTrackingClient.marked(EndGatewayTrackingClient.now());
		if (marked == null || !marked.dimension().equals(level.dimension().identifier().toString())) {
			return;
		}

		int screenWidth = client.getWindow().getGuiScaledWidth();
		int screenHeight = client.getWindow().getGuiScaledHeight();
		// Uses the same eye, sight and mark position as the world pass, plus the configured FOV
		// option and the GUI-scaled window size.
		ScreenProjection.Projected projected = ScreenProjection.project(
				player.getEyePosition(), player.getViewVector(1.0f),
				client.options.fov().get(), screenWidth, screenHeight,
				EndGatewayTrackingClient.position(marked), ARROW_MARGIN);
		if (projected.onScreen()) {
			return; // the icon on the gateway itself is enough
		}

		// Unlike the world tag, the arrow label has no countdown, and it takes its distance from
		// the projection.
		String label = Component.translatable("tracker.gateway.label").getString()
				+ "  "
				+ Component.translatable("tracker.players.distance",
				String.format("%.0f", projected.distance())).getString();
		EdgeArrow.draw(graphics, client.font, screenWidth, screenHeight,
				projected.screenX(), projected.screenY(),
				projected.dirX(), projected.dirY(), label, MARK_COLOR);
	}

	/**
	 * Converts ticks to minutes and seconds at 20 ticks per second and clamps negatives to zero:
	 * 12000 gives 10:00 and 1199 gives 0:59.
	 */
	private static String clock(int ticks) {
		int seconds = Math.max(0, ticks) / 20;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	private static boolean enabled() {
		return TrackerModules.isEnabled("end_gateway_tracking");
	}
}
