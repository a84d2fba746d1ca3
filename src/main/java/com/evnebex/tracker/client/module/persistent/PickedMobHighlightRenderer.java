/*
 * Shows every active picked-mob highlight in two passes that share PickedMobHighlightState. Each
 * frame, the level callback maps each highlight's UUID to its record and skips records from other
 * dimensions. It places a constant-size icon and caption either on the mob or, past NEAR_LIMIT,
 * partway along the sightline, but only when the mob lies ahead. The HUD callback projects the
 * same positions to the screen and, for any that fall outside it, draws an edge arrow and a label
 * with the remaining time.
 */
package com.evnebex.tracker.client.module.persistent;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.ScreenProjection;
import com.evnebex.tracker.client.render.TargetIcon;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.PickedMobNetworking;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Renders highlighted picked mobs with two cooperative systems:
 *
 * <ul>
 *   <li><b>Level stage (BEFORE_GIZMOS)</b> — a marker with a name/distance/item caption. Near mobs
 *       get it on themselves; far ones get it pinned along the sightline at a fixed distance, and
 *       only while they are roughly in front of you.
 *   <li><b>HUD stage</b> — if the mob is not on screen, an edge arrow plus a compact
 *       name/distance/timer label points the way.
 * </ul>
 */
public final class PickedMobHighlightRenderer {
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("moreswitchtracker", "picked_mob_arrows");
    private static final int MARK_COLOR = 0xFFFFC24A;  // 亮金
    private static final int TEXT_COLOR = 0xFFFFE6B0;

    /**
     * Passed to TargetIcon.screenConstantRadius so the icon keeps about the same on-screen size at
     * any distance.
     */
    private static final double SCREEN_FACTOR = 0.035;
    /** 生物比这个还远时，标记顺着视线钉在半路。 */
    private static final double NEAR_LIMIT = 24.0;
    /**
     * Distance from the eye at which a far mob's marker is pinned. Because it is below NEAR_LIMIT,
     * the marker always sits nearer than the mob.
     */
    private static final double ANCHOR_DISTANCE = 12.0;
    private static final double MARGIN = 18.0;
    /**
     * Arrow length in pixels. The half-width grows by one per step, so the base ends up 14 pixels
     * across.
     */
    private static final int ARROW_SIZE = 7;
    /**
     * Ensures a level-stage draw failure is logged only once; the HUD pass has no such catch.
     */
    private static boolean warned;

    private PickedMobHighlightRenderer() {}

    public static void register() {
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            if (!enabled()) {
                return;
            }
            Minecraft minecraft = Minecraft.getInstance();
            ClientLevel level = minecraft.level;
            LocalPlayer self = minecraft.player;
            if (level == null || self == null) {
                return;
            }
            try {
                Vec3 eye = self.getEyePosition();
                Vec3 view = self.getViewVector(1.0F);
                // Kept as "namespace:path" text; a record is drawn only if its dimension string
                // matches this exactly.
                String dimension = level.dimension().identifier().toString();
                for (PickedMobHighlightState.Highlight highlight : PickedMobHighlightState.highlights()) {
                    PickedMobNetworking.PickedMobSnap snap =
                            PickedMobHighlightState.record(highlight.uuid());
                    if (snap == null || !snap.dimension().equals(dimension)) {
                        continue;
                    }
                    Vec3 target = PickedMobHighlightState.position(snap);
                    double distance = eye.distanceTo(target);
                    // A mob within 0.05 blocks of the eye is skipped, since it has no sensible
                    // marker position.
                    if (distance < 0.05) {
                        continue;
                    }
                    Vec3 drawAt;
                    if (distance <= NEAR_LIMIT) {
                        // 近处，直接打在它身上就好。
                        drawAt = target;
                    } else {
                        // Unit vector from eye to mob. Its dot product with the view vector is the
                        // cosine of the angle between them, so the 0.05 cut drops anything about
                        // 87 degrees or more off-centre.
                        Vec3 direction = target.subtract(eye).scale(1.0 / distance);
                        if (direction.dot(view) <= 0.05) {
                            // Behind you: nothing honest to draw in the world; the edge arrow
                            // says where to look instead.
                            continue;
                        }
                        // E.g. a mob 100 blocks straight ahead gets its marker 12 blocks in front
                        // of the eye, while the caption still reports 100.
                        drawAt = eye.add(direction.scale(ANCHOR_DISTANCE));
                    }
                    // The radius is computed from the marker's own position, so a pinned marker is
                    // sized for 12 blocks, not for the mob's distance.
                    double radius = TargetIcon.screenConstantRadius(drawAt, eye, SCREEN_FACTOR);
                    TargetIcon.draw(drawAt, radius, eye, MARK_COLOR);
                    // Unlike the HUD label, this caption carries the record's item and count
                    // rather than the remaining time.
                    String caption = highlight.name()
                            + "  " + distanceText(distance)
                            + "  " + captionExtra(snap);
                    Gizmos.billboardText(caption, drawAt.add(0.0, radius * 1.9, 0.0),
                                    TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.9F))
                            .setAlwaysOnTop();
                }
            } catch (Throwable t) {
                if (!warned) {
                    warned = true;
                    TrackerMod.LOGGER.warn("[tracker] picked-mob highlight could not draw", t);
                }
            }
        });
        // register runs from PersistentMobTrackingClient.registerClient, whose flag keeps both
        // hooks from being added twice.
        HudElementRegistry.addLast(HUD_ID, PickedMobHighlightRenderer::renderArrows);
    }

    /** 标记说明的末段：物品名 x数量。 */
    private static String captionExtra(PickedMobNetworking.PickedMobSnap snap) {
        return PickedMobHighlightState.itemName(snap).getString() + " x" + snap.count();
    }

    private static String distanceText(double distance) {
        // %.0f rounds to whole blocks before the value goes into the translated text, e.g. 23.6
        // becomes "24".
        return Component.translatable("tracker.players.distance", String.format("%.0f", distance)).getString();
    }

    /** 屏幕外的高亮生物：画边缘箭头 + 带名字/距离/倒计时的标签。 */
    private static void renderArrows(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!enabled()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer self = minecraft.player;
        ClientLevel level = minecraft.level;
        // Nothing is drawn without a player, a level, or at least one highlight.
        if (self == null || level == null || PickedMobHighlightState.highlights().isEmpty()) {
            return;
        }
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        Font font = minecraft.font;
        Vec3 eye = self.getEyePosition();
        Vec3 forward = self.getViewVector(1.0F);
        double fov = minecraft.options.fov().get();
        String dimension = level.dimension().identifier().toString();
        for (PickedMobHighlightState.Highlight highlight : PickedMobHighlightState.highlights()) {
            PickedMobNetworking.PickedMobSnap snap =
                    PickedMobHighlightState.record(highlight.uuid());
            if (snap == null || !snap.dimension().equals(dimension)) {
                continue;
            }
            ScreenProjection.Projected projected = ScreenProjection.project(eye, forward, fov,
                    width, height, PickedMobHighlightState.position(snap), MARGIN);
            // Only off-screen mobs get an arrow and label here.
            if (!projected.onScreen()) {
                drawArrow(graphics, projected.screenX(), projected.screenY(),
                        projected.dirX(), projected.dirY());
                String label = highlight.name()
                        + "  " + distanceText(projected.distance())
                        + "  " + TimeFormat.format(highlight.remaining());
                int textWidth = font.width(label);
                // Centres the label on the arrow but keeps it 2 pixels inside each side; e.g. on a
                // 320-wide screen a 100-pixel label at x=310 starts at 218.
                int x = Math.max(2, Math.min(width - textWidth - 2,
                        (int) Math.round(projected.screenX()) - textWidth / 2));
                int base = (int) Math.round(projected.screenY());
                // In the lower half the label goes 14 pixels above the arrow, in the upper half 10
                // below, then it is clamped between 2 and height-10.
                int y = Math.max(2, Math.min(height - 10,
                        base + (base > height / 2 ? -14 : 10)));
                graphics.text(font, Component.literal(label), x, y,
                        TEXT_COLOR);
            }
        }
    }

    /** 从边缘画一个箭头。 */
    private static void drawArrow(GuiGraphicsExtractor graphics,
                                           double x, double y, double dirX, double dirY) {
        int cx = (int) Math.round(x);
        int cy = (int) Math.round(y);
        // Mostly sideways directions get a horizontal arrow and the rest a vertical one; ties go
        // horizontal.
        if (Math.abs(dirX) >= Math.abs(dirY)) {
            // Step i fills a one-pixel column i pixels behind the tip, 2(i+1) tall. The shape
            // therefore widens away from the tip, which points toward dirX.
            int sign = dirX >= 0 ? 1 : -1;
            for (int i = 0; i < ARROW_SIZE; i++) {
                int edge = cx - sign * i;
                int half = i + 1;
                graphics.fill(Math.min(edge, edge + sign), cy - half,
                        Math.max(edge, edge + sign), cy + half, MARK_COLOR);
            }
        } else {
            // Here the sign is flipped: for dirY >= 0 the rows step downward as they widen, so the
            // tip sits on top and points toward smaller screen y.
            int sign = dirY >= 0 ? -1 : 1;
            for (int i = 0; i < ARROW_SIZE; i++) {
                int edge = cy - sign * i;
                int half = i + 1;
                graphics.fill(cx - half, Math.min(edge, edge + sign),
                        cx + half, Math.max(edge, edge + sign), MARK_COLOR);
            }
        }
    }

    private static boolean enabled() {
        return TrackerModules.isEnabled("persistent_mob_tracking");
    }

    /** tick 数换成 分:秒。 */
    private static final class TimeFormat {
        /**
         * Same rule as LegacyGizmoRenderer.formatTime: negatives clamp to 0:00, and e.g. 12000
         * ticks gives "10:00".
         */
        static String format(int ticks) {
            int totalSeconds = Math.max(0, ticks) / 20;
            return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
        }
    }
}
