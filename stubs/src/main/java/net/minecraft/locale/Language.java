// Stand-in for Minecraft's current language: key lookups; the client host injects the loaded one.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/**
 * The language that {@code Component.translatable(...)} resolves through. Until a host injects a
 * loaded language, every key stands for itself.
 */
public abstract class Language {
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() {
        return instance;
    }

    /** Host: makes {@code language} the current one. */
    public static void inject(Language language) {
        instance = language;
    }

    /** Host: a language over a fixed table of key to text. */
    public static Language of(Map<String, String> table) {
        Map<String, String> copy = new HashMap<>(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }
        };
    }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
