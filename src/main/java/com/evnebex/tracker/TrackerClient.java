/*
 * Client entry point: registers and then initializes the client tracker modules, adds the /tracker
 * client commands, runs the MoreSwitches client setup, and logs a ready line, in that fixed order.
 */
package com.evnebex.tracker;

import com.evnebex.moreswitches.client.MoreSwitchesClient;
import com.evnebex.tracker.client.command.TrackerClientCommands;
import com.evnebex.tracker.client.module.ClientTrackerModules;

import net.fabricmc.api.ClientModInitializer;

public class TrackerClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientTrackerModules.registerAll();
        ClientTrackerModules.initializeClient();
        TrackerClientCommands.register();
        MoreSwitchesClient.initializeClient();
        TrackerMod.LOGGER.info("[{}] client ready -- five tabs, default key: J", TrackerMod.MOD_ID);
    }
}
