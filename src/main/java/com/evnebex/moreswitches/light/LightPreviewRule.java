/*
 * Answers the two held-light questions, each by reading one named switch from ModSettings.get()
 * at call time: previewEnabled for the number overlay, movingLightEnabled for lighting the world
 * around the player, and anyEnabled for either.
 */
package com.evnebex.moreswitches.light;

import com.evnebex.moreswitches.config.ModSettings;

public final class LightPreviewRule {
    private LightPreviewRule() {
    }

    public static boolean previewEnabled() {
        return ModSettings.get().isEnabled("light_preview");
    }

    public static boolean movingLightEnabled() {
        return ModSettings.get().isEnabled("moving_light");
    }

    /**
     * The || short-circuits, so the second switch is read only when the first is off.
     */
    public static boolean anyEnabled() {
        return previewEnabled() || movingLightEnabled();
    }
}
