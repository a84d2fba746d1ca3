/*
 * Builds a camera basis from a forward vector and world up, expresses the target offset in that
 * basis, and applies a pinhole projection scaled by the vertical FOV and the width/height aspect.
 * Targets in front map to normalized coordinates in [-1, 1]. Behind-camera or off-frustum targets
 * are scaled back onto the unit square's border, so the result always lands inside the surface,
 * inset by the margin. onScreen tells callers whether to draw an in-view marker or an edge
 * indicator.
 */
package com.evnebex.tracker.client.render;

import net.minecraft.world.phys.Vec3;

/**
 * Pinhole projection of a world position onto the overlay surface. The camera is
 * described by its world position, forward vector, vertical FOV (deg) and the
 * surface size, so no live client state is needed.
 */
public final class ScreenProjection {

    public record Projected(double screenX, double screenY, double dirX, double dirY, double distance, boolean onScreen) {}

    private ScreenProjection() {}

    /**
     * Projects {@code target} onto the {@code width x height} surface. While the
     * target is inside the camera FOV ({@code onScreen == true}) the screen point is
     * its projected position; when it is behind or to the side the point is clamped
     * to the surface edge, {@code margin} in, at the target's direction and
     * {@code onScreen == false}. {@code dirX/dirY} are the normalized coordinates,
     * clamped to the edge the same way.
     */
    public static Projected project(Vec3 eye, Vec3 forward, double fovYDeg, int width, int height,
                                    Vec3 target, double margin) {
        // Normalizing first makes z the true depth along the view axis, so x/z and y/z are exact
        // tangents.
        forward = forward.normalize();
        // Camera-right = forward x worldUp (horizon-stable); guard near vertical facing.
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x);
        // (-fz, 0, fx) has zero length when looking straight up or down, so world X is used as the
        // right axis instead.
        if (right.lengthSqr() < 1.0e-8) {
            right = new Vec3(1.0, 0.0, 0.0);
        }
        right = right.normalize();
        // For forward (0, 0, 1) right is (-1, 0, 0) and up = right × forward = (0, 1, 0), so up is
        // world +Y when facing level.
        Vec3 up = right.cross(forward);

        Vec3 d = target.subtract(eye);
        double x = d.dot(right);
        double y = d.dot(up);
        double z = d.dot(forward);
        double distance = d.length();

        // Pinhole projection scaled by the vertical FOV and the surface aspect.
        double tanHalfY = Math.tan(Math.toRadians(fovYDeg) / 2.0);
        // Height is floored at 1 so a zero-height surface cannot divide by zero. At FOV 70 and
        // 1920x1080, tanHalfY ≈ 0.700 and tanHalfX ≈ 1.245.
        double tanHalfX = tanHalfY * ((double) width / Math.max(1, height));

        double dirX;
        double dirY;
        boolean onScreen;
        // Depth at or below 1e-3 is treated as behind, which also avoids dividing by a near-zero
        // z.
        if (z > 1.0e-3) {
            dirX = (x / z) / tanHalfX;
            dirY = (y / z) / tanHalfY;
            onScreen = true;
        } else {
            // Behind / at the camera plane: no usable perspective projection, so the
            // marker is pushed to the side edge matching the target's direction.
            dirX = x >= 0.0 ? 1.0 : -1.0;
            double offAxis = Math.hypot(x, y);
            // dirY becomes the target's elevation sine in the camera's right/up plane, while dirX
            // only picks the left or right edge; a target exactly on the view axis gets dirY 0.
            dirY = offAxis < 1.0e-6 ? 0.0 : Math.max(-1.0, Math.min(1.0, y / offAxis));
            onScreen = false;
        }
        if (onScreen) {
            // A target in front can still fall outside the frustum, so it loses onScreen when
            // either coordinate exceeds 1.
            onScreen = Math.abs(dirX) <= 1.0 && Math.abs(dirY) <= 1.0;
        }
        // Dividing both by the larger magnitude moves the point onto the square's border without
        // changing its direction: (2.0, 0.5) becomes (1.0, 0.25).
        double radius = Math.max(Math.abs(dirX), Math.abs(dirY));
        if (radius > 1.0) {
            dirX /= radius;
            dirY /= radius;
        }
        double centerX = width / 2.0;
        double centerY = height / 2.0;
        double screenX = centerX + dirX * Math.max(0.0, centerX - margin);
        // Y is subtracted because dirY is positive upward while screen y grows downward; a margin
        // larger than half the surface collapses the point to the centre.
        double screenY = centerY - dirY * Math.max(0.0, centerY - margin);
        return new Projected(screenX, screenY, dirX, dirY, distance, onScreen);
    }
}
