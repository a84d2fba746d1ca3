// Stand-in for Fabric Loader: reads fabric.mod.json from the class path, serves the config folder
// and the entrypoints; the host starts call runMain() and, on the client, runClient().
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads every fabric.mod.json on the system class path once, then builds each entrypoint class at
 * most once, so a class named under both main and client is one shared object.
 */
public final class StandInLoader implements FabricLoader {
    private static final StandInLoader INSTANCE = new StandInLoader();

    private final Map<String, Object> instances = new HashMap<>();
    private List<JsonObject> mods;
    private Path gameDir = Paths.get("").toAbsolutePath();

    private StandInLoader() {
    }

    public static StandInLoader getInstance() {
        return INSTANCE;
    }

    /** Host: chooses the game folder (default: the working directory). */
    public synchronized void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    @Override
    public synchronized Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Host: runs the {@code main} entrypoints (ModInitializer.onInitialize). */
    public void runMain() {
        for (ModInitializer entrypoint : getEntrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
    }

    /** Host: runs the {@code client} entrypoints (ClientModInitializer.onInitializeClient). */
    public void runClient() {
        for (ClientModInitializer entrypoint : getEntrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // The value is taken as a plain class name built with its no-argument constructor,
                // and an adapter key is ignored; Fabric Loader's default adapter also accepts
                // Class::field and Class::method forms, which fail here.
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                Object instance = instances.get(className);
                if (instance == null) {
                    instance = instantiate(className);
                    instances.put(className, instance);
                }
                if (!type.isInstance(instance)) {
                    throw new IllegalStateException("Entrypoint " + className + " (" + key + ") is not a " + type.getName());
                }
                result.add(type.cast(instance));
            }
        }
        return result;
    }

    /** The mixin config names listed under "mixins" in every fabric.mod.json (strings or {"config": ...}). */
    public synchronized List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods()) {
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    // An object's environment key is ignored, so every config is added, whereas
                    // Fabric Loader skips configs whose environment does not match the running
                    // side.
                    configs.add(entry.isJsonObject()
                            ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
        }
        return configs;
    }

    private List<JsonObject> mods() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(classLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Can't read fabric.mod.json", e);
            }
            mods = found;
        }
        return mods;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create entrypoint " + className, e);
        }
    }

    private static ClassLoader classLoader() {
        return ClassLoader.getSystemClassLoader();
    }
}
