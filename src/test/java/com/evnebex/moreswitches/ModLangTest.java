/*
 * Checks that the mod's strings follow its own language setting. A fixed language picks that table
 * whatever the game's language is. Auto tracks the language chosen in the game client. Both the
 * mod setting and the client language are saved first and put back in finally.
 */
package com.evnebex.moreswitches;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.i18n.ModLang;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class ModLangTest {
    @Test
    void stringsFollowTheLanguageSetting() {
        Minecraft mc = GameSession.start();
        ModSettings settings = ModSettings.get();
        String language = settings.language();
        String clientLanguage = mc.getLanguageManager().getSelected();
        try {
            settings.setLanguage("zh_cn");
            // The drop key lock name is expected as its Chinese text while the mod is set to
            // zh_cn.
            assertEquals("锁定丢弃键", ModLang.switchName("drop_key_lock", false));
            // A key with no entry comes back as the key itself, not as an empty string.
            assertEquals("moreswitchtracker.no_such_key", ModLang.text("moreswitchtracker.no_such_key"));

            settings.setLanguage("en_us");
            assertEquals("The drop key no longer throws items.", ModLang.switchDescription("drop_key_lock", false));
            assertEquals("Language: %s", ModLang.text("moreswitchtracker.screen.language"));

            // auto follows the language the player picks for the game.
            settings.setLanguage(ModSettings.LANGUAGE_AUTO);
            mc.setLanguage("zh_cn");
            assertEquals("锁定丢弃键", ModLang.switchName("drop_key_lock", false));
            mc.setLanguage("en_us");
            assertEquals("Drop key lock", ModLang.switchName("drop_key_lock", false));
        } finally {
            settings.setLanguage(language);
            mc.setLanguage(clientLanguage);
        }
    }
}
