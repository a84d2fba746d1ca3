// Stand-in for Fabric API's resource loader: keeps the reload listeners registered per pack type,
// in order, for the host to run at each resource reload.
package net.fabricmc.fabric.api.resource.v1;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);

    private final Map<Identifier, ResourceManagerReloadListener> reloaders = new LinkedHashMap<>();

    private ResourceLoader() {}

    public static synchronized ResourceLoader get(PackType type) {
        return LOADERS.computeIfAbsent(type, t -> new ResourceLoader());
    }

    public void registerReloader(Identifier id, ResourceManagerReloadListener listener) {
        if (reloaders.putIfAbsent(id, listener) != null) {
            throw new IllegalStateException("duplicate reloader " + id);
        }
    }

    /** Host side: the listeners in registration order. */
    public List<ResourceManagerReloadListener> reloaders() {
        return new ArrayList<>(reloaders.values());
    }
}
