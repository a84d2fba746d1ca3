// Stand-in for Minecraft's toast manager: the corner pop-ups currently shown, by kind.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    public record Shown(String kind) {
    }

    private final List<Shown> toasts = new ArrayList<>();

    /** Host: shows a toast. */
    public void addToast(String kind) {
        toasts.add(new Shown(kind));
    }

    /** Host: the toasts shown so far. */
    public List<Shown> toasts() {
        return List.copyOf(toasts);
    }
}
