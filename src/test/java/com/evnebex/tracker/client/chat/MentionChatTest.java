package com.evnebex.tracker.client.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.module.TrackerModules;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Sending {@code hi @Player2} highlights that online player; the line itself is still sent. */
class MentionChatTest {
    @Test
    void atNameHighlightsTheOnlinePlayerAndTheLineIsSent() {
        Minecraft minecraft = GameSession.start();
        boolean wasOn = TrackerModules.isEnabled("player_tracking");
        TrackerModules.setEnabled("player_tracking", true);
        ServerPlayer other = minecraft.getSingleplayerServer().joinPlayer("Player2");
        try {
            other.setPos(minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ() - 10); // behind the view
            GameSession.ticks(1); // the client's player list takes Player2 in

            assertTrue(GameSession.type("hi @Player2").contains("Highlighting player Player2."), GameSession.chat()::toString);
            assertEquals("hi @Player2", last(minecraft.sentChat()));
            GameSession.ticks(20); // the watch list goes out, positions come back
            GuiGraphicsExtractor frame = minecraft.renderFrame();
            assertTrue(frame.gizmos().toString().contains("\"Player2  10 m"), frame::dump); // the marker's caption
            assertTrue(frame.strings().stream().anyMatch(text -> text.startsWith("Player2  10 m")), frame::dump); // the edge arrow's label

            assertTrue(GameSession.type("hi @Nobody").contains("No online player named Nobody."), GameSession.chat()::toString);
            assertEquals("hi @Nobody", last(minecraft.sentChat()));
        } finally {
            minecraft.getSingleplayerServer().getPlayerList().remove(other);
            TrackerModules.setEnabled("player_tracking", false); // clears the highlight
            TrackerModules.setEnabled("player_tracking", wasOn);
            GameSession.ticks(1);
        }
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
