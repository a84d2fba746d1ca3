// Stand-in for Fabric API's screen keyboard events: only what the mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenEventHooks;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    /** The screen's own event, asked before the screen handles a key press; false keeps the key from the screen. */
    public static Event<AllowKeyPress> allowKeyPress(Screen screen) {
        return ScreenEventHooks.of(screen).allowKeyPress;
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(Screen screen, KeyEvent event);
    }
}
