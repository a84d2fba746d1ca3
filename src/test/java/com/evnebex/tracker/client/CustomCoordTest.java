/*
 * Drives the custom coordinate tracker through typed /tracker coord commands. It checks the chat
 * answers, the config line saved to config/tracker.json, the module's switch state and what a
 * rendered frame draws. lookFrom places and turns the local player at level pitch, runs a tick and
 * renders one frame, so each check sees the new view. Both tests read the player's position first
 * and move back to it at their end.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.module.TrackerModules;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;

class CustomCoordTest {
    /**
     * The caption shown for the point is its coordinate followed by its distance, here 20 m.
     */
    private static final String CAPTION = "[100, 64, -20]  20 m";

    private static String config() throws IOException {
        return Files.readString(GameSession.gameDir().resolve("config/tracker.json"));
    }

    private static GuiGraphicsExtractor lookFrom(LocalPlayer me, double x, double y, double z, float yaw) {
        me.setPos(x, y, z);
        me.setYRot(yaw);
        me.setXRot(0);
        GameSession.ticks(1);
        // GameSession.start() returns the running client, which then renders a single frame.
        return GameSession.start().renderFrame();
    }

    @Test
    void aTypedPointIsStoredDrawnShownHiddenAndCleared() throws IOException {
        Minecraft client = GameSession.start();
        LocalPlayer me = client.player;
        double x = me.getX(), y = me.getY(), z = me.getZ();
        // Typing a point also switches custom_coord_tracking on, as the next check confirms.
        assertEquals(List.of("Tracking coordinate [100, 64, -20]."), GameSession.type("/tracker coord 100 64 -20"));
        assertTrue(TrackerModules.isEnabled("custom_coord_tracking"));
        // The point is saved as the dimension id and then x, y and z written as doubles, separated
        // by bars.
        assertTrue(config().contains("minecraft:overworld|100.0|64.0|-20.0"), config());

        // Eye level with the point, 20 blocks south of it, facing north: the ring sits mid-screen.
        GuiGraphicsExtractor frame = lookFrom(me, 100, 64 - 1.62, 0, 180);
        // These are the screen centre in GUI units, rounded; for example a width of 570 gives 285.
        int w = Math.round(frame.guiWidth() / 2f), h = Math.round(frame.guiHeight() / 2f);
        // The ring's top edge is a fill 14 wide and 1 tall around the centre. Fill equality needs
        // its exact corners and colour.
        Fill ringTop = new Fill(w - 7, h - 7, w + 7, h - 6, 0xFF4FD2FF);
        assertTrue(frame.fills().contains(ringTop), frame.dump());
        assertTrue(frame.strings().contains(CAPTION), frame.dump());
        // Besides the screen ring, the frame also carries a cuboid gizmo in the same colour.
        assertTrue(frame.gizmos().stream().anyMatch(g -> g.kind().equals("cuboid") && g.color() == 0xFF4FD2FF));
        // Facing south it is behind the player: no ring, the caption rides the edge arrow.
        GuiGraphicsExtractor behind = lookFrom(me, 100, 64 - 1.62, 0, 0);
        assertFalse(behind.fills().contains(ringTop), behind.dump());
        // CAPTION has 20 characters, so x plus 6 times 20 plus 2 meeting the GUI width puts the
        // caption flush against the right edge, at x = width minus 122.
        assertTrue(behind.texts().stream().anyMatch(t -> t.text().equals(CAPTION)
                && t.x() + 6 * CAPTION.length() + 2 == behind.guiWidth()), behind.dump());

        // off only hides the point; the next bare /tracker coord shows the same point again.
        assertEquals(List.of("Custom coordinate hidden; /tracker coord shows it again."), GameSession.type("/tracker coord off"));
        assertFalse(client.renderFrame().strings().contains(CAPTION));
        assertEquals(List.of("Showing coordinate [100, 64, -20] again."), GameSession.type("/tracker coord"));
        assertTrue(client.renderFrame().strings().contains(CAPTION));
        assertEquals(List.of("Custom coordinate cleared."), GameSession.type("/tracker coord clear"));
        // clear, unlike off, switches the module off and removes the point from the config.
        assertFalse(TrackerModules.isEnabled("custom_coord_tracking"));
        assertFalse(config().contains("100.0"), config());
        lookFrom(me, x, y, z, 0);
    }

    @Test
    void relativeAxesStartAtTheFeetAndOtherWordsAreRefused() {
        LocalPlayer me = GameSession.start().player;
        double x = me.getX(), y = me.getY(), z = me.getZ();
        // The player's feet are at (12.5, 70, -4), the base for the relative axes.
        lookFrom(me, 12.5, 70, -4, 0);
        // A tilde adds its offset to the feet position: 12.5 stays as is, 70 plus 5 gives 75 and
        // -4 minus 3 gives -7. The fractional value is shown with two decimals and the whole ones
        // without.
        assertEquals(List.of("Tracking coordinate [12.50, 75, -7]."), GameSession.type("/tracker coord ~ ~5 ~-3"));
        // Both a missing axis and a word get the same refusal.
        for (String refused : List.of("/tracker coord 10 64", "/tracker coord ten 64 0")) {
            assertEquals(List.of("Each coordinate must be a number, ~ or ~ with an offset."), GameSession.type(refused), refused);
        }
        // Neither refused command replaced the stored point, so a bare /tracker coord shows it
        // again.
        assertEquals(List.of("Showing coordinate [12.50, 75, -7] again."), GameSession.type("/tracker coord"));
        GameSession.type("/tracker coord clear");
        lookFrom(me, x, y, z, 0);
    }
}
