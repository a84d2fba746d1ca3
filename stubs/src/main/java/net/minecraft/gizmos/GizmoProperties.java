// Stand-in for Minecraft's handle on a submitted gizmo: the recorded shape and its display options.
package net.minecraft.gizmos;

public class GizmoProperties {
    private final String kind;
    private final String shape;
    private final int color;
    private boolean alwaysOnTop;
    private long persistUntilMillis;

    GizmoProperties(String kind, String shape, int color) {
        this.kind = kind;
        this.shape = shape;
        this.color = color;
    }

    public GizmoProperties setAlwaysOnTop() {
        this.alwaysOnTop = true;
        return this;
    }

    /** Keeps the gizmo on screen for the next frames during that many milliseconds. */
    public GizmoProperties persistForMillis(int millis) {
        this.persistUntilMillis = System.currentTimeMillis() + millis;
        Gizmos.persist(this);
        return this;
    }

    // ---- host side ----

    /** "line", "point", "text" or "cuboid". */
    public String kind() {
        return kind;
    }

    /** The shape's numbers (and text, for a text gizmo). */
    public String shape() {
        return shape;
    }

    public int color() {
        return color;
    }

    long persistUntilMillis() {
        return persistUntilMillis;
    }

    @Override
    public String toString() {
        return String.format("%s #%08X %s%s", kind, color, shape, alwaysOnTop ? " (on top)" : "");
    }
}
