/*
 * Checks the switch registry and its settings file, moreswitches.json in the game's config folder.
 * Every defined switch must reach a module, and a flip must be written to the file and logged. A
 * hand-edited file must be read by the load rules, and unknown switch ids must survive the next
 * write. Settings that a test changes are put back in finally.
 */
package com.evnebex.moreswitches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.config.SwitchDefinition;
import com.evnebex.moreswitches.config.SwitchIds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class SwitchRegistryTest {
    private static Path settingsFile() {
        return GameSession.gameDir().resolve("config").resolve("moreswitches.json");
    }

    private static JsonObject savedSwitches() throws Exception {
        return JsonParser.parseString(Files.readString(settingsFile())).getAsJsonObject().getAsJsonObject("switches");
    }

    @Test
    void everySwitchHasAModuleAndAFlipIsSavedThenTold() throws Exception {
        GameSession.start();
        // Re-asserting each switch's state reaches its module without changing anything.
        String sweep = GameSession.logged(() -> {
            for (SwitchDefinition definition : SwitchIds.all()) {
                ClientFeatures.setEnabled(definition.id(), ClientFeatures.isEnabled(definition.id()));
            }
        });
        // A log line containing "not applied" would mark a switch whose state reached no module.
        assertFalse(sweep.contains("not applied"), sweep);

        try {
            String on = GameSession.logged(() -> ClientFeatures.setEnabled(SwitchIds.DROP_KEY_LOCK, true));
            assertTrue(savedSwitches().get(SwitchIds.DROP_KEY_LOCK).getAsBoolean());
            // The log line for a flip names the switch id and its new value.
            assertTrue(on.contains("switch 'drop_key_lock' -> true"), on);
        } finally {
            ClientFeatures.setEnabled(SwitchIds.DROP_KEY_LOCK, false);
        }
        // After finally turns the switch off, the file holds false again, so each flip is written
        // at once.
        assertFalse(savedSwitches().get(SwitchIds.DROP_KEY_LOCK).getAsBoolean());
    }

    @Test
    void handEditedFileIsReadWithinTheRules() throws Exception {
        GameSession.start();
        Path file = settingsFile();
        // Saving first makes sure the file exists, so its text can be kept and restored
        // afterwards.
        ModSettings.get().save();
        String original = Files.readString(file);
        // {language written, language read, guiScale written, guiScale read}
        String[][] cases = {{"EN-GB", "en_us", "12", "8.0"}, {"zh-TW", "zh_cn", "0.2", "0.5"},
                {"fr_fr", "auto", "-1", "0.0"}};
        try {
            // Worked cases: "EN-GB" reads as en_us, "zh-TW" as zh_cn and "fr_fr" as auto, while a
            // guiScale of 12 reads as 8.0, 0.2 as 0.5 and -1 as 0.0.
            for (String[] c : cases) {
                Files.writeString(file, "{\"language\": \"" + c[0] + "\", \"guiScale\": " + c[2]
                        + ", \"switches\": {\"future_switch\": true}}");
                ModSettings settings = ModSettings.load();
                assertEquals(c[1], settings.language(), c[0]);
                assertEquals(Float.parseFloat(c[3]), settings.guiScale(), c[2]);
                // "future_switch" is not a defined switch, yet its stored value is still read as
                // on.
                assertTrue(settings.isEnabled("future_switch"));
            }
            // An unknown id is kept when the file is written again.
            ClientFeatures.setEnabled(SwitchIds.TUTORIAL_OFF, true);
            assertTrue(savedSwitches().get("future_switch").getAsBoolean());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.TUTORIAL_OFF, false);
            // The original text is written back and loaded again, so later tests see the settings
            // they had before.
            Files.writeString(file, original);
            ModSettings.load();
        }
    }
}
