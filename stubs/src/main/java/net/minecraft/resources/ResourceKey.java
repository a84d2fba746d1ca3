// Stand-in for Minecraft's resource key (a typed, interned id): only what the mod and the host call.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The id of an entry of some registry, such as a dimension. Keys are interned, so one registry and
 * id always give the same key object, and {@link #identifier()} always the same Identifier object.
 */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final Identifier identifier;

    private ResourceKey(Identifier identifier) {
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + "/" + identifier,
                k -> new ResourceKey<>(identifier));
    }

    public Identifier identifier() {
        return identifier;
    }
}
