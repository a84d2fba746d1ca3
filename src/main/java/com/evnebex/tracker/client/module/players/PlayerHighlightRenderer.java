/*
 * Puts a world-space marker and a floating caption on each highlighted player during level
 * rendering. register hooks render into the pass before gizmos. render checks that the module is
 * on, a world and player exist and highlights are active. renderHighlights then resolves each
 * player through PlayerPositions, chooses where to draw, sizes the icon with TargetIcon, and adds
 * an always-on-top billboard caption above it. formatTime is shared with PlayerHighlightHud for
 * the remaining-time text.
 */
package com.evnebex.tracker.client.module.players;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.TargetIcon;
import com.evnebex.tracker.module.TrackerModules;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a marker with a name, distance and remaining-time caption at each highlighted player.
 *
 * <p>Nearby players are marked where they stand; farther ones get the marker pulled in toward the
 * camera along the direction to them, and only while that direction is in front of the view.
 */
public final class PlayerHighlightRenderer {
    private static final int MARK_COLOR = 0xFFFF7BD0;
    private static final int TEXT_COLOR = 0xFFFFD6F2;
    private static final double SCREEN_FACTOR = 0.035;
    private static final double NEAR_LIMIT = 24.0;
    private static final double ANCHOR_DISTANCE = 12.0;

    /**
     * Set after the first failed draw, so the warning and its stack trace are logged only once.
     */
    private static boolean warned;

    private PlayerHighlightRenderer() {
    }

    public static void register() {
        LevelRenderEvents.BEFORE_GIZMOS.register(PlayerHighlightRenderer::render);
    }

    private static void render(LevelRenderContext context) {
        if (!TrackerModules.isEnabled("player_tracking")) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer self = minecraft.player;
        if (level == null || self == null || PlayerHighlightState.active().isEmpty()) {
            return;
        }
        try {
            renderHighlights(level, self);
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                TrackerMod.LOGGER.warn("[tracker] player highlight could not draw; disabling it for this session", t);
            }
        }
    }

    private static void renderHighlights(ClientLevel level, LocalPlayer self) {
        Vec3 eye = self.getEyePosition();
        Vec3 view = self.getViewVector(1.0f);
        String dimension = level.dimension().identifier().toString();
        for (PlayerHighlightState.Entry entry : PlayerHighlightState.active()) {
            Vec3 target = PlayerPositions.resolve(level, dimension, entry.uuid());
            if (target == null) {
                continue;
            }
            double distance = eye.distanceTo(target);
            // A target at the camera itself, such as the local player highlighted, has no usable
            // direction and is skipped. This also keeps the division below away from zero.
            if (distance < 0.05) {
                continue;
            }
            Vec3 drawAt;
            // Within 24 blocks, the marker sits on the player's eye point.
            if (distance <= NEAR_LIMIT) {
                drawAt = target;
            } else {
                Vec3 direction = target.subtract(eye).scale(1.0 / distance);
                // Far players behind or beside the view get no marker.
                if (direction.dot(view) <= 0.05) {
                    continue;
                }
                // Far markers are drawn 12 blocks out along the line toward the player. They show
                // the right direction without being placed at the true distance.
                drawAt = eye.add(direction.scale(ANCHOR_DISTANCE));
            }
            double radius = TargetIcon.screenConstantRadius(drawAt, eye, SCREEN_FACTOR);
            TargetIcon.draw(drawAt, radius, eye, MARK_COLOR);
            // The caption reports the true distance to the player, not the distance to the
            // anchored marker.
            String caption = entry.name() + "  "
                    + Component.translatable("tracker.players.distance", String.format("%.0f", distance)).getString()
                    + "  " + formatTime(entry.remaining());
            // The caption floats 1.9 radii above the marker, so it scales with the icon.
            Gizmos.billboardText(caption, drawAt.add(0.0, radius * 1.9, 0.0),
                            TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.9f))
                    .setAlwaysOnTop();
        }
    }

    /** Formats a tick count as {@code m:ss}. */
    static String formatTime(int ticks) {
        // Twenty ticks make a second, and negative input shows as 0:00. Example: 12000 ticks gives
        // 600 seconds, "10:00"; 1250 ticks gives 62 seconds, "1:02".
        int totalSeconds = Math.max(0, ticks) / 20;
        return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
