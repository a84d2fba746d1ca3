// Stand-in for Fabric API's per-screen event storage: each screen gets fresh events at every init,
// so listeners added from AFTER_INIT are not doubled when the screen is laid out again.
package net.fabricmc.fabric.impl.client.screen;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEventHooks {
    private static final Map<Screen, ScreenEventHooks> SCREENS = Collections.synchronizedMap(new WeakHashMap<>());

    public final Event<ScreenEvents.AfterRender> afterRender = new Event<>(listeners -> (screen, graphics, mouseX, mouseY, tickDelta) ->
            listeners.forEach(listener -> listener.afterRender(screen, graphics, mouseX, mouseY, tickDelta)));
    public final Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress = new Event<>(listeners -> (screen, event) ->
            listeners.stream().allMatch(listener -> listener.allowKeyPress(screen, event)));
    public final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = new Event<>(listeners -> (screen, event) ->
            listeners.stream().allMatch(listener -> listener.allowMouseClick(screen, event)));

    public static ScreenEventHooks of(Screen screen) {
        return SCREENS.computeIfAbsent(screen, s -> new ScreenEventHooks());
    }

    /** Host: a screen's init starts with fresh per-screen events. */
    public static void reset(Screen screen) {
        SCREENS.put(screen, new ScreenEventHooks());
    }
}
