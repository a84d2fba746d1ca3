/*
 * Common entry point: registers all tracker modules, runs their common and then server
 * initialization, and logs one summary line with the module count and each module's on/off state.
 */
package com.evnebex.tracker;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackerMod implements ModInitializer {
    public static final String MOD_ID = "moreswitchtracker";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        TrackerModules.registerAll();
        TrackerModules.initializeCommon();
        TrackerModules.initializeServer();
        StringBuilder states = new StringBuilder();
        for (TrackerModule module : TrackerModules.all()) {
            // The separator goes before every entry but the first, so modules a (enabled) and b
            // (disabled) give "a=on, b=off".
            if (!states.isEmpty()) states.append(", ");
            states.append(module.id()).append('=').append(TrackerModules.isEnabled(module) ? "on" : "off");
        }
        LOGGER.info("[{}] {} modules ready: {}", MOD_ID, TrackerModules.all().size(), states);
    }
}
