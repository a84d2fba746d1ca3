/*
 * Follows one highlighted player through client and server. Highlighting sends a single watch
 * message. The server then pushes positions that the client state follows as the player moves,
 * with no further watch messages. A frame shows an edge arrow while the player is behind and a
 * captioned marker in a fixed colour once the view turns. Switching the module off and on erases
 * all of it. The BeforeEach and AfterEach methods switch the module on and off around each test
 * and face the player along +z.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.players.PlayerHighlightState;
import com.evnebex.tracker.net.PlayerTrackNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Highlighting a player: the watch list goes to the server once, positions come back, marker and arrow show it. */
class PlayerHighlightTest {
    /**
     * JUnit creates a new instance for each test method by default, so these fields are read again
     * for every test.
     */
    private final Minecraft minecraft = GameSession.start();
    private final LocalPlayer player = minecraft.player;

    @BeforeEach
    void on() {
        Switches.set("player_tracking", true);
        player.setYRot(0); // looking along +z
        player.setXRot(0);
    }

    @AfterEach
    void off() {
        Switches.set("player_tracking", false);
        GameSession.ticks(1);
    }

    /**
     * Counts the watch messages the server has received so far. Tests compare against a count
     * taken before the highlight.
     */
    private static long watchesSent() {
        return ServerPlayNetworking.received().stream().filter(PlayerTrackNetworking.WATCH_ID::equals).count();
    }

    /**
     * True if a HUD string starts with the text, or a gizmo caption does, since captions appear
     * inside double quotes.
     */
    private static boolean drawnAnywhere(GuiGraphicsExtractor frame, String start) {
        return frame.strings().stream().anyMatch(s -> s.startsWith(start))
                || frame.gizmos().stream().anyMatch(g -> g.shape().contains("\"" + start));
    }

    @Test
    void aHighlightedPlayerIsWatchedOnceFollowedAndShownUntilTheModuleGoesOff() {
        ServerPlayer friend = minecraft.getSingleplayerServer().joinPlayer("Friend");
        try {
            // Ten blocks along -z is behind a player facing +z.
            friend.setPos(player.getX(), player.getY(), player.getZ() - 10); // behind the view
            long before = watchesSent();
            PlayerHighlightState.highlight(friend.getUUID(), "Friend");
            GameSession.ticks(21);
            // Exactly one watch message is sent, and the client already holds the friend's current
            // position.
            assertEquals(before + 1, watchesSent());
            assertEquals(friend.position(), PlayerHighlightState.position(friend.getUUID()).pos());

            friend.setPos(player.getX(), player.getY(), player.getZ() - 12);
            // The position moves to 12 blocks away. Another 10 ticks bring the next push, which
            // updates it without a second watch message.
            GameSession.ticks(10); // the next push
            assertEquals(friend.position(), PlayerHighlightState.position(friend.getUUID()).pos());
            assertEquals(before + 1, watchesSent());

            GuiGraphicsExtractor frame = minecraft.renderFrame();
            // Facing away, the friend is drawn as an edge arrow with distance 12 m and about 9:5x
            // left.
            assertTrue(frame.strings().stream().anyMatch(s -> s.matches("Friend  12 m  9:5\\d")), frame::dump); // edge arrow
            player.setYRot(180);
            frame = minecraft.renderFrame();
            // Turned around, the friend is on screen, so the caption moves onto a marker gizmo.
            assertTrue(frame.gizmos().stream().anyMatch(g -> g.shape().matches(".*\"Friend  12 m  9:5\\d\"")), frame::dump); // marker caption
            assertTrue(frame.gizmos().stream().anyMatch(g -> !g.kind().equals("text") && g.color() == 0xFFFF7BD0), frame::dump);

            Switches.set("player_tracking", false);
            Switches.set("player_tracking", true);
            frame = minecraft.renderFrame();
            // Switching off and on clears the highlight, so neither a label nor a caption names
            // the friend.
            assertFalse(drawnAnywhere(frame, "Friend"), frame::dump);
        } finally {
            minecraft.getSingleplayerServer().getPlayerList().remove(friend);
            player.setYRot(0);
        }
    }

    @Test
    void highlightingYourselfDrawsNoArrowAndNoMarker() {
        // Highlighting the local player is accepted, but nothing starting with its name and two
        // spaces is drawn.
        PlayerHighlightState.highlight(player.getUUID(), player.getName().getString());
        GameSession.ticks(1);
        GuiGraphicsExtractor frame = minecraft.renderFrame();
        assertFalse(drawnAnywhere(frame, player.getName().getString() + "  "), frame::dump);
    }
}
