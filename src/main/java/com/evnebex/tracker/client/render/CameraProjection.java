/*
 * Projects a world point onto the GUI-scaled HUD from the live client camera. The camera is the
 * local player's eye, looking along the player's view vector with the FOV option, the same inputs
 * the overlays hand to ScreenProjection for their edge arrows. project therefore says "on screen"
 * exactly when ScreenProjection would, so a caller draws either its in-frame mark or its arrow.
 */
package com.evnebex.tracker.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * The client camera for HUD overlays: where the eye is, and where a world point lands on screen.
 */
public final class CameraProjection {

    private CameraProjection() {}

    /** The camera's eye: the local player's eye position. */
    public static Vec3 eye(Minecraft minecraft) {
        return minecraft.player.getEyePosition();
    }

    /**
     * Writes the GUI-scaled screen x and y of {@code target} into {@code out[0]} and
     * {@code out[1]} and returns true when the point is in front of the camera and inside the
     * {@code width x height} surface; returns false, leaving {@code out} alone, otherwise.
     */
    public static boolean project(Minecraft minecraft, Vec3 target, int width, int height, float[] out) {
        // No margin: an in-frame point keeps its exact position, and onScreen does not depend on
        // the margin, so this agrees with the callers' arrow projection.
        ScreenProjection.Projected projected = ScreenProjection.project(
                eye(minecraft),
                minecraft.player.getViewVector(1.0f),
                minecraft.options.fov().get(),
                width,
                height,
                target,
                0.0);
        if (!projected.onScreen()) {
            return false;
        }
        out[0] = (float) projected.screenX();
        out[1] = (float) projected.screenY();
        return true;
    }
}
