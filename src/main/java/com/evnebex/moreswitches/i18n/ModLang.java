/*
 * Looks up the mod's own strings in the en_us and zh_cn tables from the mod's language files. The
 * table is chosen at each lookup from ModSettings.language(), where auto follows the language the
 * client had selected at the last reload (zh_* gives zh_cn, anything else en_us). A key missing
 * from the chosen table gives the key itself. Placeholders such as %s are left in for the caller to
 * fill. reload rereads both files through the resource manager at each client resource reload.
 */
package com.evnebex.moreswitches.i18n;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.config.ModSettings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The mod's strings, independent of the client's own language list.
 */
public final class ModLang {
    private static final String ENGLISH = "en_us";
    private static final String CHINESE = "zh_cn";
    /** The languages the mod ships, each with one file lang/<code>.json. */
    private static final String[] SHIPPED = {ENGLISH, CHINESE};

    /**
     * Language code to its key/value table. Replaced as a whole by each load, so a lookup never
     * sees a half-read table. Empty until the first reload.
     */
    private static volatile Map<String, Map<String, String>> tables = Map.of();
    /** The client's selected language as of the last reload. */
    private static volatile String clientLanguage = ENGLISH;

    private ModLang() {
    }

    /** The string for key in the current language, or else the key itself. */
    public static String text(String key) {
        String value = tables.getOrDefault(currentLanguage(), Map.of()).get(key);
        return value == null ? key : value;
    }

    /**
     * The switch's display name. Every caller passes english false: the language files carry no
     * second-language line, so the flag is not read.
     */
    public static String switchName(String switchId, boolean english) {
        return text("moreswitchtracker.switch." + switchId + ".name");
    }

    /** The switch's description; english is not read, as for switchName. */
    public static String switchDescription(String switchId, boolean english) {
        return text("moreswitchtracker.switch." + switchId + ".desc");
    }

    /**
     * Rereads both language files through the resource manager and remembers the client's selected
     * language for auto. A file the manager lacks or cannot parse leaves that table empty.
     */
    public static void reload(ResourceManager manager, String selectedLanguage) {
        clientLanguage = selectedLanguage == null ? ENGLISH : selectedLanguage;
        Map<String, Map<String, String>> loaded = new HashMap<>();
        for (String code : SHIPPED) {
            Map<String, String> table = new HashMap<>();
            try {
                Optional<Resource> resource = manager.getResource(MoreSwitchesMod.id("lang/" + code + ".json"));
                if (resource.isPresent()) {
                    try (InputStream in = resource.get().open()) {
                        table = parse(in);
                    }
                } else {
                    MoreSwitchesMod.LOGGER.warn("[{}] no {} language file in the resources", MoreSwitchesMod.MOD_ID, code);
                }
            } catch (Exception e) {
                MoreSwitchesMod.LOGGER.warn("[{}] could not read the {} language file", MoreSwitchesMod.MOD_ID, code, e);
            }
            loaded.put(code, table);
        }
        tables = loaded;
        MoreSwitchesMod.LOGGER.info("[{}] mod strings reloaded: {} en_us, {} zh_cn entries, client language {}",
                MoreSwitchesMod.MOD_ID, loaded.get(ENGLISH).size(), loaded.get(CHINESE).size(), clientLanguage);
    }

    /** The table code for this lookup: the setting, or for auto the client's language. */
    private static String currentLanguage() {
        String setting = ModSettings.get().language();
        if (!ModSettings.LANGUAGE_AUTO.equals(setting)) {
            return setting;
        }
        return clientLanguage.toLowerCase(Locale.ROOT).startsWith("zh") ? CHINESE : ENGLISH;
    }

    /** Reads a flat JSON object of strings; entries that are not plain values are skipped. */
    private static Map<String, String> parse(InputStream in) throws Exception {
        Map<String, String> table = new HashMap<>();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        for (String key : root.keySet()) {
            if (root.get(key).isJsonPrimitive()) {
                table.put(key, root.get(key).getAsString());
            }
        }
        return table;
    }
}
