// Stand-in for Minecraft's tutorial: start() begins it (the client starts it when a world opens)
// and shows its first hint as a toast.
package net.minecraft.client.tutorial;

import net.minecraft.client.gui.components.toasts.ToastManager;

public class Tutorial {
    private final ToastManager toasts;
    private boolean started;

    public Tutorial(ToastManager toasts) {
        this.toasts = toasts;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        toasts.addToast("tutorial");
    }

    /** Host: whether the tutorial has begun. */
    public boolean isStarted() {
        return started;
    }
}
