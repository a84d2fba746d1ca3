/*
 * Keeps the tracker's settings in one process-wide store backed by tracker.json in the Fabric
 * config directory: each module's on/off flag under "modules" and free text values (such as the
 * custom coordinate) under "values", so a value key never collides with a flag id. The file is read
 * once, on first use; every real change rewrites the whole document through a temporary file and a
 * move. The server thread reads it every tick and the client thread every frame, so each access
 * holds the store's lock.
 */
package com.evnebex.tracker.config;

import com.evnebex.tracker.TrackerMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** The tracker modules' enabled flags and stored values, loaded once and saved on each change. */
public final class TrackerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "tracker.json";

    private static TrackerConfig instance;

    /** Insertion-ordered, so the file lists modules in the order they became known. */
    private final Map<String, Boolean> modules = new LinkedHashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>();

    private TrackerConfig() {}

    /** Loads the file on first call, then returns the same store. */
    public static synchronized TrackerConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** A missing file gives an empty store; an unreadable one is reported and left empty. */
    private static TrackerConfig load() {
        TrackerConfig config = new TrackerConfig();
        Path path = file();
        if (!Files.exists(path)) return config;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("modules")) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("modules").entrySet()) {
                    config.modules.put(entry.getKey(), entry.getValue().getAsBoolean());
                }
            }
            if (root.has("values")) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("values").entrySet()) {
                    config.values.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            TrackerMod.LOGGER.warn("[{}] could not read {} -- defaults kept", TrackerMod.MOD_ID, path, e);
            config.modules.clear();
            config.values.clear();
        }
        return config;
    }

    /** The stored flag of a module, or the default when none is stored. */
    public synchronized boolean get(String id, boolean defaultValue) {
        Boolean stored = modules.get(id);
        return stored != null ? stored : defaultValue;
    }

    /** Stores a module's flag; true (and saved) only when the stored value changed. */
    public synchronized boolean set(String id, boolean value) {
        Boolean previous = modules.put(id, value);
        if (previous != null && previous == value) return false;
        save();
        return true;
    }

    /** Records a module with its default, keeping a value already stored. */
    public synchronized void ensureKnown(String id, boolean defaultValue) {
        if (modules.containsKey(id)) return;
        modules.put(id, defaultValue);
        save();
    }

    public synchronized String getValue(String key, String fallback) {
        return values.getOrDefault(key, fallback);
    }

    public synchronized void setValue(String key, String value) {
        String previous = values.put(key, value);
        if (!value.equals(previous)) save();
    }

    /** True when a value was stored and is now gone. */
    public synchronized boolean removeValue(String key) {
        if (values.remove(key) == null) return false;
        save();
        return true;
    }

    private void save() {
        Path path = file();
        Path scratch = path.resolveSibling(path.getFileName() + ".tmp");
        JsonObject root = new JsonObject();
        JsonObject moduleObject = new JsonObject();
        for (Map.Entry<String, Boolean> entry : modules.entrySet()) {
            moduleObject.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("modules", moduleObject);
        JsonObject valueObject = new JsonObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            valueObject.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("values", valueObject);
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(scratch, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            Files.move(scratch, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            TrackerMod.LOGGER.error("[{}] could not write {}", TrackerMod.MOD_ID, path, e);
        }
    }
}
