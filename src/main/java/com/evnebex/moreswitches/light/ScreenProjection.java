/*
 * Pinhole projection of a world point onto the HUD for the light preview. The camera basis is
 * built from the look vector and world up, the target offset is expressed in it, and the point is
 * scaled by the vertical FOV and the width/height aspect. Targets at or behind the camera plane
 * have no projection and give null. onScreen tells the caller whether a projected point lies on
 * the surface, kept margin pixels in from every edge.
 */
package com.evnebex.moreswitches.light;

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
     * not in front of the camera.
     */
    public static Point project(double eyeX, double eyeY, double eyeZ,
                                double lookX, double lookY, double lookZ,
                                double x, double y, double z,
                                double fovDegrees, int width, int height) {
        double lookLength = Math.sqrt(lookX * lookX + lookY * lookY + lookZ * lookZ);
        if (lookLength < 1.0e-8) {
            return null;
        }
        // Normalizing first makes depth the true distance along the view axis.
        double fx = lookX / lookLength;
        double fy = lookY / lookLength;
        double fz = lookZ / lookLength;
        // Camera right = forward x world up, which is (-fz, 0, fx); looking straight up or down it
        // has no length, and world X is used instead.
        double rx = -fz;
        double rz = fx;
        double rightLength = Math.sqrt(rx * rx + rz * rz);
        if (rightLength < 1.0e-4) {
            rx = 1.0;
            rz = 0.0;
        } else {
            rx /= rightLength;
            rz /= rightLength;
        }
        // Camera up = right x forward; for forward (0, 0, 1) right is (-1, 0, 0) and up (0, 1, 0).
        double ux = -rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy;

        double dx = x - eyeX;
        double dy = y - eyeY;
        double dz = z - eyeZ;
        double camX = dx * rx + dz * rz;
        double camY = dx * ux + dy * uy + dz * uz;
        double depth = dx * fx + dy * fy + dz * fz;
        // Depth at or below 1e-3 is treated as behind, which also avoids dividing by a near-zero
        // depth.
        if (depth <= 1.0e-3) {
            return null;
        }

        double tanHalfY = Math.tan(Math.toRadians(fovDegrees) / 2.0);
        // Height is floored at 1 so a zero-height surface cannot divide by zero.
        double tanHalfX = tanHalfY * ((double) width / Math.max(1, height));
        double ndcX = (camX / depth) / tanHalfX;
        double ndcY = (camY / depth) / tanHalfY;
        // Y is subtracted because ndcY grows upward while screen y grows downward.
        return new Point(width / 2.0 + ndcX * width / 2.0, height / 2.0 - ndcY * height / 2.0);
    }

    /** Whether the point exists and lies at least margin pixels inside every edge. */
    public static boolean onScreen(Point point, int width, int height, double margin) {
        return point != null
                && point.x() >= margin && point.x() <= width - margin
                && point.y() >= margin && point.y() <= height - margin;
    }
}
