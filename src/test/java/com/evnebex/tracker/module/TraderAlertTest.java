/*
 * Tests the wandering-trader module from spawn to highlight. With the module on, spawning a trader
 * posts two chat lines, the last one gray. The trader then appears in TraderState within 20 ticks,
 * flagged as just detected, with its despawn count falling one per tick, and clicking the
 * coordinate line highlights it. With the module off a spawn posts nothing, and each test restores
 * the module's earlier state.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.traders.TraderState;
import com.evnebex.tracker.net.TraderNetworking.TraderSnap;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import org.junit.jupiter.api.Test;

/** A wandering trader entering the world: the alert in chat, its click, and the once-a-second list. */
class TraderAlertTest {
    private static final String MODULE = "wandering_trader_tracking";

    @Test
    void newTraderIsAnnouncedAtItsBlockAndListedEverySecond() {
        Minecraft minecraft = GameSession.start();
        boolean wasOn = TrackerModules.isEnabled(MODULE);
        TrackerModules.setEnabled(MODULE, true);
        WanderingTrader trader = spawnTrader(minecraft, -10.4, 64, 5.7);
        try {
            // x = -10.4 stands in block -11, as the log line says.
            List<String> chat = GameSession.chat();
            // z = 5.7 likewise falls in block 5.
            assertEquals(List.of("A wandering trader appeared at [-11, 64, 5]", "Click the coordinates to highlight it."),
                    chat.subList(chat.size() - 2, chat.size()));
            List<Component> messages = minecraft.gui.hud.getChat().messages();
            assertEquals(ChatFormatting.GRAY.getColor(), messages.get(messages.size() - 1).getStyle().getColor());

            // Polls for up to 20 ticks and counts them, so the despawn check can allow for the
            // wait: if the trader is found after 3 ticks, the count should read 997.
            int ticks = 0;
            while (snap(trader) == null && ticks < 20) {
                GameSession.ticks(1);
                ticks++;
            }
            TraderSnap first = snap(trader);
            assertTrue(first.justDetected());
            // The snapshot keeps the exact x, not the block.
            assertEquals(-10.4, first.x());
            assertEquals(1000 - ticks, first.despawnTicks());
            GameSession.ticks(20);
            TraderSnap second = snap(trader);
            assertFalse(second.justDetected()); // cleared after the first broadcast
            // Twenty ticks later the count has dropped by exactly 20, for example from 997 to 977.
            assertEquals(1000 - ticks - 20, second.despawnTicks());

            // size() - 2 is the coordinate line, the one before the gray hint.
            assertTrue(minecraft.clickChatMessage(messages.size() - 2)); // runs /tracker trader <uuid>
            assertTrue(GameSession.chat().contains("Wandering trader highlighted."), GameSession.chat()::toString);
            assertTrue(TraderState.isHighlighted(trader.getUUID()));
        } finally {
            trader.discard();
            TrackerModules.setEnabled(MODULE, wasOn);
        }
    }

    @Test
    void traderEnteringWhileModuleIsOffIsNotAnnounced() {
        Minecraft minecraft = GameSession.start();
        boolean wasOn = TrackerModules.isEnabled(MODULE);
        TrackerModules.setEnabled(MODULE, false);
        WanderingTrader trader = spawnTrader(minecraft, 12.5, 64, 12.5);
        try {
            // One tick gives any announcement time to arrive; the chat was cleared just before the
            // spawn, so it must still be empty.
            GameSession.ticks(1);
            assertTrue(GameSession.chat().isEmpty(), GameSession.chat()::toString);
        } finally {
            trader.discard();
            TrackerModules.setEnabled(MODULE, wasOn);
        }
    }

    /**
     * Sets a 1000-tick despawn delay, the number the countdown checks start from, and clears the
     * chat before adding the trader so that later chat reads hold only what the spawn caused.
     */
    private static WanderingTrader spawnTrader(Minecraft minecraft, double x, double y, double z) {
        ServerLevel level = minecraft.getSingleplayerServer().overworld();
        WanderingTrader trader = EntityType.WANDERING_TRADER.create(level);
        trader.setPos(x, y, z);
        trader.setDespawnDelay(1000);
        GameSession.clearChat();
        level.addFreshEntity(trader);
        return trader;
    }

    private static TraderSnap snap(WanderingTrader trader) {
        // Returns the trader's entry in the client list, or null while it is not listed yet; the
        // polling loop waits on that null.
        return TraderState.traders().stream().filter(s -> s.uuid().equals(trader.getUUID())).findFirst().orElse(null);
    }
}
