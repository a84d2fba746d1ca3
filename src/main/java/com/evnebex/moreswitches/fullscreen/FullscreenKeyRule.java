/*
 * Answers whether the fullscreen toggle is locked, by reading the fullscreen_key_lock switch from
 * ModSettings.get() at call time, so a changed setting counts from the next call.
 */
package com.evnebex.moreswitches.fullscreen;

import com.evnebex.moreswitches.config.ModSettings;

public final class FullscreenKeyRule {
    private FullscreenKeyRule() {
    }

    public static boolean blocksToggle() {
        return ModSettings.get().isEnabled("fullscreen_key_lock");
    }
}
