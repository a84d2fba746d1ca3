/*
 * Waits for the server's lag report, then checks the /tracker lag listing's header, its footer and
 * a line for the player itself. It then highlights that spot by number and looks for its marker
 * caption and arrow label in a rendered frame.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;

class LagListTest {
    @Test
    void theServersReportIsListedAndASpotHighlighted() {
        Switches.set("lag_source_tracking", true);
        GameSession.clearChat();
        // Polls one tick at a time, stopping at the first chat line that starts with "Lag sources"
        // or after 700 ticks.
        for (int tick = 0; tick < 700 && GameSession.chat().stream().noneMatch(l -> l.startsWith("Lag sources")); tick++) {
            GameSession.ticks(1);
        }
        List<String> list = GameSession.type("/tracker lag");
        assertEquals("Last lag report:", list.get(0));
        assertEquals("Type /tracker lag <number> or #L<number> in chat to highlight a spot.", list.get(list.size() - 1));
        // The player is ticked on every sampled tick, so it is among the spots.
        Matcher player = Pattern.compile("#L(\\d{4}) Entity Player x1 in Overworld at -?\\d+, 64, -?\\d+: ")
                .matcher(String.join("\n", list));
        assertTrue(player.find(), list.toString());
        String label = "#L" + player.group(1);

        // The command takes the plain number, so "#L0007" is typed as 7, and the reply echoes the
        // padded label.
        assertEquals(List.of("Highlighting lag spot " + label + "."), GameSession.type("/tracker lag " + Integer.parseInt(player.group(1))));
        GuiGraphicsExtractor frame = GameSession.start().renderFrame();
        // The caption shows the label, the entity kind, 2 m and a full 9:59 of highlight.
        assertTrue(frame.gizmos().stream().anyMatch(g -> g.shape().contains(label + "  Player  2 m  9:59")), frame.dump());
        assertTrue(frame.strings().contains(label + "  2 m"), frame.dump());
        // A number missing from the last report gets an error reply instead.
        assertEquals(List.of("No lag spot #L9999 in the last report."), GameSession.type("/tracker lag 9999"));
        Switches.set("lag_source_tracking", false);
    }
}
