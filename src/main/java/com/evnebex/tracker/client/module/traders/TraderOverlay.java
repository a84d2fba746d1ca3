/*
 * Draws wandering-trader marks on the HUD each frame from TraderState. Each trader in the player's
 * dimension is projected from a point above its anchor. On-screen traders get a circle mark with
 * labels stacked above it, and off-screen highlighted traders get an edge wedge with a distance
 * label. Countdowns appear within 30 blocks, and anything thrown is caught and logged once.
 */
package com.evnebex.tracker.client.module.traders;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.CameraProjection;
import com.evnebex.tracker.client.render.HudMarker;
import com.evnebex.tracker.client.render.ScreenProjection;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.module.traders.WanderingTraderTrackingModule;
import com.evnebex.tracker.net.TraderNetworking;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * HUD overlay for tracked wandering traders. Each trader in the current dimension gets a mark with its
 * despawn countdown when close; highlighted traders also show their distance and remaining highlight
 * time, and get an edge arrow while off-screen.
 */
public final class TraderOverlay {
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("moreswitchtracker", "trader_arrows");
    private static final int COUNTDOWN_COLOR = 0xFFFFE9A8;
    private static final int MARK_COLOR = 0xFFFFC24A;
    private static final int DISTANCE_COLOR = 0xFFFFE6B0;
    private static final double ARROW_MARGIN = 18.0D;
    private static final int ARROW_SIZE = 7;
    /** Height above the trader's anchor position at which the mark is projected. */
    private static final double BODY_HEIGHT = 1.2D;
    /**
     * Together with LABEL_GAP, sets how far above the mark centre the first label line starts.
     */
    private static final int MARK_RADIUS = 7;
    private static final int LABEL_GAP = 5;
    /**
     * Latches after the first logged failure so a persistent error does not flood the log every
     * frame.
     */
    private static boolean warned;

    private TraderOverlay() {
    }

    public static void register() {
        HudElementRegistry.addLast(HUD_ID, TraderOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!enabled()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer self = minecraft.player;
        ClientLevel level = minecraft.level;
        if (self == null || level == null) {
            return;
        }
        try {
            draw(graphics, minecraft, self, level);
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                TrackerMod.LOGGER.warn("[tracker] trader overlay could not draw", t);
            }
        }
    }

    private static void draw(GuiGraphicsExtractor graphics, Minecraft minecraft, LocalPlayer self, ClientLevel level) {
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        Font font = minecraft.font;
        Vec3 eye = CameraProjection.eye(minecraft);
        String dimension = level.dimension().identifier().toString();
        // Reused output buffer that CameraProjection.project fills with the screen x and y for
        // each trader.
        float[] screen = new float[2];

        for (TraderNetworking.TraderSnap snap : TraderState.traders()) {
            if (!snap.dimension().equals(dimension)) {
                continue;
            }
            Vec3 where = TraderState.position(snap);
            // Measured from the camera eye to the anchor position, which already sits above the
            // trader rather than at its feet.
            double distance = eye.distanceTo(where);
            boolean highlighted = TraderState.isHighlighted(snap.uuid());
            Vec3 anchor = where.add(0.0D, BODY_HEIGHT, 0.0D);
            // Off-screen traders only get an edge arrow, and only when highlighted.
            if (!CameraProjection.project(minecraft, anchor, width, height, screen)) {
                if (highlighted) {
                    drawEdgeArrow(graphics, minecraft, self, anchor, width, height, distance);
                }
                continue;
            }
            int centerX = Math.round(screen[0]);
            int centerY = Math.round(screen[1]);
            HudMarker.mark(graphics, centerX, centerY, MARK_RADIUS, MARK_COLOR);
            // Labels stack upwards, one line at a time, starting just above the mark.
            int lineY = centerY - MARK_RADIUS - LABEL_GAP - font.lineHeight;
            if (distance <= WanderingTraderTrackingModule.OVERHEAD_RANGE) {
                // A despawn count of zero or below is shown as never despawning rather than as
                // 0:00.
                String countdown = snap.despawnTicks() > 0
                        ? Component.translatable("tracker.trader.countdown", TraderState.clock(snap.despawnTicks())).getString()
                        : Component.translatable("tracker.trader.never_despawns").getString();
                HudMarker.centeredText(graphics, font, countdown, centerX, lineY, width, height, COUNTDOWN_COLOR);
                // Moves up one line plus a pixel so the highlight caption sits above the
                // countdown. When the countdown is skipped, the caption takes the first slot
                // instead.
                lineY -= font.lineHeight + 1;
            }
            // Highlighted traders also show their distance and the remaining highlight time.
            if (highlighted) {
                // %.0f rounds to whole blocks, so 42.6 shows as 43.
                String caption = Component.translatable("tracker.players.distance", String.format("%.0f", distance)).getString()
                        + "  " + TraderState.clock(TraderState.highlightRemaining(snap.uuid()));
                HudMarker.centeredText(graphics, font, caption, centerX, lineY, width, height, DISTANCE_COLOR);
            }
        }
    }

    private static void drawEdgeArrow(GuiGraphicsExtractor graphics, Minecraft minecraft, LocalPlayer self,
                                      Vec3 where, int width, int height, double distance) {
        // Projects the raised mark point, the one the on-screen test used, with the player's view
        // vector and FOV, with ARROW_MARGIN passed as the edge margin. If this projection reports
        // the point as on screen, nothing is drawn.
        ScreenProjection.Projected projected = ScreenProjection.project(CameraProjection.eye(minecraft),
                self.getViewVector(1.0F), minecraft.options.fov().get(), width, height, where, ARROW_MARGIN);
        if (projected.onScreen()) {
            return;
        }
        drawArrow(graphics, projected.screenX(), projected.screenY(), projected.dirX(), projected.dirY());
        String label = Component.translatable("tracker.players.distance", String.format("%.0f", distance)).getString();
        int textWidth = minecraft.font.width(label);
        // Centres the label on the arrow but clamps it to stay two pixels inside the left and
        // right edges.
        int x = Math.max(2, Math.min(width - textWidth - 2, (int) Math.round(projected.screenX()) - textWidth / 2));
        int base = (int) Math.round(projected.screenY());
        // Labels go 14 pixels above arrows in the lower half of the screen and 10 below otherwise,
        // then are clamped. For example, height 240 and base 230 gives 216.
        int y = Math.max(2, Math.min(height - 10, base + (base > height / 2 ? -14 : 10)));
        graphics.text(minecraft.font, Component.literal(label), x, y, DISTANCE_COLOR);
    }

    /** A solid wedge pointing along the dominant axis of (dirX, dirY). */
    private static void drawArrow(GuiGraphicsExtractor graphics, double x, double y, double dirX, double dirY) {
        int cx = (int) Math.round(x);
        int cy = (int) Math.round(y);
        // Each step i fills a one-pixel column i pixels behind the tip, 2(i+1) pixels tall. The
        // tip therefore sits at cx and the wedge widens over seven columns to 14 pixels, pointing
        // right for non-negative dirX and left otherwise.
        if (Math.abs(dirX) >= Math.abs(dirY)) {
            int sign = dirX >= 0.0D ? 1 : -1;
            for (int i = 0; i < ARROW_SIZE; i++) {
                int edge = cx - sign * i;
                int half = i + 1;
                graphics.fill(Math.min(edge, edge + sign), cy - half, Math.max(edge, edge + sign), cy + half, MARK_COLOR);
            }
        } else {
            // Mirrors the horizontal case with rows. Non-negative dirY puts the tip at cy and
            // widens downward, so the wedge points up the screen.
            int sign = dirY >= 0.0D ? -1 : 1;
            for (int i = 0; i < ARROW_SIZE; i++) {
                int edge = cy - sign * i;
                int half = i + 1;
                graphics.fill(cx - half, Math.min(edge, edge + sign), cx + half, Math.max(edge, edge + sign), MARK_COLOR);
            }
        }
    }

    private static boolean enabled() {
        return TrackerModules.isEnabled("wandering_trader_tracking");
    }
}
