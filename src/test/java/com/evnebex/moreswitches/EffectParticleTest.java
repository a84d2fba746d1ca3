/*
 * Checks that the effect-particle switch stops the two effect particle types from being created
 * while other types still appear, and that turning it off brings them back. Each test call spawns
 * one particle of each of three types and reads back which ones the level actually created. The
 * switch is reset in finally, so later tests in the same game session see it off.
 */
package com.evnebex.moreswitches;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

import org.junit.jupiter.api.Test;

class EffectParticleTest {
    /** Spawns one particle of each type, as the game would, and returns the types that were created. */
    private static List<Object> spawned(ClientLevel level) {
        // Recording the count first lets the helper skip particles left in the level by earlier
        // calls or tests, so the sublist holds only what this call created.
        int before = level.particles().size();
        for (ParticleOptions type : List.of(ParticleTypes.ENTITY_EFFECT, ParticleTypes.INSTANT_EFFECT, ParticleTypes.FLAME)) {
            level.addParticle(type, false, false, 0.5, 70.0, 0.5, 0.0, 0.1, 0.0);
        }
        List<ClientLevel.Particle> all = level.particles();
        return all.subList(before, all.size()).stream().map(p -> (Object) p.options().getType()).toList();
    }

    @Test
    void effectParticlesAreNotCreatedWhileOff() {
        ClientLevel level = GameSession.start().level;
        try {
            ClientFeatures.setEnabled(SwitchIds.EFFECT_PARTICLES_OFF, true);
            assertEquals(List.of(ParticleTypes.FLAME), spawned(level));
        } finally {
            ClientFeatures.setEnabled(SwitchIds.EFFECT_PARTICLES_OFF, false);
        }
        assertEquals(List.of(ParticleTypes.ENTITY_EFFECT, ParticleTypes.INSTANT_EFFECT, ParticleTypes.FLAME), spawned(level));
    }
}
