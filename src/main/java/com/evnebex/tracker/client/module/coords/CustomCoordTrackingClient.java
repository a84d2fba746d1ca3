/*
 * Client module for the custom coordinate. It registers the overlay once, warns in chat when the
 * module is enabled with no point, and offers static actions that return 1 on success and 0
 * otherwise. set, show, hide and clear each change the stored point and/or the module flag in
 * TrackerModules. The overlay picks up both on its next frame, and every outcome is reported
 * through local chat feedback.
 */
package com.evnebex.tracker.client.module.coords;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.module.TrackerModules;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/**
 * Client side of the custom-coordinate module: owns the world marker and screen arrow
 * ({@link CoordOverlay}) and provides the actions to set, show, hide and clear the point.
 *
 * <p>The point is pure client state kept in the tracker config.
 */
public final class CustomCoordTrackingClient implements ClientTrackerModule {
    /**
     * This flag is per instance, so it only stops a repeat call on the same instance from
     * registering the overlay twice.
     */
    private boolean registered;

    @Override
    public String id() {
        return "custom_coord_tracking";
    }

    @Override
    public void registerClient() {
        if (registered) {
            return;
        }
        registered = true;
        CoordOverlay.register();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // This also runs once at client initialization, so an enabled module with no stored point
        // produces the warning at startup as well as when toggled on.
        if (enabled && CoordState.point() == null) {
            // Enabled without any point: nothing will draw, so tell the player.
            feedback(Component.translatable("tracker.coord.no_point").withStyle(ChatFormatting.YELLOW));
        }
    }

    /** Stores a point in the current dimension from three axis arguments. */
    public static int set(String rawX, String rawY, String rawZ) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (minecraft.player == null || level == null) {
            feedback(Component.translatable("tracker.coord.no_world").withStyle(ChatFormatting.RED));
            return 0;
        }
        // Relative axes are based on the player's feet position, not the eye position used for
        // drawing.
        double baseX = minecraft.player.getX();
        double baseY = minecraft.player.getY();
        double baseZ = minecraft.player.getZ();
        // Each axis is resolved on its own. With the player at (12.3, 70, -4), the input "~ ~5
        // 100" gives (12.3, 75, 100).
        Double x = axis(rawX, baseX);
        Double y = axis(rawY, baseY);
        Double z = axis(rawZ, baseZ);
        if (x == null || y == null || z == null) {
            feedback(Component.translatable("tracker.coord.bad_number").withStyle(ChatFormatting.RED));
            return 0;
        }
        // The point takes the current level's dimension, so it is drawn only while the player is
        // in that same dimension.
        CoordState.Point point = CoordState.store(level.dimension().identifier().toString(), x, y, z);
        // Storing a point also turns the module on.
        TrackerModules.setEnabled("custom_coord_tracking", true);
        feedback(Component.translatable("tracker.coord.set",
                Component.literal(point.pretty()).withStyle(ChatFormatting.AQUA)));
        return 1;
    }

    /** Resumes drawing the stored point. */
    public static int show() {
        CoordState.Point point = CoordState.point();
        if (point == null) {
            feedback(Component.translatable("tracker.coord.no_point").withStyle(ChatFormatting.YELLOW));
            return 0;
        }
        // This enables the module only when a point exists, so showing never turns on a feature
        // that has nothing to draw.
        TrackerModules.setEnabled("custom_coord_tracking", true);
        feedback(Component.translatable("tracker.coord.resumed",
                Component.literal(point.pretty()).withStyle(ChatFormatting.AQUA)));
        return 1;
    }

    /** Pauses drawing without forgetting the point. */
    public static int hide() {
        TrackerModules.setEnabled("custom_coord_tracking", false);
        feedback(Component.translatable("tracker.coord.off"));
        return 1;
    }

    /** Forgets the point and pauses the feature. */
    public static int clear() {
        // The module is disabled whether or not anything was removed. The return value is 0 only
        // when no point was stored.
        boolean had = CoordState.forget();
        TrackerModules.setEnabled("custom_coord_tracking", false);
        feedback(Component.translatable(had ? "tracker.coord.cleared" : "tracker.coord.no_point"));
        return had ? 1 : 0;
    }

    /**
     * One axis: a plain number, {@code ~} for the player's coordinate there, or {@code ~..} for
     * that coordinate plus an offset. Null when it is none of those.
     */
    private static Double axis(String raw, double base) {
        String text = raw.trim();
        try {
            if (text.equals("~")) {
                return base;
            }
            if (text.startsWith("~")) {
                // The rest after "~" is parsed as a signed number, so "~-2" gives base - 2 and
                // "~+3" gives base + 3. "~abc" fails to parse and yields null.
                return base + Double.parseDouble(text.substring(1));
            }
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void feedback(Component message) {
        // The message is added to the local chat only.
        Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(message);
    }
}
