/*
 * Answers three suppression questions, each by reading one named switch from ModSettings.get() at
 * call time, so nothing is cached here and a changed setting counts from the next call.
 */
package com.evnebex.moreswitches.quiet;

import com.evnebex.moreswitches.config.ModSettings;

public final class QuietRules {
    private QuietRules() {
    }

    public static boolean skipResourcePackWarning() {
        return ModSettings.get().isEnabled("resource_pack_warning_off");
    }

    public static boolean suppressCampfireSmoke() {
        return ModSettings.get().isEnabled("campfire_smoke_off");
    }

    public static boolean suppressTutorial() {
        return ModSettings.get().isEnabled("tutorial_off");
    }
}
