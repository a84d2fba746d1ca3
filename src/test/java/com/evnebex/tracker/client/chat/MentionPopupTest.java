/*
 * Drives the chat screen's @name popup through the client. It joins named players on the
 * integrated server, opens an empty chat box, types text, and reads the rendered frame and the
 * box's value after key presses and a click. The instance fields hold the session, the module's
 * prior state and the joined players. Each test must go through openChatWith so that leave can
 * undo its changes afterwards. The first test covers matching, choosing a row by arrow, Tab or
 * click, and sending the line once no @ token sits at the cursor. The second covers how the popup
 * caps and navigates a long list.
 */
package com.evnebex.tracker.client.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.module.TrackerModules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The {@code @name} popup over the chat box: matches shown, keys and clicks complete the name. */
class MentionPopupTest {
    /**
     * JUnit builds a new instance for each test, so these fields are read afresh each time, and
     * wasOn is captured before any test turns the module on.
     */
    private final Minecraft minecraft = GameSession.start();
    private final boolean wasOn = TrackerModules.isEnabled("player_tracking");
    /**
     * Every player that openChatWith joins, kept so leave can remove them all and later tests see
     * only the session's own player.
     */
    private final List<ServerPlayer> joined = new ArrayList<>();

    @Test
    void atStShowsTheMatchesAndKeysOrAClickCompleteTheName() {
        EditBox box = openChatWith("Steve", "Stan");
        // The token "@St" matches Stan and Steve but not the session's own player, "Player".
        minecraft.typeText("hi @St");
        List<String> frame = minecraft.renderFrame().strings();
        assertTrue(frame.containsAll(List.of("Stan", "Steve")), frame::toString);
        assertFalse(frame.contains("Player"), frame::toString);

        // Selection starts on the first row, Stan, so one Down moves to Steve. Enter then replaces
        // the @St token with "@Steve " instead of sending the line.
        minecraft.pressKey(KeyEvent.SCANCODE_DOWN);
        minecraft.pressKey(KeyEvent.SCANCODE_ENTER);
        assertEquals("hi @Steve ", box.getValue());
        // Completing a name also highlights that player, as the chat message shows.
        assertTrue(GameSession.chat().contains("Highlighting player Steve."), GameSession.chat()::toString);

        // Typed after the trailing space, so the new token starts at the cursor and the earlier
        // @Steve is left alone.
        minecraft.typeText("@St");
        // With two rows, Tab steps forward like Down: the first press goes to Steve and the second
        // runs past the end.
        minecraft.pressKey(KeyEvent.SCANCODE_TAB);
        minecraft.pressKey(KeyEvent.SCANCODE_TAB); // wraps back to the first row
        minecraft.pressKey(KeyEvent.SCANCODE_ENTER);
        assertEquals("hi @Steve @Stan ", box.getValue());

        minecraft.typeText("@St");
        // Finds where the Steve row was drawn, and the +2 offsets put the click inside its text
        // rather than on the row's corner.
        GuiGraphicsExtractor.Text row = minecraft.renderFrame().texts().stream()
                .filter(text -> text.text().equals("Steve")).findFirst().orElseThrow();
        // Button 0 is the left button, and clicking a row completes the name just as Enter does.
        minecraft.click(row.x() + 2, row.y() + 2, 0);
        assertEquals("hi @Steve @Stan @Steve ", box.getValue());

        minecraft.pressKey(KeyEvent.SCANCODE_ENTER); // no @ token at the cursor: the line is sent
        // Sending closes the chat screen, and the trailing space left by completion is trimmed
        // from the sent line.
        assertNull(minecraft.gui.screen());
        assertEquals("hi @Steve @Stan @Steve", minecraft.sentChat().get(minecraft.sentChat().size() - 1));
    }

    @Test
    void withTwelveMatchesUpSelectsTheLastShownRow() {
        // Twelve names that all match @St, more than the popup draws at once.
        EditBox box = openChatWith("St01", "St02", "St03", "St04", "St05", "St06",
                "St07", "St08", "St09", "St10", "St11", "St12");
        minecraft.typeText("@St");
        List<String> frame = minecraft.renderFrame().strings();
        // Only the first eight rows, St01 to St08, are drawn.
        assertTrue(frame.contains("St08") && !frame.contains("St09"), frame::toString);

        // Up from the first row goes to the last row shown, St08, not to St12 beyond the visible
        // list.
        minecraft.pressKey(KeyEvent.SCANCODE_UP);
        minecraft.pressKey(KeyEvent.SCANCODE_ENTER);
        assertEquals("@St08 ", box.getValue());
    }

    private EditBox openChatWith(String... names) {
        TrackerModules.setEnabled("player_tracking", true);
        for (String name : names) {
            joined.add(minecraft.getSingleplayerServer().joinPlayer(name));
        }
        GameSession.ticks(1); // the client's player list takes them in
        // Clears the chat left by the joins, so the asserts only see the messages the popup
        // causes.
        GameSession.clearChat();
        minecraft.gui.setScreen(new ChatScreen(""));
        // A fresh ChatScreen focuses its input box, which is what the tests type into and read
        // back.
        return (EditBox) minecraft.gui.screen().getFocused();
    }

    @AfterEach
    void leave() {
        // Closes the screen first, so no popup stays open over players that are removed next.
        minecraft.gui.setScreen(null);
        joined.forEach(minecraft.getSingleplayerServer().getPlayerList()::remove);
        TrackerModules.setEnabled("player_tracking", false); // clears the highlights
        // Restores the state that was read when this instance was built.
        TrackerModules.setEnabled("player_tracking", wasOn);
        // One tick lets the client take in the removals and the module change.
        GameSession.ticks(1);
    }
}
