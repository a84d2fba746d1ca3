// Stand-in for Fabric API's key mapping registration: only what the mod calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MOD_MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /** Adds the mapping to the game's controls; returns it. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        synchronized (MOD_MAPPINGS) {
            MOD_MAPPINGS.add(mapping);
        }
        return mapping;
    }

    /** Host: the mappings mods registered. */
    public static List<KeyMapping> registered() {
        synchronized (MOD_MAPPINGS) {
            return List.copyOf(MOD_MAPPINGS);
        }
    }
}
