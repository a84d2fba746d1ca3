/*
 * Draws an arrow and a caption at the screen edge for each highlighted player outside the view.
 * render runs as a HUD element added by register. Each frame it does nothing unless the module is
 * on, a world is loaded and PlayerHighlightState has highlights. It then resolves each player
 * through PlayerPositions and projects the point using the local eye, look direction and
 * field-of-view setting. Players that cannot be located or that project on screen are skipped; the
 * rest get a triangle from drawArrow and a name, distance and time label from drawLabel.
 */
package com.evnebex.tracker.client.module.players;

import com.evnebex.tracker.client.render.ScreenProjection;
import com.evnebex.tracker.module.TrackerModules;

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
 * Screen-edge arrows for highlighted players that are off screen, including synced players beyond the
 * client's render distance. A player that is on screen gets no arrow.
 */
public final class PlayerHighlightHud {
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("moreswitchtracker", "player_highlight_arrows");

    private static final int ARROW_COLOR = 0xFFFF7BD0;
    private static final int TEXT_COLOR = 0xFFFFD6F2;
    private static final double MARGIN = 18.0;
    private static final int ARROW_SIZE = 7;

    private PlayerHighlightHud() {
    }

    public static void register() {
        HudElementRegistry.addLast(HUD_ID, PlayerHighlightHud::render);
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!TrackerModules.isEnabled("player_tracking")) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer self = minecraft.player;
        ClientLevel level = minecraft.level;
        if (self == null || level == null || PlayerHighlightState.active().isEmpty()) {
            return;
        }
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        // Guards against a zero-sized window before any projection math runs.
        if (width <= 0 || height <= 0) {
            return;
        }
        Font font = minecraft.font;
        Vec3 eye = self.getEyePosition();
        Vec3 forward = self.getViewVector(1.0f);
        double fov = minecraft.options.fov().get();
        // The dimension as a string, the same form PlayerPositions compares against synced
        // positions.
        String dimension = level.dimension().identifier().toString();
        for (PlayerHighlightState.Entry entry : PlayerHighlightState.active()) {
            Vec3 target = PlayerPositions.resolve(level, dimension, entry.uuid());
            // A target at the camera itself (the local player highlighted) gets no arrow, as in the
            // world pass.
            if (target == null || eye.distanceTo(target) < 0.05) {
                continue;
            }
            ScreenProjection.Projected projected = ScreenProjection.project(eye, forward, fov, width, height, target, MARGIN);
            // Players projected inside the view get no arrow. MARGIN (18) is passed to the
            // projection together with the screen size.
            if (projected.onScreen()) {
                continue;
            }
            drawArrow(graphics, projected.screenX(), projected.screenY(), projected.dirX(), projected.dirY());
            drawLabel(graphics, font, width, height, projected, entry);
        }
    }

    /** A solid triangle pointing along {@code (dirX, dirY)} with its tip at {@code (x, y)}. */
    private static void drawArrow(GuiGraphicsExtractor graphics, double x, double y, double dirX, double dirY) {
        int cx = (int) Math.round(x);
        int cy = (int) Math.round(y);
        // The larger component of the direction picks the orientation: horizontal arrows are built
        // from 1-pixel columns, vertical ones from 1-pixel rows.
        if (Math.abs(dirX) >= Math.abs(dirY)) {
            int sign = dirX >= 0.0 ? 1 : -1;
            for (int i = 0; i < ARROW_SIZE; i++) {
                // Column i lies i pixels behind the tip, against the direction, and spans 2 * (i +
                // 1) pixels. With ARROW_SIZE 7, the shape grows from 2 pixels at the tip to 14 at
                // its base.
                int edge = cx - sign * i;
                int half = i + 1;
                graphics.fill(Math.min(edge, edge + sign), cy - half, Math.max(edge, edge + sign), cy + half, ARROW_COLOR);
            }
        } else {
            // The sign is flipped here: for dirY >= 0 the rows grow downward from the tip, so the
            // tip sits at the top of the shape.
            int sign = dirY >= 0.0 ? -1 : 1;
            for (int i = 0; i < ARROW_SIZE; i++) {
                int edge = cy - sign * i;
                int half = i + 1;
                graphics.fill(cx - half, Math.min(edge, edge + sign), cx + half, Math.max(edge, edge + sign), ARROW_COLOR);
            }
        }
    }

    private static void drawLabel(GuiGraphicsExtractor graphics, Font font, int width, int height,
                                  ScreenProjection.Projected projected, PlayerHighlightState.Entry entry) {
        String label = entry.name() + "  "
                + Component.translatable("tracker.players.distance", String.format("%.0f", projected.distance())).getString()
                + "  " + PlayerHighlightRenderer.formatTime(entry.remaining());
        int textWidth = font.width(label);
        // Centers the label on the arrow and keeps it 2 pixels inside both screen edges. Example:
        // with screen width 320, a label 100 wide and the arrow at x 300, the start of 250 is
        // clamped to 218.
        int x = clamp((int) Math.round(projected.screenX()) - textWidth / 2, 2, Math.max(2, width - textWidth - 2));
        int base = (int) Math.round(projected.screenY());
        // Arrows in the lower half get the label 14 pixels above them and all others 10 pixels
        // below, so the text leans toward the middle of the screen.
        int y = clamp(base + (base > height / 2 ? -14 : 10), 2, Math.max(2, height - 10));
        graphics.text(font, Component.literal(label), x, y, TEXT_COLOR);
    }

    private static int clamp(int value, int min, int max) {
        // When the range is empty, as for a label wider than the screen, min wins, so the text
        // starts at the left margin.
        return max < min ? min : (value < min ? min : Math.min(value, max));
    }
}
