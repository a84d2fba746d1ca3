// Stand-in for Minecraft's registry: ids mapped both ways, only what the mod calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();

    /** Host: adds an entry; an id or value is registered once. */
    public synchronized T register(Identifier id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration: " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The id of the value, or null when it is not registered. */
    public synchronized Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** The value with that id, or null when none has it. */
    public synchronized T getValue(Identifier id) {
        return id == null ? null : byId.get(id);
    }
}
