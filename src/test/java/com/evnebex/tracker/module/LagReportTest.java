/*
 * Checks lag-source tracking end to end. A block entity whose tick busy-waits is placed in the
 * overworld, and the game is ticked until a report lands in chat. The report's lines, the client's
 * LagState spots and the server's LagAggregator ranking are then compared. awaitReport clears chat
 * first, so each report it returns is the first one after that call. The second test shows that
 * nothing is reported or synced while the module is off, and that turning it on later does not
 * report a block entity removed in the meantime.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.lag.LagState;
import com.evnebex.tracker.module.lag.LagAggregator;
import com.evnebex.tracker.net.LagNetworking.LagSnap;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

/** Lag sources: after a window of sampled ticks the costliest spots reach chat and the client list. */
class LagReportTest {
    private static final String MODULE = "lag_source_tracking";

    @Test
    void costlyBlockEntityLeadsTheReportAndThePayload() {
        GameSession.start();
        boolean wasOn = TrackerModules.isEnabled(MODULE);
        TrackerModules.setEnabled(MODULE, true);
        BlockEntity hopper = slowBlockEntity("hopper", new BlockPos(5, 64, -7));
        try {
            List<String> chat = awaitReport();
            // The header gives the window length in whole seconds and the average tick cost to one
            // decimal.
            assertTrue(chat.get(0).matches("Lag sources over the last \\d+ s \\(\\d+\\.\\d ms per tick\\):"), chat::toString);
            String top = chat.get(1);
            // The hopper's 0.2 ms per tick is expected to make it the top spot. Its line carries a
            // four-digit #L number, its count, dimension, position, cost to two decimals and share
            // of the tick.
            assertTrue(top.matches("#L\\d{4} Block entity minecraft:hopper x1 in Overworld at 5, 64, -7: \\d+\\.\\d\\d ms/tick \\(\\d+\\.\\d%\\)"), top);
            assertTrue(chat.contains("Costliest types:"), chat::toString);
            assertTrue(chat.stream().anyMatch(l -> l.startsWith(" - minecraft:hopper x1: ")), chat::toString);
            // The usage hint is the final line, after the list of costliest types.
            assertEquals("Type /tracker lag <number> or #L<number> in chat to highlight a spot.", chat.get(chat.size() - 1));

            // tracker:lag_sources carries the same spots, under the same numbers.
            List<LagSnap> spots = LagState.spots();
            // Each #L line in chat has one matching synced spot.
            assertEquals(chat.stream().filter(l -> l.startsWith("#L")).count(), spots.size());
            LagSnap first = spots.get(0);
            // top.substring(2, 6) takes the four digits after "#L", so "#L0003 Block…" gives 3,
            // which must equal the synced id. Positions arrive as doubles.
            assertEquals(List.of(Integer.parseInt(top.substring(2, 6)), "block_entity", "minecraft:hopper", 5.0, 64.0, -7.0),
                    List.of(first.id(), first.kind(), first.typeId(), first.x(), first.y(), first.z()));

            // The next window times it again, in its own chunk (0, -1).
            GameSession.ticks(5);
            // The chunk of block (5, -7) is floor(5/16) = 0 by floor(-7/16) = -1.
            LagAggregator.HotSpot spot = LagAggregator.top(1).get(0);
            assertEquals(List.of(0, -1), List.of(spot.chunkX(), spot.chunkZ()));
        } finally {
            // Removed so that later tests do not find this hopper in their reports.
            hopper.setRemoved();
            TrackerModules.setEnabled(MODULE, wasOn);
        }
    }

    @Test
    void nothingIsMeasuredOrSentWhileTheModuleIsOff() {
        GameSession.start();
        boolean wasOn = TrackerModules.isEnabled(MODULE);
        TrackerModules.setEnabled(MODULE, false);
        BlockEntity furnace = slowBlockEntity("furnace", new BlockPos(-6, 64, 9));
        try {
            // Snapshot taken before ticking. It must come out equal afterwards, so no sync may
            // change it while the module is off.
            List<LagSnap> before = LagState.spots();
            GameSession.clearChat();
            // 650 is more than the 600 active ticks of one window, so a report would have landed
            // if anything had been measured.
            GameSession.ticks(650); // more than a window
            assertTrue(GameSession.chat().isEmpty(), GameSession.chat()::toString);
            assertEquals(before, LagState.spots());

            // Removed before the module is turned on, so the first window afterwards has no
            // furnace to time.
            furnace.setRemoved();
            TrackerModules.setEnabled(MODULE, true);
            List<String> chat = awaitReport();
            assertFalse(chat.stream().anyMatch(l -> l.contains("furnace")), chat::toString);
            assertFalse(LagState.spots().stream().anyMatch(s -> s.typeId().contains("furnace")));
        } finally {
            // Repeated here in case an assertion failed before the first removal.
            furnace.setRemoved();
            TrackerModules.setEnabled(MODULE, wasOn);
        }
    }

    /** A block entity that spends 0.2 ms in each of its ticks. */
    private static BlockEntity slowBlockEntity(String type, BlockPos pos) {
        // Spins on System.nanoTime rather than sleeping, so the thread stays busy for the full
        // 200,000 ns. Thread.onSpinWait only gives the CPU a hint.
        BlockEntity blockEntity = new BlockEntity(Identifier.withDefaultNamespace(type), pos) {
            @Override
            public void tick() {
                long start = System.nanoTime();
                while (System.nanoTime() - start < 200_000L) {
                    Thread.onSpinWait();
                }
            }
        };
        // Placed in the overworld of the integrated server that the session's client is running.
        GameSession.start().getSingleplayerServer().overworld().setBlockEntity(blockEntity);
        return blockEntity;
    }

    /** Ticks the game until a report lands in chat (a window is 600 active ticks); returns the chat. */
    private static List<String> awaitReport() {
        GameSession.clearChat();
        // Stops at the first tick that puts anything in chat. The 700-tick cap allows 100 ticks
        // beyond a 600-tick window, and the chat is returned even if it is still empty.
        for (int i = 0; i < 700 && GameSession.chat().isEmpty(); i++) {
            GameSession.ticks(1);
        }
        return GameSession.chat();
    }
}
