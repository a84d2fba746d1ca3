/*
 * Supplies the open-settings keybind's display text for hint messages, or "?" when that key is
 * unbound.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.client.keybind.SettingsKeybinds;

/**
 * Shared formatting for the active settings keybind shown in status hints.
 */
final class SettingsHint {
    /**
     * Static helper only; never instantiated.
     */
    private SettingsHint() {
    }

    static String keyLabel() {
        if (SettingsKeybinds.OPEN_SETTINGS.isUnbound()) {
            return "?";
        }
        return SettingsKeybinds.OPEN_SETTINGS.getTranslatedKeyMessage().getString();
    }
}
