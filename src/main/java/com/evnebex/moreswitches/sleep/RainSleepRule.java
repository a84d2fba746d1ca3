/*
 * Decides whether rain alone permits sleeping: the Level overload gathers the switch, the rain
 * state and the weather check, then hands them to the plain boolean overload.
 */
package com.evnebex.moreswitches.sleep;

import com.evnebex.moreswitches.config.ModSettings;

import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;

public final class RainSleepRule {
    private RainSleepRule() {
    }

    public static boolean allowsSleep(Level level) {
        return allowsSleep(isActive(), level.isRaining(), hasWeather(level));
    }

    // Weather only exists in skylit dimensions whose spawn biome is not a nether biome.
    public static boolean hasWeather(Level level) {
        if (level.dimensionType().hasSkyLight()) {
            // The biome sampled is the one at the level's respawn position, since the method has
            // no other position to use.
            return !level.getBiome(level.getRespawnData().pos()).is(BiomeTags.IS_NETHER);
        }
        return false;
    }

    public static boolean allowsSleep(boolean switchOn, boolean raining, boolean weatherDimension) {
        // All three must hold, so rain reported in a dimension without weather still gives false.
        return switchOn && weatherDimension && raining;
    }

    public static boolean isActive() {
        return ModSettings.get().isEnabled("rain_sleep");
    }
}
