/*
 * Checks the client tracker module registry and its switch wiring. After the game session starts,
 * the registry holds the nine client modules in a fixed order, and a second call to registerAll
 * and initializeClient neither adds entries nor throws. Switching custom_coord_tracking on reaches
 * its client module, which answers in chat when no coordinate is stored.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.client.module.ClientTrackerModules;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClientTrackerModulesTest {
    private static List<String> ids() {
        // The ids come in registry order, and List equality checks that order as well as the
        // contents.
        return ClientTrackerModules.all().stream().map(ClientTrackerModule::id).toList();
    }

    @Test
    void everyClientModuleIsRegisteredOnceAndStarted() {
        GameSession.start();
        List<String> expected = List.of("legacy_tracking", "player_tracking", "wandering_trader_tracking",
                "persistent_mob_tracking", "lag_source_tracking", "elite_mob_tracking", "end_gateway_tracking",
                "villager_poi_tracking", "custom_coord_tracking");
        assertEquals(expected, ids());
        // A second start adds no module and no hook: a HUD element registered twice would be refused.
        ClientTrackerModules.registerAll();
        assertDoesNotThrow(ClientTrackerModules::initializeClient);
        assertEquals(expected, ids());
    }

    @Test
    void aSwitchFlipReachesItsClientModule() {
        // Clearing any stored point and then the chat leaves only the message caused by the switch
        // flip to check.
        GameSession.type("/tracker coord clear");
        GameSession.clearChat();
        Switches.set("custom_coord_tracking", true);
        // The whole chat is shown as the message if the line is missing.
        assertTrue(GameSession.chat().contains("No custom coordinate set. Use /tracker coord <x> <y> <z>."),
                GameSession.chat().toString());
        // Turns the module off again, since nothing else here resets it.
        Switches.set("custom_coord_tracking", false);
    }
}
