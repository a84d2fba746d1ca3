/*
 * Registers one rebindable key mapping and polls it on every client tick to open the tracker
 * settings screen. The mapping and its Controls category are created when the class loads, through
 * the static fields, so register() only adds the tick listener that reads the key.
 */
package com.evnebex.tracker.client.keybind;

import com.evnebex.tracker.client.ui.TrackerSettingsScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * Client keybinding registration.
 *
 * <p>Holds a single {@code key.moreswitchtracker.open_settings} binding. Pressing it opens
 * {@link TrackerSettingsScreen} unless that screen is already open.
 */
public final class TrackerKeybinds {
    /** Controls-screen category shared by all tracker bindings. */
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("moreswitchtracker", "main"));

    /** Default key code 14; rebindable in Controls. */
    public static final KeyMapping OPEN_SETTINGS = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.moreswitchtracker.open_settings",
            14,
            CATEGORY));

    private TrackerKeybinds() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per queued press, so looping drains every press made
            // since the last tick instead of letting them spill into later ticks.
            while (OPEN_SETTINGS.consumeClick()) {
                Screen current = client.gui.screen();
                // Without this check each press would open a new settings screen whose parent is
                // the settings screen already showing, stacking copies of it.
                if (!(current instanceof TrackerSettingsScreen)) {
                    // The current screen is handed over so the settings screen can return to it.
                    client.gui.setScreen(new TrackerSettingsScreen(current));
                }
            }
        });
    }
}
