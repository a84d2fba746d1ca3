/*
 * Exercises the End gateway search. Outside the End the command refuses, and inside with no
 * gateway it reports none within 256 blocks. Once two gateways are placed, turning the switch on
 * marks the nearer one in chat and on screen. The mark lasts exactly 12000 client ticks: it is
 * still there after 11999 and gone after one more.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EndGatewayTest {
    /**
     * The 50 m comes from the player at 0.5, 64, 0.5 and the gateway centre at 40.5, 70.5, -29.5:
     * sqrt(40² + 6.5² + 30²) ≈ 50.4.
     */
    private static boolean marked(GuiGraphicsExtractor frame) {
        return frame.gizmos().stream().anyMatch(g -> g.shape().contains("End gateway  50 m  "))
                && frame.strings().contains("End gateway  50 m");
    }

    @Test
    void theNearestGatewayInTheEndIsMarkedUntilItExpires() {
        Minecraft client = GameSession.start();
        double x = client.player.getX(), y = client.player.getY(), z = client.player.getZ();
        assertEquals(List.of("The gateway search only works in the End."), GameSession.type("/tracker gateway"));

        client.changeDimension(Level.END, 0.5, 64, 0.5);
        // Yaw 180 faces -z, towards the nearer gateway at z -30, so its arrow label is drawn.
        client.player.setYRot(180);
        ServerLevel end = client.getSingleplayerServer().getLevel(Level.END);
        assertEquals(List.of("No End gateway within 256 blocks."), GameSession.type("/tracker gateway"));
        List<BlockPos> gateways = List.of(new BlockPos(-90, 70, 60), new BlockPos(40, 70, -30));
        gateways.forEach(pos -> end.setBlockAndUpdate(pos, Blocks.END_GATEWAY.defaultBlockState()));
        GameSession.clearChat();
        // Chat is read without any ticks in between, so switching the module on runs the search at
        // once. The gateway at 40, 70, -30 wins over the one at -90, 70, 60, which is about 108
        // blocks away.
        Switches.set("end_gateway_tracking", true);
        assertEquals(List.of("Nearest End gateway marked at [40, 70, -30]."), GameSession.chat());
        assertTrue(marked(client.renderFrame()), client.renderFrame().dump());

        for (int tick = 1; tick < 12000; tick++) {
            client.tick();
        }
        // After 11999 ticks the mark is still drawn, and the single tick that follows removes it.
        assertTrue(marked(client.renderFrame()));
        client.tick();
        assertFalse(client.renderFrame().dump().contains("End gateway"));

        Switches.set("end_gateway_tracking", false);
        // Removing both gateways keeps later searches in the shared End from finding them.
        gateways.forEach(pos -> end.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        client.changeDimension(Level.OVERWORLD, x, y, z);
        client.player.setYRot(0);
        GameSession.ticks(1);
    }
}
