/*
 * Runs the client startup once. It registers the switch modules, key bindings, health bar overlay
 * and render watchdog, and puts per-tick work on ClientTickHook. A free GUI scale is stored in
 * FreeGuiScale at once but applied later from a tick listener; this holds both for a saved scale
 * and for the debug property. Two JVM properties add debug listeners that force a scale or open
 * the settings screen.
 */
package com.evnebex.moreswitches.client;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.client.gui.FreeGuiScale;
import com.evnebex.moreswitches.client.gui.GuiScaleApplier;
import com.evnebex.moreswitches.client.healthbar.HealthBarOverlay;
import com.evnebex.moreswitches.client.i18n.ClientLanguageReload;
import com.evnebex.moreswitches.client.keybind.SettingsKeybinds;
import com.evnebex.moreswitches.client.ui.SettingsScreen;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.config.SwitchIds;
import com.evnebex.tracker.client.diagnostic.RenderWatchdog;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.PackType;

/**
 * Client-side entry point: register the gameplay modules and log the module count.
 */
public final class MoreSwitchesClient {

    /** Ticks to wait after the game starts before opening the settings screen in debug mode. */
    private static final int DEBUG_OPEN_DELAY_TICKS = 80;

    /** JVM property that makes the client open the settings screen on its own. Development use only. */
    private static final String DEBUG_OPEN_PROPERTY = "moreswitchtracker.debugOpenSettings";

    /** JVM property forcing the free GUI scale to a value at startup. Development use only. */
    private static final String DEBUG_GUI_SCALE_PROPERTY = "moreswitchtracker.debugGuiScale";

    private MoreSwitchesClient() {
    }

    /** Called once when the client finishes starting. */
    public static void initializeClient() {
        ClientFeatures.registerAll();
        SettingsKeybinds.register();
        HealthBarOverlay.register();
        RenderWatchdog.start();
        // The mod's strings are read again on every client resource reload (language changes too).
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloader(MoreSwitchesMod.id("lang"),
                ClientLanguageReload.listener());
        // Free GUI scale: a pending change is applied here, on the tick.
        ClientTickHook.onEndTick(client -> GuiScaleApplier.applyIfPending());
        // The count logged is the size of the SwitchIds catalogue, not the number of modules bound
        // in ClientFeatures.
        MoreSwitchesMod.LOGGER.info("[{}] client ready -- {} More Switches modules",
                MoreSwitchesMod.MOD_ID, SwitchIds.all().size());

        // Read from a -D JVM system property.
        String debugScale = System.getProperty(DEBUG_GUI_SCALE_PROPERTY);
        // A missing or blank property leaves the scale alone. A value that is not a number throws
        // NumberFormatException out of initializeClient.
        if (debugScale != null && !debugScale.isBlank()) {
            FreeGuiScale.setScale(Float.parseFloat(debugScale.trim()));
            ClientTickHook.onEndTick(new Consumer<Minecraft>() {
                private int ticks;

                @Override
                public void accept(Minecraft client) {
                    // Wait a few ticks, then apply the forced value once.
                    if (ticks++ != 20) {
                        return;
                    }
                    // The counter is compared before it increments. Ticks 0 to 19 and every tick
                    // after 20 return early, so this runs on the 21st tick only and resizes with
                    // whatever scale FreeGuiScale holds then.
                    client.resizeGui();
                    MoreSwitchesMod.LOGGER.info("[{}] debug: free GUI scale = {} (scaled {}x{})",
                            MoreSwitchesMod.MOD_ID,
                            FreeGuiScale.scale(),
                            client.getWindow().getGuiScaledWidth(),
                            client.getWindow().getGuiScaledHeight());
                }
            });
        }

        if (Boolean.getBoolean(DEBUG_OPEN_PROPERTY)) {
            ClientTickHook.onEndTick(new Consumer<Minecraft>() {
                private int ticks;

                @Override
                public void accept(Minecraft client) {
                    // Runs once, on the tick after the 80-tick delay, so the screen can be closed
                    // and the game used afterwards.
                    if (ticks++ != DEBUG_OPEN_DELAY_TICKS) {
                        return;
                    }
                    Screen current = client.gui.screen();
                    // Re-opening over an already-open settings screen would stack them.
                    if (current instanceof SettingsScreen) {
                        return;
                    }
                    MoreSwitchesMod.LOGGER.info("[{}] debug: opening the settings screen (was: {})",
                            MoreSwitchesMod.MOD_ID, current == null ? "null" : current.getClass().getName());
                    client.gui.setScreen(new SettingsScreen(current));
                }
            });
        }

        // The debug property's scale, when given, stands; only without it is the saved scale
        // restored.
        if (debugScale == null || debugScale.isBlank()) {
            restoreSavedGuiScale();
        }
    }

    /**
     * Reapplies a free GUI scale the player picked in an earlier session. The apply request is
     * made on a later client tick rather than here.
     */
    private static void restoreSavedGuiScale() {
        // A stored value of zero or below skips the restore entirely.
        float saved = ModSettings.get().guiScale();
        if (saved <= 0.0f) {
            return;
        }
        FreeGuiScale.setScale(saved);
        ClientTickHook.onEndTick(new Consumer<Minecraft>() {
            private int ticks;

            @Override
            public void accept(Minecraft client) {
                // Request the apply once, on the second tick.
                if (ticks++ != 1) {
                    return;
                }
                // Only the tick with a counter of 1, the second tick, gets here. The
                // applyIfPending listener was added earlier in initializeClient and so runs
                // earlier each tick, which means it first sees this request on the following tick.
                GuiScaleApplier.requestApply();
                MoreSwitchesMod.LOGGER.info("[{}] free GUI scale restored: {}x",
                        MoreSwitchesMod.MOD_ID, FreeGuiScale.scale());
            }
        });
    }
}
