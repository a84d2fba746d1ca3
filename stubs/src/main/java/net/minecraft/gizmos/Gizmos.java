// Stand-in for Minecraft's debug gizmos. Nothing is drawn: during a frame's gizmo pass each call is
// recorded, and gizmos asked to persist are recorded again in later frames until they expire.
// Calls made outside a pass are dropped.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static final List<GizmoProperties> PERSISTENT = new ArrayList<>();
    private static List<GizmoProperties> current;

    public static GizmoProperties line(Vec3 from, Vec3 to, int color) {
        return submit("line", point(from) + " -> " + point(to), color);
    }

    public static GizmoProperties point(Vec3 at, int color, float size) {
        return submit("point", point(at) + String.format(Locale.ROOT, " size %.2f", size), color);
    }

    public static GizmoProperties billboardText(String text, Vec3 at, TextGizmo.Style style) {
        return submit("text", point(at) + String.format(Locale.ROOT, " scale %.2f \"%s\"", style.scale(), text),
                style.color());
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return submit("cuboid", box + String.format(Locale.ROOT, " stroke %.1f", style.strokeWidth()),
                style.strokeColor());
    }

    private static String point(Vec3 v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
    }

    private static synchronized GizmoProperties submit(String kind, String shape, int color) {
        GizmoProperties gizmo = new GizmoProperties(kind, shape, color);
        if (current != null) {
            current.add(gizmo);
        }
        return gizmo;
    }

    static synchronized void persist(GizmoProperties gizmo) {
        if (current != null && !PERSISTENT.contains(gizmo)) {
            PERSISTENT.add(gizmo);
        }
    }

    /** Host: runs one frame's gizmo pass and returns what it submitted plus the still-persisting ones. */
    public static List<GizmoProperties> collect(Runnable pass) {
        List<GizmoProperties> frame = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (Gizmos.class) {
            PERSISTENT.removeIf(gizmo -> gizmo.persistUntilMillis() <= now);
            frame.addAll(PERSISTENT);
            current = frame;
        }
        try {
            pass.run();
        } finally {
            synchronized (Gizmos.class) {
                current = null;
            }
        }
        synchronized (Gizmos.class) {
            return List.copyOf(new java.util.LinkedHashSet<>(frame));
        }
    }
}
