// Stand-in for Minecraft's text gizmo: only its style is used by the mod.
package net.minecraft.gizmos;

public final class TextGizmo {
    public record Style(int color, float scale) {
        public static Style forColorAndCentered(int color) {
            return new Style(color, 1.0F);
        }

        public Style withScale(float scale) {
            return new Style(color, scale);
        }
    }
}
