/*
 * Checks player watch across client and server. The client sends a WatchPayload naming a player in
 * the Nether and a UUID that belongs to no player. After ten ticks, PlayerHighlightState holds the
 * Nether player's dimension and position and nothing for the other UUID. A second move shows the
 * position updated by the next ten-tick sync.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.ClientTrackerModules;
import com.evnebex.tracker.client.module.players.PlayerHighlightState;
import com.evnebex.tracker.net.PlayerTrackNetworking;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Player watch (player_tracking): the client names players, the server sends where they are. */
class PlayerWatchTest {

    @Test
    void watchedOnlinePlayersArePositionedEveryTenTicks() {
        IntegratedServer server = GameSession.start().getSingleplayerServer();
        ServerPlayer watched = server.joinPlayer("Watched");
        // A random UUID that matches no online player, which must get no position.
        UUID offline = UUID.randomUUID();
        try {
            TrackerModules.setEnabled("player_tracking", true);
            watched.teleportTo(server.getLevel(Level.NETHER), 10, 70, -20);
            // Sent from the client, and the server answers with positions only for the players who
            // are online.
            ClientPlayNetworking.send(new PlayerTrackNetworking.WatchPayload(List.of(watched.getUUID(), offline)));
            GameSession.ticks(10);
            // The dimension arrives as its id string, together with the exact teleport
            // coordinates.
            assertEquals(new PlayerHighlightState.SyncedPosition("minecraft:the_nether", new Vec3(10, 70, -20)),
                    PlayerHighlightState.position(watched.getUUID()));
            assertNull(PlayerHighlightState.position(offline));

            watched.teleportTo(server.getLevel(Level.NETHER), 30, 71, -20);
            GameSession.ticks(10);
            assertEquals(new Vec3(30, 71, -20), PlayerHighlightState.position(watched.getUUID()).pos());
        } finally {
            // Sends an empty list to clear the watch before the player leaves.
            ClientPlayNetworking.send(new PlayerTrackNetworking.WatchPayload(List.of()));
            server.getPlayerList().remove(watched);
            TrackerModules.setEnabled("player_tracking", false);
            // Tells the client-side modules as well, so the client's highlight state follows the
            // switch.
            ClientTrackerModules.notifyEnabledChanged("player_tracking", false);
        }
    }
}
