// Stand-in for Minecraft's registered sound event: its id and the sound files listed for it.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.resources.Identifier;

public class WeighedSoundEvents {
    private final Identifier id;
    private final List<String> sounds;

    public WeighedSoundEvents(Identifier id, List<String> sounds) {
        this.id = id;
        this.sounds = List.copyOf(sounds);
    }

    public Identifier id() {
        return id;
    }

    public List<String> sounds() {
        return sounds;
    }
}
