// Stand-in for Minecraft's sound engine: no audio. play() starts a sound whose id is registered
// (listed in a sounds.json) and records it; an unknown id does not start.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundEngine {
    private final SoundManager manager;
    private final List<Identifier> played = new ArrayList<>();

    SoundEngine(SoundManager manager) {
        this.manager = manager;
    }

    public PlayResult play(SoundInstance sound) {
        Identifier id = sound.getIdentifier();
        if (manager.getSoundEvent(id) == null) {
            return PlayResult.NOT_STARTED;
        }
        synchronized (played) {
            played.add(id);
        }
        return PlayResult.STARTED;
    }

    /** Host: the ids of the sounds started so far, in order. */
    public List<Identifier> played() {
        synchronized (played) {
            return List.copyOf(played);
        }
    }

    public enum PlayResult {
        STARTED,
        NOT_STARTED
    }
}
