/*
 * Enforces a three-second gap between firework rocket uses while the switch is on. Item-use code
 * reaches blocksUse through ClientFeatures.blocksItemUse. A use during the cooldown is rejected,
 * while an allowed use starts the client's item cooldown swipe. The wall-clock timer is a static
 * CooldownClock, and turning the switch off resets it.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.cooldown.CooldownClock;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Blocks firework rocket use for 3 s after a use. While active,
 * {@link ClientFeatures#blocksItemUse} suppresses the use locally and a short item
 * cooldown is applied so the client shows the grey swipe.
 */
public final class FireworkCooldownModule implements ClientFeature {

    /** 3 seconds, measured on the real-time clock. */
    private static final long COOLDOWN_MILLIS = 3000L;
    /**
     * At the standard 20 ticks per second, 60 ticks is 3 seconds, so the swipe lasts as long as
     * the block.
     */
    private static final int COOLDOWN_TICKS = 60;

    private static final CooldownClock CLOCK = new CooldownClock(COOLDOWN_MILLIS);
    private boolean active;

    @Override
    public void register(String switchId) {
        active = enabled(switchId);
        if (!active) {
            CLOCK.reset();
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Unlike the other modules, every call is acted on, even one that repeats the current
        // state.
        active = enabled;
        if (!enabled) {
            CLOCK.reset();
        }
    }

    /**
     * Called on an item use attempt. Returns {@code true} when a firework rocket use
     * must be blocked because the cooldown is running. A use that goes through
     * applies the visual cooldown.
     */
    public boolean blocksUse(Minecraft minecraft, Player player, InteractionHand hand) {
        if (!active || player == null) {
            return false;
        }
        ItemStack stack = player.getItemInHand(hand);
        // Only a rocket in the hand being used is checked; any other item passes straight through.
        if (!stack.is(Items.FIREWORK_ROCKET)) {
            return false;
        }
        if (CLOCK.blockIfCooling(System.currentTimeMillis())) {
            MoreSwitchesMod.LOGGER.info("[{}] firework rocket blocked, {}s left",
                    MoreSwitchesMod.MOD_ID, remainingSeconds());
            return true;
        }
        applyVisualCooldown(minecraft, stack);
        MoreSwitchesMod.LOGGER.info("[{}] firework rocket used, {}s cooldown started",
                MoreSwitchesMod.MOD_ID, COOLDOWN_MILLIS / 1000L);
        return false;
    }

    /** Seconds left on the cooldown. */
    public static int remainingSeconds() {
        // Reads the static clock, so it can be called without an instance.
        return CLOCK.remainingSeconds(System.currentTimeMillis());
    }

    private void applyVisualCooldown(Minecraft minecraft, ItemStack stack) {
        if (minecraft.player == null) {
            return;
        }
        // The cooldown is added only to the local player's cooldown tracker as a visual. The
        // blocking itself comes from CLOCK.
        minecraft.player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
    }
}
