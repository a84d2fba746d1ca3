/*
 * Draws the stored custom coordinate in two passes: a world-render callback outlines it with a box
 * gizmo, and a HUD element either rings it on screen or places an edge arrow toward it. Both
 * passes go through visiblePoint, which rereads the point from CoordState and the module flag
 * every frame. Storing, hiding or clearing a point therefore shows on the next frame without this
 * class being told. register() adds new listeners each time it runs, so it relies on the caller's
 * registered flag to run only once.
 */
package com.evnebex.tracker.client.module.coords;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.CameraProjection;
import com.evnebex.tracker.client.render.EdgeArrow;
import com.evnebex.tracker.client.render.HudMarker;
import com.evnebex.tracker.client.render.ScreenProjection;
import com.evnebex.tracker.module.coords.CustomCoordTrackingModule;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the custom coordinate target: an always-on-top box around the point in the world, plus a
 * HUD marker over the point when it is on screen or a screen-edge arrow toward it when it is not.
 *
 * <p>The visuals are gated by the {@code custom_coord_tracking} toggle (through
 * {@link CustomCoordTrackingModule#isActive()}), so they can be hidden without deleting the stored
 * point, and only draw while the player is in the point's dimension.
 */
public final class CoordOverlay {
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("moreswitchtracker", "custom_coord_arrow");
    private static final int MARK_COLOR = 0xFF4FD2FF;
    private static final int TEXT_COLOR = 0xFFCDEFFF;
    private static final double SCREEN_FACTOR = 0.035;
    /**
     * This is passed to ScreenProjection.project as the margin that keeps an off-screen arrow away
     * from the window border.
     */
    private static final double ARROW_MARGIN = 18.0;
    /**
     * This is half the box edge, so the outline is a 1.2-block cube centred on the point rather
     * than a whole block.
     */
    private static final double BOX_HALF = 0.6;
    private static final int LABEL_GAP = 5;
    private static final int MARK_RADIUS = 7;

    /**
     * The world pass runs every frame, so this flag limits a repeating failure to a single logged
     * warning.
     */
    private static boolean warned;

    private CoordOverlay() {}

    public static void register() {
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            if (!active()) {
                return;
            }
            try {
                drawWorld();
            } catch (Throwable t) {
                if (!warned) {
                    warned = true;
                    TrackerMod.LOGGER.warn("[tracker] custom coordinate could not draw", t);
                }
            }
        });
        HudElementRegistry.addLast(HUD_ID, CoordOverlay::renderArrow);
    }

    /** The active point in the current dimension, or null when the module is off or there is none. */
    private static CoordState.Point visiblePoint(ClientLevel level) {
        if (!active() || level == null) {
            return null;
        }
        CoordState.Point point = CoordState.point();
        // Both sides are compared as identifier strings; decode and CustomCoordTrackingClient.set
        // store the same toString form. For example, a point stored in minecraft:the_nether yields
        // null while the player is in minecraft:overworld.
        if (point == null || !point.dimension().equals(level.dimension().identifier().toString())) {
            return null;
        }
        return point;
    }

    /** Outlines the target point with an always-on-top box gizmo. */
    private static void drawWorld() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer self = minecraft.player;
        CoordState.Point point = visiblePoint(level);
        if (point == null || self == null) {
            return;
        }

        Vec3 target = new Vec3(point.x(), point.y(), point.z());
        // For a point at (10, 64, -3.5) the box spans (9.4, 63.4, -4.1) to (10.6, 64.6, -2.9).
        AABB box = new AABB(
                target.x - BOX_HALF, target.y - BOX_HALF, target.z - BOX_HALF,
                target.x + BOX_HALF, target.y + BOX_HALF, target.z + BOX_HALF);
        Gizmos.cuboid(box, GizmoStyle.stroke(MARK_COLOR, 2.0f)).setAlwaysOnTop();
    }

    private static void renderArrow(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer self = minecraft.player;
        CoordState.Point point = visiblePoint(level);
        if (point == null || self == null) {
            return;
        }

        // The eye comes from CameraProjection, so the caption distance and the on-screen test
        // below measure from the same origin.
        Vec3 eye = CameraProjection.eye(minecraft);
        Vec3 target = new Vec3(point.x(), point.y(), point.z());
        double distance = eye.distanceTo(target);
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        // A point at (10, 64, -3.5) gives the caption "[10, 64, -3.50]" followed by two spaces and
        // the translated distance.
        String caption = point.pretty() + "  " + distanceText(distance);

        float[] screen = new float[2];
        // When the point is in frame, project writes its GUI-scaled x and y into screen and
        // returns true. Otherwise the arrow path below runs.
        if (CameraProjection.project(minecraft, target, width, height, screen)) {
            // In frame: mark the exact point with a ring, coordinates stacked above it.
            int markX = Math.round(screen[0]);
            // The caption's top edge sits a ring radius, a gap and a text line above the mark's
            // centre. With a 9-pixel line height that is 7 + 5 + 9 = 21 pixels above.
            int markY = Math.round(screen[1]);
            HudMarker.mark(graphics, markX, markY, MARK_RADIUS, MARK_COLOR);
            HudMarker.centeredText(
                    graphics, minecraft.font, caption, markX,
                    markY - MARK_RADIUS - LABEL_GAP - minecraft.font.lineHeight, width, height, TEXT_COLOR);
            return;
        }
        // Behind or beyond the view: parked on the nearest edge, pointing the way.
        ScreenProjection.Projected projected = ScreenProjection.project(
                eye,
                self.getViewVector(1.0f),
                minecraft.options.fov().get(),
                width,
                height,
                target,
                ARROW_MARGIN);
        // The edge position and direction come from ScreenProjection, which is fed the player's
        // view vector at partial tick 1.0 and the FOV option.
        EdgeArrow.draw(
                graphics,
                minecraft.font,
                width,
                height,
                projected.screenX(),
                projected.screenY(),
                projected.dirX(),
                projected.dirY(),
                caption,
                MARK_COLOR);
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The translated distance shown in the caption. */
    private static String distanceText(double distance) {
        // "%.0f" rounds to whole blocks, so a distance of 12.6 is shown as 13.
        return Component.translatable("tracker.players.distance", String.format("%.0f", distance)).getString();
    }

    /** Whether the custom coordinate module is currently active. */
    private static boolean active() {
        return CustomCoordTrackingModule.isActive();
    }
}
