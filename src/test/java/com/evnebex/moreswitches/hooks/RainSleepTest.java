/*
 * Puts a server player in bed at a daytime hour and checks the result of startSleepInBed and
 * whether they stay asleep over ticks as rain and the rain_sleep switch are turned on and off. The
 * switch, the weather and the day time are read first and restored in finally, after the player is
 * taken out of bed.
 */
package com.evnebex.moreswitches.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** With rain_sleep on, daytime rain lets the player into bed and keeps them asleep. */
class RainSleepTest {
    /**
     * The refusal both negative cases compare against; an empty Optional means the player was let
     * into bed.
     */
    private static final Optional<Player.BedSleepingProblem> REFUSED =
            Optional.of(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);

    @Test
    void dayRainLetsThePlayerSleep() {
        ServerPlayer player = GameSession.start().player.serverPlayer();
        Level level = player.level();
        boolean wasOn = ClientFeatures.isEnabled(SwitchIds.RAIN_SLEEP);
        boolean raining = level.isRaining();
        long dayTime = level.getDayTime();
        // The bed position is simply the player's own block position; no bed block is placed.
        BlockPos bed = player.blockPosition();
        try {
            // A daytime value, so only the rain rule can let the player sleep.
            level.setDayTime(1000);
            level.setRaining(true);
            ClientFeatures.setEnabled(SwitchIds.RAIN_SLEEP, true);
            assertEquals(Optional.empty(), player.startSleepInBed(bed));
            // Five ticks give the server its chances to wake the player for daylight; still asleep
            // afterwards means rain keeps them in bed.
            GameSession.ticks(5);
            assertTrue(player.isSleeping(), "not woken for daylight while it rains");
            level.setRaining(false);
            // A single tick after the rain stops is enough to wake them.
            GameSession.ticks(1);
            assertFalse(player.isSleeping(), "woken once the rain stops");
            assertEquals(REFUSED, player.startSleepInBed(bed), "no rain");
            level.setRaining(true);
            // Rain is back on, so the switch is the only thing that differs from the first,
            // accepted attempt.
            ClientFeatures.setEnabled(SwitchIds.RAIN_SLEEP, false);
            assertEquals(REFUSED, player.startSleepInBed(bed), "switch off");
        } finally {
            // Taking the player out of bed comes first, so no later test starts with a sleeping
            // player.
            player.stopSleepInBed();
            ClientFeatures.setEnabled(SwitchIds.RAIN_SLEEP, wasOn);
            level.setRaining(raining);
            level.setDayTime(dayTime);
        }
    }
}
