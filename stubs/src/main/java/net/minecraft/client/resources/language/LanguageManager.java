// Stand-in for Minecraft's language manager: the selected language code (from Options, default
// en_us); the host loads the language files of that code over en_us.
package net.minecraft.client.resources.language;

import net.minecraft.client.Options;

public class LanguageManager {
    public static final String DEFAULT = "en_us";

    private final Options options;

    public LanguageManager(Options options) {
        this.options = options;
    }

    public String getSelected() {
        return options.languageCode == null || options.languageCode.isBlank() ? DEFAULT : options.languageCode;
    }

    /** Host: chooses the language; it takes effect at the next resource reload. */
    public void setSelected(String code) {
        options.languageCode = code;
    }
}
