/*
 * Holds the free GUI scale the player asked for. requested is the stored request, 0 when the GUI
 * scale is left to vanilla; active says whether a request is set; scale is the scale in force, the
 * request capped by maxUsableScale, the largest scale that still leaves the GUI at least 320 x 240
 * pixels of the window's framebuffer. Nothing here touches the window; the request takes effect
 * when the GUI is next resized (see GuiScaleApplier and MixinWindowFreeGuiScale).
 */
package com.evnebex.moreswitches.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

/**
 * The free GUI scale, kept inside the same 0.5 .. 8.0 range ModSettings saves.
 */
public final class FreeGuiScale {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 8.0f;
    /** Scales are snapped to steps of 0.05, so 1.37 becomes 1.35. */
    private static final float STEP = 0.05f;
    /** The smallest GUI size a scale may leave, in scaled pixels. */
    private static final int MIN_GUI_WIDTH = 320;
    private static final int MIN_GUI_HEIGHT = 240;

    /** 0 means no free scale. */
    private static float requested;

    private FreeGuiScale() {
    }

    /** Stores a request, kept inside 0.5 .. 8.0, so 12 becomes 8 and 0.2 becomes 0.5. */
    public static void setScale(float value) {
        requested = Math.max(MIN_SCALE, Math.min(value, MAX_SCALE));
    }

    /** The scale in force: the request capped by maxUsableScale; 0 when no request is set. */
    public static float scale() {
        if (!active()) {
            return 0.0f;
        }
        return Math.min(requested, maxUsableScale());
    }

    /** The stored request, uncapped; 0 when none is set. */
    public static float requested() {
        return requested;
    }

    public static boolean active() {
        return requested > 0.0f;
    }

    /** Hands the GUI scale back to vanilla. */
    public static void disable() {
        requested = 0.0f;
    }

    /** Rounds to the nearest 0.05 step inside 0.5 .. 8.0, so 1.37 gives 1.35 and 0.01 gives 0.5. */
    public static float snap(float value) {
        float snapped = Math.round(value / STEP) * STEP;
        return Math.max(MIN_SCALE, Math.min(snapped, MAX_SCALE));
    }

    /**
     * The largest 0.05 step that leaves the GUI at least 320 x 240, never below 0.5 or above 8.0.
     * An 854 x 480 framebuffer gives min(2.67, 2.0) = 2.0.
     */
    public static float maxUsableScale() {
        Window window = Minecraft.getInstance().getWindow();
        double fits = Math.min(window.getWidth() / (double) MIN_GUI_WIDTH,
                window.getHeight() / (double) MIN_GUI_HEIGHT);
        // Rounded down to a step, so the GUI never ends up smaller than the minimum size.
        float stepped = (float) (Math.floor(fits / STEP + 1.0e-6) * STEP);
        return Math.max(MIN_SCALE, Math.min(stepped, MAX_SCALE));
    }
}
