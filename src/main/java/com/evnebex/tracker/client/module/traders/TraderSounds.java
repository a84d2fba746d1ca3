/*
 * Plays the UI cue for a newly detected wandering trader and logs whether the client's sound
 * manager knows its sound id.
 */
package com.evnebex.tracker.client.module.traders;

import com.evnebex.tracker.TrackerMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** Plays the trader spawn cue. */
public final class TraderSounds {
    private static final Identifier SOUND_ID = Identifier.fromNamespaceAndPath("moreswitchtracker", "trader_spawn");
    /**
     * Built from the same id that playSpawnAlert looks up, so the played event resolves to the
     * entry the check inspects.
     */
    private static final SoundEvent TRADER_SPAWN = SoundEvent.createVariableRangeEvent(SOUND_ID);

    private TraderSounds() {
    }

    /** Plays once when a trader is newly detected; logs whether the sound is registered. */
    public static void playSpawnAlert() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getSoundManager() == null) {
            return;
        }
        WeighedSoundEvents registered = minecraft.getSoundManager().getSoundEvent(SOUND_ID);
        // Both a missing entry and the manager's intentionally empty placeholder count as
        // unregistered. The sound is still requested either way, and a message is logged on every
        // call.
        boolean ok = registered != null && registered != SoundManager.INTENTIONALLY_EMPTY_SOUND_EVENT;
        if (ok) {
            TrackerMod.LOGGER.info("[tracker] trader alert sound requested ({}) -- registered", SOUND_ID);
        } else {
            TrackerMod.LOGGER.warn("[tracker] sound {} is NOT registered -- check assets/moreswitchtracker/sounds.json and trader_spawn.ogg", SOUND_ID);
        }
        // forUI plays the sound non-positionally at full volume and normal pitch.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(TRADER_SPAWN, 1.0F, 1.0F));
    }
}
