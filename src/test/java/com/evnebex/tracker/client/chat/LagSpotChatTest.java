/*
 * Checks that typing #L with a lag-spot id in chat highlights that spot instead of sending a chat
 * message. The module is switched on through the stored flag alone, and its previous state is
 * restored in finally.
 */
package com.evnebex.tracker.client.chat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.lag.LagState;
import com.evnebex.tracker.module.TrackerModules;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** Typing {@code #L<id>} after a lag report highlights that spot instead of chatting. */
class LagSpotChatTest {
    @Test
    void hashLIdHighlightsTheReportedSpotAndIsNotSent() {
        Minecraft minecraft = GameSession.start();
        // The previous state is kept so that the finally block can restore it for later tests.
        boolean wasOn = TrackerModules.isEnabled("lag_source_tracking");
        TrackerModules.setEnabled("lag_source_tracking", true);
        try {
            // A report window is 600 ticks of the running world.
            for (int i = 0; i < 700 && !LagState.hasSpots(); i++) {
                GameSession.ticks(1);
            }
            // Any listed spot will do, so the first spot's id is used.
            int id = LagState.spots().get(0).id();

            // The reply pads the id to four digits, so id 7 reads "Highlighting lag spot #L0007.".
            assertTrue(GameSession.type("#L" + id).contains(String.format("Highlighting lag spot #L%04d.", id)),
                    GameSession.chat()::toString);
            // The typed text never reaches the outgoing chat.
            assertFalse(minecraft.sentChat().contains("#L" + id));
        } finally {
            TrackerModules.setEnabled("lag_source_tracking", wasOn);
        }
    }
}
