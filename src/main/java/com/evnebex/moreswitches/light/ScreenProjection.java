/*
 * Projection of a world point onto the HUD for the light preview and the health bars. The maths
 * is the tracker's pinhole projection (tracker.client.render.ScreenProjection); this class only
 * takes plain doubles and keeps the points that land on the surface. Targets behind the camera or
 * outside the surface have no point and give null. onScreen tells the caller whether a projected
 * point lies on the surface, kept margin pixels in from every edge.
 */
package com.evnebex.moreswitches.light;

import net.minecraft.world.phys.Vec3;

/**
 * Plain doubles in and out, so no live client state is needed.
 */
public final class ScreenProjection {

    /** A projected point in GUI pixels, x to the right and y downwards. */
    public record Point(double x, double y) {
    }

    private ScreenProjection() {
    }

    /**
     * Projects (x, y, z) seen from the eye looking along (lookX, lookY, lookZ) onto a
     * width x height surface with a vertical FOV of fovDegrees. Returns null when the target is
     * not in front of the camera or falls outside the surface.
     */
    public static Point project(double eyeX, double eyeY, double eyeZ,
                                double lookX, double lookY, double lookZ,
                                double x, double y, double z,
                                double fovDegrees, int width, int height) {
        // No margin: a point on the surface keeps its exact position; the tracker's projection
        // only moves points it reports as off screen.
        com.evnebex.tracker.client.render.ScreenProjection.Projected projected =
                com.evnebex.tracker.client.render.ScreenProjection.project(
                        new Vec3(eyeX, eyeY, eyeZ), new Vec3(lookX, lookY, lookZ), fovDegrees,
                        width, height, new Vec3(x, y, z), 0.0);
        return projected.onScreen() ? new Point(projected.screenX(), projected.screenY()) : null;
    }

    /** Whether the point exists and lies at least margin pixels inside every edge. */
    public static boolean onScreen(Point point, int width, int height, double margin) {
        return point != null
                && point.x() >= margin && point.x() <= width - margin
                && point.y() >= margin && point.y() <= height - margin;
    }
}
