// Stand-in for Minecraft's sound manager: the sound events registered by the sounds.json files
// on the class path, and play() through the sound engine.
package net.minecraft.client.sounds;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    public static final WeighedSoundEvents INTENTIONALLY_EMPTY_SOUND_EVENT = new WeighedSoundEvents();

    private final Map<Identifier, WeighedSoundEvents> registry = new LinkedHashMap<>();
    private final SoundEngine engine = new SoundEngine(this);

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        synchronized (registry) {
            return registry.get(id);
        }
    }

    public SoundEngine.PlayResult play(SoundInstance sound) {
        return engine.play(sound);
    }

    /** Host: the engine, to read what was played. */
    public SoundEngine getSoundEngine() {
        return engine;
    }

    /** Host: replaces the registry with the events of each namespace's sounds.json. */
    public void reload(Map<String, List<JsonObject>> soundsJsonByNamespace) {
        Map<Identifier, WeighedSoundEvents> loaded = new LinkedHashMap<>();
        soundsJsonByNamespace.forEach((namespace, files) -> {
            for (JsonObject file : files) {
                for (Map.Entry<String, JsonElement> event : file.entrySet()) {
                    loaded.put(Identifier.fromNamespaceAndPath(namespace, event.getKey()), new WeighedSoundEvents());
                }
            }
        });
        synchronized (registry) {
            registry.clear();
            registry.putAll(loaded);
        }
    }
}
