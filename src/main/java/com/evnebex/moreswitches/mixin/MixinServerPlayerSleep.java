/*
 * Lets players sleep through daytime rain while the rain_sleep switch is on. ServerPlayer asks
 * Level.isBrightOutside twice: when the player tries to get into bed, where daylight refuses them,
 * and each tick, where daylight wakes a sleeping player. Both calls are redirected so that
 * daylight does not count while RainSleepRule.allowsSleep holds for the player's level. Once the
 * rain stops or the switch is turned off, the next tick wakes the player as usual.
 */
package com.evnebex.moreswitches.mixin;

import com.evnebex.moreswitches.sleep.RainSleepRule;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** 雨天可睡：下雨时白天也能上床，且不会因天亮被叫醒。 */
@Mixin(ServerPlayer.class)
public abstract class MixinServerPlayerSleep {

    @Redirect(method = "startSleepInBed",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;isBrightOutside()Z"),
            require = 1)
    private boolean moreswitches$sleepInRain(Level level) {
        return moreswitches$daylightCounts(level);
    }

    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;isBrightOutside()Z"),
            require = 1)
    private boolean moreswitches$stayAsleepInRain(Level level) {
        return moreswitches$daylightCounts(level);
    }

    /**
     * The rule is read only in daylight, so nights never reach the switch or the weather.
     */
    private static boolean moreswitches$daylightCounts(Level level) {
        return level.isBrightOutside() && !RainSleepRule.allowsSleep(level);
    }
}
