/*
 * Draws an in-world target marker with gizmo lines: L-shaped corner brackets in the plane facing
 * the viewer plus a central point, all drawn over terrain. The caller can keep the icon a fixed
 * apparent size by passing a radius from screenConstantRadius, which grows linearly with the eye's
 * distance. draw picks the facing plane from the axis where the eye is most offset and builds
 * corners with offset, which shifts the centre along two chosen axes.
 */
package com.evnebex.tracker.client.render;

import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;

/**
 * Wireframe target marker drawn in world space: corner brackets around a
 * position plus a central point.
 */
public final class TargetIcon {

    private TargetIcon() {}

    /**
     * Constant on-screen size: the corner-bracket half-size for {@code centre}
     * as seen from {@code eye}, so the icon reads the same at any distance
     * (clamped to a minimum so it never vanishes while the eye overlaps it).
     */
    public static double screenConstantRadius(Vec3 centre, Vec3 eye, double factor) {
        // Distance is floored at 1 so the icon keeps its size when the eye is closer than one
        // unit; at distance 20 with factor 0.02 the radius is 0.4.
        return Math.max(1.0, eye.distanceTo(centre)) * factor;
    }

    /**
     * A wireframe target at {@code centre}: corner "L" brackets in the plane that
     * faces the eye (the axis along which the eye is most offset is skipped), plus
     * a small central point. Drawn on-top so terrain between the viewer and the
     * target does not occlude it.
     */
    public static void draw(Vec3 centre, double radius, Vec3 eye, int color) {
        // Skipping one axis leaves exactly one (a, b) pair, so the loops below draw a single
        // bracket set in that plane.
        int skipAxis = dominantAxis(centre, eye);
        for (int a = 0; a < 3; a++) {
            if (a == skipAxis) {
                continue;
            }
            for (int b = a + 1; b < 3; b++) {
                if (b == skipAxis) {
                    continue;
                }
                // The four sign combinations give the four corners; each gets two arms of length
                // 0.55·radius running from the corner toward the centre along a and along b.
                for (int sa = -1; sa <= 1; sa += 2) {
                    for (int sb = -1; sb <= 1; sb += 2) {
                        Vec3 corner = offset(centre, a, sa * radius, b, sb * radius);
                        Gizmos.line(corner, offset(centre, a, sa * radius * 0.45, b, sb * radius), color).setAlwaysOnTop();
                        Gizmos.line(corner, offset(centre, a, sa * radius, b, sb * radius * 0.45), color).setAlwaysOnTop();
                    }
                }
            }
        }
        // The point size is 0.3 of the bracket half-size, so it scales with the icon.
        Gizmos.point(centre, color, (float) (radius * 0.3)).setAlwaysOnTop();
    }

    private static int dominantAxis(Vec3 centre, Vec3 eye) {
        Vec3 toward = eye.subtract(centre);
        double ax = Math.abs(toward.x);
        double ay = Math.abs(toward.y);
        double az = Math.abs(toward.z);
        // Ties prefer x, then y, so an eye offset equally on all axes skips x.
        if (ax >= ay && ax >= az) {
            return 0;
        }
        return ay >= az ? 1 : 2;
    }

    private static Vec3 offset(Vec3 centre, int axisA, double a, int axisB, double b) {
        // The a offset is applied only on axisA and the b offset only on axisB; the third
        // coordinate keeps the centre's value.
        double x = centre.x + (axisA == 0 ? a : 0) + (axisB == 0 ? b : 0);
        double y = centre.y + (axisA == 1 ? a : 0) + (axisB == 1 ? b : 0);
        double z = centre.z + (axisA == 2 ? a : 0) + (axisB == 2 ? b : 0);
        return new Vec3(x, y, z);
    }
}
