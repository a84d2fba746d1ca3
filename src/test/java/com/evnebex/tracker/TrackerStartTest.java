/*
 * Checks the tracker module switchboard. A dedicated server started in a child JVM logs each
 * module with its saved on or off state and reads edits to config/tracker.json on its next start.
 * TrackerModules.setEnabled saves the state, calls the module only when the stored value changes,
 * and rejects unknown ids. startServer runs the server with its input closed and returns its
 * combined log after checking that it exited with status 0.
 */
package com.evnebex.tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.config.TrackerConfig;
import com.evnebex.tracker.module.TrackerModules;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

/** The common start as the dedicated server runs it, and the module switchboard behind it. */
class TrackerStartTest {

    @Test
    void serverStartListsTheModulesWithTheirSavedState() throws Exception {
        // A fresh temporary folder has no saved config, so the log shows the defaults, with only
        // legacy_tracking on.
        Path gameDir = Files.createTempDirectory("tracker-server");
        assertTrue(startServer(gameDir).contains("[moreswitchtracker] 12 modules ready: legacy_tracking=on, player_tracking=off, "
                + "wandering_trader_tracking=off, persistent_mob_tracking=off, lag_source_tracking=off, elite_mob_tracking=off, "
                + "end_gateway_tracking=off, villager_poi_tracking=off, zombie_aggro_tracking=off, dragon_aggro_tracking=off, "
                + "custom_coord_tracking=off, mob_glow_tracking=off"));

        // The first start left this file behind; its modules object maps each id to a boolean.
        Path saved = gameDir.resolve("config/tracker.json");
        JsonObject config = JsonParser.parseString(Files.readString(saved)).getAsJsonObject();
        config.getAsJsonObject("modules").addProperty("player_tracking", true);
        Files.writeString(saved, config.toString());
        // The second start on the same folder should report the edited value.
        String restarted = startServer(gameDir);
        assertTrue(restarted.contains("legacy_tracking=on, player_tracking=on, wandering_trader_tracking=off"), restarted);
    }

    @Test
    void setEnabledPersistsCallsTheModuleOnlyOnAChangeAndRefusesUnknownIds() throws Exception {
        ServerLevel level = GameSession.start().getSingleplayerServer().overworld();
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // The zombie is placed three blocks along x from the first player in the overworld.
        zombie.setPos(level.players().get(0).getX() + 3, level.players().get(0).getY(), level.players().get(0).getZ());
        level.addFreshEntity(zombie);
        try {
            assertTrue(TrackerModules.setEnabled("mob_glow_tracking", true));
            // A server started on the shared game folder reports the state that setEnabled has
            // just saved.
            assertTrue(startServer(GameSession.gameDir()).contains("custom_coord_tracking=off, mob_glow_tracking=on"));
            // Ten ticks give the glow module time to outline the zombie.
            GameSession.ticks(10);
            assertTrue(zombie.hasGlowingTag());

            // Already off in the store, so switching off changes nothing and the module keeps its outline.
            TrackerConfig.get().set("mob_glow_tracking", false);
            // setEnabled sees that the stored value is already false, so it does not call the
            // module and the outline stays.
            TrackerModules.setEnabled("mob_glow_tracking", false);
            assertTrue(zombie.hasGlowingTag());
            TrackerModules.setEnabled("mob_glow_tracking", true);
            // True then false are both real changes, so the module is called to switch off and
            // removes the outline.
            TrackerModules.setEnabled("mob_glow_tracking", false);
            assertFalse(zombie.hasGlowingTag());

            assertThrows(IllegalArgumentException.class, () -> TrackerModules.setEnabled("no_such_tracking", true));
        } finally {
            // The finally block leaves the module off and the zombie removed, whatever failed.
            TrackerModules.setEnabled("mob_glow_tracking", false);
            zombie.discard();
        }
    }

    /** Runs the dedicated server start in its own JVM (agent and class path of this one), input closed; its log. */
    private static String startServer(Path gameDir) throws Exception {
        Process server = new ProcessBuilder(GameSession.javaCommand("net.minecraft.server.Main", "--gameDir", gameDir.toString()))
                .redirectErrorStream(true).start();
        server.getOutputStream().close();
        // readAllBytes blocks until the server closes its output, so the log is complete before
        // waitFor.
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(server.waitFor(60, TimeUnit.SECONDS));
        // The log is passed as the message, so a failed start shows its output.
        assertEquals(0, server.exitValue(), output);
        return output;
    }
}
