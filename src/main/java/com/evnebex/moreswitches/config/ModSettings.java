/*
 * Keeps the client's settings in one lazily created object backed by moreswitches.json in the
 * Fabric config directory. load() seeds every switch from the SwitchIds registry, then overlays
 * whatever the JSON holds, passing language and GUI scale through their normalisers and enum ids
 * through each enum's byId. Getters only read fields, while each setter normalises its input,
 * compares it with the current value and calls save() only on a change. save() rebuilds the whole
 * document from every field, so the file always mirrors the full in-memory state, not just the
 * field that changed.
 */
package com.evnebex.moreswitches.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evnebex.moreswitches.MoreSwitchesMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings: the switches, the language override, the GUI scale and
 * the health bar and outline options.
 *
 * <p>Lifecycle: {@link #get()} loads from disk on first use, and every setter
 * saves to disk immediately when the value changes.
 *
 * <p>The file is plain JSON and is meant to be edited by hand:
 * <pre>{@code { "language": "auto", "switches": { "window_lock": false, ... } }}</pre>
 * Missing keys fall back to the registry default. If the file is corrupt we
 * warn and keep the defaults rather than crash the client.
 */
public final class ModSettings {
    /**
     * Pretty printing keeps the file readable for hand edits, and with HTML escaping off,
     * characters such as '<' or '=' in keys or values are written as-is instead of as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "moreswitches.json";

    /** Follow the Minecraft client's own language. */
    public static final String LANGUAGE_AUTO = "auto";

    /**
     * Plain static cache, filled by get() and also overwritten by every call to load(), so calling
     * load() directly replaces the object every other caller sees.
     */
    private static ModSettings instance;

    /**
     * Insertion-ordered, so switches are written back in registry order, followed by any extra ids
     * read from the file or set later; keys the registry does not know are kept and saved again.
     */
    private final Map<String, Boolean> switches = new LinkedHashMap<>();
    private String language = LANGUAGE_AUTO;

    /**
     * Fixed GUI scale to apply (0.5 .. 8.0).
     * {@code 0} means "do not override".
     */
    private float guiScale;

    /**
     * These initial values apply whenever the file or its healthBar object lacks a key, because
     * readHealthBar falls back to the fields' current values.
     */
    private HealthBarDisplay healthBarDisplay = HealthBarDisplay.OFF;
    private HealthBarSize healthBarSize = HealthBarSize.MEDIUM;
    private boolean healthBarMonsters = true;
    private boolean healthBarVillagers = true;
    private boolean healthBarGolems = true;
    private boolean healthBarAnimals = true;
    private OutlineColorStyle outlineColor = OutlineColorStyle.VANILLA;
    private boolean attackRangeHighlight;

    private ModSettings() {}

    /** Loads the file on first call, then returns the cached instance. */
    public static ModSettings get() {
        // Only the first call reads the disk; later calls never reload, even if the file is edited
        // while the game runs.
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path file() {
        // Resolved again on every load and save rather than cached.
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** Reads the settings file. A missing or unreadable file leaves the defaults. */
    public static ModSettings load() {
        ModSettings settings = new ModSettings();

        // Seed every switch from the registry so the file (and the UI) always
        // knows about all of them, even ones a user has never seen.
        for (SwitchDefinition switchDefinition : SwitchIds.all()) {
            // Defaults go in before the file is read, so a switch absent from the file keeps its
            // default and a newly registered one appears on the next save.
            settings.switches.put(switchDefinition.id(), switchDefinition.defaultEnabled());
        }

        Path path = file();
        // Nothing is written on a first run; the file first appears when a setter changes a value
        // or save() is called.
        if (!Files.exists(path)) {
            MoreSwitchesMod.LOGGER.info("[{}] no settings file yet at {} -- using defaults", "moreswitchtracker", path);
            instance = settings;
            return settings;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // getAsJsonObject throws if the top level is not an object, for example an array,
            // which lands in the catch and keeps every default.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            if (root.has("switches") && root.get("switches").isJsonObject()) {
                JsonObject switchObject = root.getAsJsonObject("switches");
                // Every key is copied, including ids the registry does not know, so stale or
                // misspelt ids survive and are written back by save(). An object or array value is
                // skipped and the seeded default stays.
                for (String id : switchObject.keySet()) {
                    if (switchObject.get(id).isJsonPrimitive()) {
                        settings.switches.put(id, switchObject.get(id).getAsBoolean());
                    }
                }
            }

            if (root.has("language") && root.get("language").isJsonPrimitive()) {
                settings.language = normaliseLanguage(root.get("language").getAsString());
            }

            // A non-numeric string makes getAsFloat throw, and the catch then skips healthBar,
            // outlineColor and attackRangeHighlight, while the switches and language already read
            // stay applied.
            if (root.has("guiScale") && root.get("guiScale").isJsonPrimitive()) {
                settings.guiScale = normaliseGuiScale(root.get("guiScale").getAsFloat());
            }

            if (root.has("healthBar") && root.get("healthBar").isJsonObject()) {
                settings.readHealthBar(root.getAsJsonObject("healthBar"));
            }
            if (root.has("outlineColor") && root.get("outlineColor").isJsonPrimitive()) {
                // byId turns an unknown or mistyped id into VANILLA instead of failing.
                settings.outlineColor = OutlineColorStyle.byId(root.get("outlineColor").getAsString());
            }
            // A missing key or a non-primitive value gives false; readBoolean does the presence
            // and type check itself.
            settings.attackRangeHighlight = readBoolean(root, "attackRangeHighlight", false);
        } catch (Exception e) {
            // A hand-edit went wrong -- say so, but never take the game down with it.
            MoreSwitchesMod.LOGGER.warn("[{}] could not read {} -- defaults kept", "moreswitchtracker", path, e);
        }

        // Even after a failed read, the partly filled object becomes the cache, so the game
        // carries on with whatever was read.
        instance = settings;
        return settings;
    }

    /** Keeps only the locales this mod ships; everything else follows the client. */
    private static String normaliseLanguage(String raw) {
        // raw must not be null. Trimming, lower-casing and turning '-' into '_' make "EN-GB" into
        // "en_gb", which matches the en prefix and maps to "en_us"; "zh-TW" likewise becomes
        // "zh_cn", while "fr_fr" matches nothing, logs a warning and falls back to auto.
        String value = raw.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        if (value.equals(LANGUAGE_AUTO)) {
            return LANGUAGE_AUTO;
        }
        if (value.equals("zh_cn") || value.startsWith("zh")) {
            return "zh_cn";
        }
        if (value.equals("en_us") || value.startsWith("en")) {
            return "en_us";
        }
        MoreSwitchesMod.LOGGER.warn("[{}] unknown language '{}' in the settings file -- using auto", "moreswitchtracker", raw);
        return LANGUAGE_AUTO;
    }

    /**
     * Clamps the saved GUI scale to a usable range. {@code 0} stays {@code 0}
     * ("do not override"); anything else is kept inside 0.5 .. 8.0.
     */
    private static float normaliseGuiScale(float raw) {
        // NaN, infinities, zero and negatives all become 0; otherwise the value is clamped, so -1
        // gives 0, 0.2 gives 0.5, 3 stays 3 and 12 gives 8.
        if (!Float.isFinite(raw) || raw <= 0.0f) {
            return 0.0f;
        }
        return Math.max(0.5f, Math.min(raw, 8.0f));
    }

    /** @return {@code true} if the switch with this id is currently on. */
    public boolean isEnabled(String switchId) {
        // An id missing from the map reads as off, which also covers an id a caller has mistyped.
        return switches.getOrDefault(switchId, false);
    }

    /** Turns a switch on or off and writes the file. No-op writes are skipped. */
    public void setEnabled(String switchId, boolean enabled) {
        boolean previous = isEnabled(switchId);
        // The put happens even when nothing changes, so an unknown id set to false enters the map
        // without a save and is written out with the next save of any setting.
        switches.put(switchId, enabled);
        if (previous != enabled) {
            save();
        }
    }

    /** Always one of {@link #LANGUAGE_AUTO}, {@code "en_us"} or {@code "zh_cn"}. */
    public String language() {
        return language;
    }

    public void setLanguage(String value) {
        String normalised = normaliseLanguage(value);
        // Compared after normalising, so passing "EN-US" while "en_us" is stored changes nothing
        // and writes nothing. value must not be null.
        if (!normalised.equals(language)) {
            language = normalised;
            save();
        }
    }

    /** Saved GUI scale; {@code 0} = leave the GUI scale alone. */
    public float guiScale() {
        return guiScale;
    }

    /** Stores the scale the player picked. */
    public void setGuiScale(float value) {
        float normalised = normaliseGuiScale(value);
        // Compared after clamping: setting 10 while 8 is stored clamps to 8, matches and skips the
        // write.
        if (normalised != guiScale) {
            guiScale = normalised;
            save();
        }
    }

    /**
     * A field changes only when its key is present with a primitive value; otherwise it keeps its
     * current value, which during load is the declared initial value.
     */
    private void readHealthBar(JsonObject healthBar) {
        if (healthBar.has("display") && healthBar.get("display").isJsonPrimitive()) {
            healthBarDisplay = HealthBarDisplay.byId(healthBar.get("display").getAsString());
        }
        if (healthBar.has("size") && healthBar.get("size").isJsonPrimitive()) {
            healthBarSize = HealthBarSize.byId(healthBar.get("size").getAsString());
        }
        healthBarMonsters = readBoolean(healthBar, "monsters", healthBarMonsters);
        healthBarVillagers = readBoolean(healthBar, "villagers", healthBarVillagers);
        healthBarGolems = readBoolean(healthBar, "golems", healthBarGolems);
        healthBarAnimals = readBoolean(healthBar, "animals", healthBarAnimals);
    }

    private static boolean readBoolean(JsonObject object, String key, boolean fallback) {
        // Only a primitive is read, so an object, array or JSON null under the key gives the
        // fallback instead of throwing.
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsBoolean() : fallback;
    }

    /** Off by default. */
    public HealthBarDisplay healthBarDisplay() {
        return healthBarDisplay;
    }

    public void setHealthBarDisplay(HealthBarDisplay value) {
        // null resets to OFF, the field's initial value, so the field is never null and save() can
        // always call id() on it.
        HealthBarDisplay normalised = value == null ? HealthBarDisplay.OFF : value;
        if (normalised != healthBarDisplay) {
            healthBarDisplay = normalised;
            save();
        }
    }

    public HealthBarSize healthBarSize() {
        return healthBarSize;
    }

    public void setHealthBarSize(HealthBarSize value) {
        // null resets to MEDIUM, keeping the field non-null for save().
        HealthBarSize normalised = value == null ? HealthBarSize.MEDIUM : value;
        if (normalised != healthBarSize) {
            healthBarSize = normalised;
            save();
        }
    }

    public boolean isHealthBarEnabled(HealthBarCategory category) {
        // A switch expression over an enum must cover every constant, so a new HealthBarCategory
        // will not compile here until it is mapped to a field.
        return switch (category) {
            case MONSTER -> healthBarMonsters;
            case VILLAGER -> healthBarVillagers;
            case GOLEM -> healthBarGolems;
            case ANIMAL -> healthBarAnimals;
        };
    }

    public void setHealthBarEnabled(HealthBarCategory category, boolean enabled) {
        // The old value is read before the assignment so that an unchanged value skips the save.
        boolean previous = isHealthBarEnabled(category);
        switch (category) {
            case MONSTER -> healthBarMonsters = enabled;
            case VILLAGER -> healthBarVillagers = enabled;
            case GOLEM -> healthBarGolems = enabled;
            case ANIMAL -> healthBarAnimals = enabled;
        }
        if (previous != enabled) {
            save();
        }
    }

    public OutlineColorStyle outlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(OutlineColorStyle value) {
        // null resets to VANILLA, keeping the field non-null for save().
        OutlineColorStyle normalised = value == null ? OutlineColorStyle.VANILLA : value;
        if (normalised != outlineColor) {
            outlineColor = normalised;
            save();
        }
    }

    public boolean attackRangeHighlight() {
        return attackRangeHighlight;
    }

    public void setAttackRangeHighlight(boolean enabled) {
        // Nothing is written when the value is unchanged, the same as every other setter.
        if (enabled != attackRangeHighlight) {
            attackRangeHighlight = enabled;
            save();
        }
    }

    /**
     * Writes to a temporary file first and then moves it over the real one, so a
     * crash mid-write leaves the old file in place instead of a truncated one.
     */
    public void save() {
        Path path = file();
        // The scratch file sits next to the real one as moreswitches.json.tmp, so the move stays
        // within one directory.
        Path scratch = path.resolveSibling(path.getFileName() + ".tmp");

        JsonObject root = new JsonObject();
        root.addProperty("language", language);
        // Only written when an override is set.
        if (guiScale > 0.0f) {
            root.addProperty("guiScale", guiScale);
        }

        // The health bar options are always written in full, so a saved file lists every category
        // even if they were missing when it was loaded.
        JsonObject healthBar = new JsonObject();
        healthBar.addProperty("display", healthBarDisplay.id());
        healthBar.addProperty("size", healthBarSize.id());
        healthBar.addProperty("monsters", healthBarMonsters);
        healthBar.addProperty("villagers", healthBarVillagers);
        healthBar.addProperty("golems", healthBarGolems);
        healthBar.addProperty("animals", healthBarAnimals);
        root.add("healthBar", healthBar);

        root.addProperty("outlineColor", outlineColor.id());
        root.addProperty("attackRangeHighlight", attackRangeHighlight);

        // Switches go last, in map order: registry ids first, then any extra ids.
        JsonObject switchObject = new JsonObject();
        for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
            switchObject.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("switches", switchObject);

        try {
            // Creates the config directory if it is missing, which lets a first save succeed.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(scratch, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            // REPLACE_EXISTING is needed because the target exists after the first save; without
            // it the move throws and the file is never updated.
            Files.move(scratch, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            MoreSwitchesMod.LOGGER.error("[{}] could not write {}", "moreswitchtracker", path, e);
        }
    }
}
