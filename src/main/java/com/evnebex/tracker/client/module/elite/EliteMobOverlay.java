/*
 * Draws elite-mob highlights from EliteMobTrackingClient.highlights() in two passes, both hooked
 * up by register(). The world pass runs before gizmos and places an icon and billboard captions
 * for each highlight in the player's dimension. The HUD pass draws an edge arrow with name and
 * distance for each highlight that ScreenProjection reports as off screen. Each pass takes a fresh
 * copy of the highlight list every frame and does nothing while the elite_mob_tracking module is
 * off or no level or player exists. The only state kept is the one-shot warning flag.
 */
package com.evnebex.tracker.client.module.elite;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.EdgeArrow;
import com.evnebex.tracker.client.render.ScreenProjection;
import com.evnebex.tracker.client.render.TargetIcon;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.module.elite.EliteMobTrackingModule;

import java.util.List;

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
 * Elite-mob highlighting, split into two layers:
 *
 * <ul>
 *   <li>Close range draws the target icon plus the health and
 *       name/distance/timer captions as world text.</li>
 *   <li>Far range, while roughly in front of the player, draws the caption at
 *       a fixed distance along the direction towards the mob. Whenever the mob
 *       is off screen, an arrow is pinned to the screen edge pointing towards
 *       it.</li>
 * </ul>
 */
public final class EliteMobOverlay {
    /**
     * Id under which renderArrows is added with addLast, placing the arrows after the HUD elements
     * already registered.
     */
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("moreswitchtracker", "elite_arrows");
    private static final int MARK_COLOR = 0xFFFF6B5A;
    private static final int TEXT_COLOR = 0xFFFFD9D2;
    private static final int HEALTH_COLOR = 0xFFFFB4A6;

    /**
     * Scale handed to TargetIcon.screenConstantRadius; captions sit at that radius times 1.9, so
     * changing it also moves the text.
     */
    private static final double SCREEN_FACTOR = 0.035;
    /**
     * Up to this many blocks from the eye the icon is drawn above the mob; beyond it the caption
     * is pinned ANCHOR_DISTANCE ahead along the direction to the mob.
     */
    private static final double NEAR_LIMIT = 24.0;
    /** How far ahead of the eye the caption sits when the mob is beyond reach. */
    private static final double ANCHOR_DISTANCE = 12.0;
    /** Distance kept between the pinned arrow and the usable screen area. */
    private static final double ARROW_MARGIN = 18.0;

    /**
     * Set on the first failure, so an error that repeats every frame logs a single warning instead
     * of one per frame.
     */
    private static boolean warned;

    private EliteMobOverlay() {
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
            try {
                // Highlights store their dimension as this same identifier string, so a plain
                // equals check filters out other dimensions.
                String dimension = level.dimension().identifier().toString();
                Vec3 eye = player.getEyePosition();
                Vec3 look = player.getViewVector(1.0F);

                for (EliteMobTrackingClient.Highlight elite : EliteMobTrackingClient.highlights()) {
                    if (!elite.dimension().equals(dimension)) {
                        continue;
                    }
                    Vec3 position = new Vec3(elite.x(), elite.y(), elite.z());
                    double distance = eye.distanceTo(position);
                    // Highlights within 0.05 blocks of the eye are skipped entirely.
                    if (distance < 0.05) {
                        continue;
                    }

                    // Up close the marker sits above the mob; further away the
                    // caption is anchored at a fixed distance towards it.
                    Vec3 anchor;
                    double captionHeight;
                    if (distance <= NEAR_LIMIT) {
                        anchor = position.add(0.0, 2.4, 0.0);
                        captionHeight = 0.4;
                    } else {
                        // Unit vector towards the mob; its dot with the look vector is the cosine
                        // of the angle between them, and 0.05 cuts off at roughly 87 degrees.
                        // Example: a mob 90 blocks straight ahead gives dot 1 and an anchor 12
                        // blocks in front of the eye.
                        Vec3 direction = position.subtract(eye).scale(1.0 / distance);
                        if (direction.dot(look) <= 0.05) {
                            continue; // behind us; the HUD edge arrow points this way
                        }
                        anchor = eye.add(direction.scale(ANCHOR_DISTANCE));
                        // No icon is drawn in this branch, so the caption height comes from the
                        // radius the icon would have at the anchor.
                        captionHeight = TargetIcon.screenConstantRadius(anchor, eye, SCREEN_FACTOR) * 1.9;
                    }

                    // Same test as the branch above. Only near mobs get the icon, and its radius
                    // replaces the 0.4 set earlier, so the captions clear the icon.
                    if (distance <= NEAR_LIMIT) {
                        double radius = TargetIcon.screenConstantRadius(anchor, eye, SCREEN_FACTOR);
                        TargetIcon.draw(anchor, radius, eye, MARK_COLOR);
                        captionHeight = radius * 1.9;
                    }
                    // The health line appears only within 30 blocks and pushes the main caption up
                    // 0.55 so the two lines don't overlap. Example: for radius r, health sits at
                    // 1.9r and the name line at 1.9r + 0.55.
                    if (distance <= EliteMobTrackingModule.OVERHEAD_RANGE) {
                        Component health = Component.translatable("tracker.elite.health",
                                String.format("%.0f", elite.health()), String.format("%.0f", elite.maxHealth()));
                        Gizmos.billboardText(health.getString(), anchor.add(0.0, captionHeight, 0.0),
                                TextGizmo.Style.forColorAndCentered(HEALTH_COLOR).withScale(0.8f))
                                .setAlwaysOnTop();
                        captionHeight += 0.55;
                    }
                    // Distance stays readable while approaching; the countdown
                    // tells you for how much longer the marker sticks around.
                    String text = elite.name() + "  " + distanceText(distance)
                            + "  " + EliteMobTrackingClient.clock(elite.remaining());
                    Gizmos.billboardText(text, anchor.add(0.0, captionHeight, 0.0),
                            TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.85f))
                            .setAlwaysOnTop();
                }
            } catch (Throwable throwable) {
                // Any Throwable from the world pass is swallowed so rendering carries on; only the
                // first one is logged.
                if (!warned) {
                    warned = true;
                    TrackerMod.LOGGER.warn("[tracker] elite overlay could not draw", throwable);
                }
            }
        });

        HudElementRegistry.addLast(HUD_ID, EliteMobOverlay::renderArrows);
    }

    /**
     * Rounds the distance to whole blocks with %.0f and inserts it into the shared player-distance
     * translation.
     */
    private static String distanceText(double distance) {
        return Component.translatable("tracker.players.distance",
                String.format("%.0f", distance)).getString();
    }

    private static void renderArrows(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!enabled()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        ClientLevel level = client.level;
        if (player == null || level == null) {
            return;
        }
        List<EliteMobTrackingClient.Highlight> elites = EliteMobTrackingClient.highlights();
        if (elites.isEmpty()) {
            return;
        }
        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        // The FOV setting and the GUI-scaled width and height are passed to the projection, so the
        // returned screen coordinates match the graphics coordinates EdgeArrow draws with.
        double fov = client.options.fov().get();
        String dimension = level.dimension().identifier().toString();

        for (EliteMobTrackingClient.Highlight elite : elites) {
            if (!elite.dimension().equals(dimension)) {
                continue;
            }
            // ARROW_MARGIN is passed as the projection's margin. The label uses the distance the
            // projection returns, not one computed here.
            ScreenProjection.Projected projected = ScreenProjection.project(eye, look, fov, width, height,
                    new Vec3(elite.x(), elite.y(), elite.z()), ARROW_MARGIN);
            if (projected.onScreen()) {
                continue; // visible on screen; no edge arrow needed
            }
            String label = elite.name() + "  " + distanceText(projected.distance());
            EdgeArrow.draw(graphics, client.font, width, height,
                    projected.screenX(), projected.screenY(), projected.dirX(), projected.dirY(),
                    label, MARK_COLOR);
        }
    }

    /**
     * Both passes use the same module id as EliteMobTrackingClient.id(), so toggling the module
     * hides everything at once.
     */
    private static boolean enabled() {
        return TrackerModules.isEnabled("elite_mob_tracking");
    }
}
