/*
 * Calls the campfire's particle tick directly for a spot two blocks east of the player. It counts
 * CAMPFIRE_COSY_SMOKE particles in the client level before and after each call. With
 * campfire_smoke_off disabled the count must rise, and with it enabled the count must stay the
 * same. The switch's previous state is restored in finally.
 */
package com.evnebex.moreswitches.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import org.junit.jupiter.api.Test;

/** campfire_smoke_off stops a lit campfire's particle tick from making smoke. */
class CampfireSmokeTest {

    @Test
    void campfireSmokesOnlyWithTheSwitchOff() {
        Minecraft mc = GameSession.start();
        boolean wasOn = ClientFeatures.isEnabled(SwitchIds.CAMPFIRE_SMOKE_OFF);
        BlockPos campfire = mc.player.blockPosition().offset(2, 0, 0);
        try {
            ClientFeatures.setEnabled(SwitchIds.CAMPFIRE_SMOKE_OFF, false);
            // Counts are compared before and after each call, since smoke from earlier ticks may
            // still be alive.
            long before = smoke(mc.level);
            // No block is placed here; the campfire's default block state is passed straight into
            // the tick.
            CampfireBlockEntity.particleTick(mc.level, campfire, Blocks.CAMPFIRE.defaultBlockState());
            assertTrue(smoke(mc.level) > before);
            ClientFeatures.setEnabled(SwitchIds.CAMPFIRE_SMOKE_OFF, true);
            before = smoke(mc.level);
            CampfireBlockEntity.particleTick(mc.level, campfire, Blocks.CAMPFIRE.defaultBlockState());
            assertEquals(before, smoke(mc.level));
        } finally {
            ClientFeatures.setEnabled(SwitchIds.CAMPFIRE_SMOKE_OFF, wasOn);
        }
    }

    private static long smoke(ClientLevel level) {
        return level.particles().stream()
                .filter(particle -> particle.options().getType() == ParticleTypes.CAMPFIRE_COSY_SMOKE)
                .count();
    }
}
