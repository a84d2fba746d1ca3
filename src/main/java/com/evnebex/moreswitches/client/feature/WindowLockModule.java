/*
 * Drives GameWindowLock from the window_lock switch. Switch changes go through onEnabledChanged,
 * which applies or releases the lock when a window exists. The first time a lock is wanted, it
 * installs an end-tick hook. While the switch is on, the hook retries apply until the lock takes,
 * then re-pins the size whenever the stored limits no longer match.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.ClientTickHook;

import net.minecraft.client.Minecraft;

/**
 * Lifecycle for the window size lock: applies it, releases it, and re-applies it when the game has
 * reset the window state.
 */
public final class WindowLockModule implements ClientFeature {

    private final GameWindowLock windowLock = new GameWindowLock();
    private boolean applied;
    private boolean tickHooked;

    @Override
    public void register(final String switchId) {
        onEnabledChanged(enabled(switchId));
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
        // Nothing is done when the lock is on with its limits intact, or when it is off and was
        // never applied.
        if (enabled && this.applied && this.windowLock.isLocked() && this.windowLock.isStillApplied()) {
            return;
        }
        if (!enabled && !this.applied && !this.windowLock.isLocked()) {
            return;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getWindow() == null) {
            // No window yet: the tick hook applies the lock once it exists.
            MoreSwitchesMod.LOGGER.warn("[{}] window lock: no window yet, the switch will apply on the first tick", "moreswitchtracker");
            ensureTickHook();
            return;
        }

        if (enabled) {
            // apply returns false when the window has no handle or reports an invalid size; the
            // tick hook then retries on every tick.
            this.applied = this.windowLock.apply(minecraft.getWindow());
            ensureTickHook();
        } else {
            this.windowLock.release();
            this.applied = false;
        }
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {} (applied: {})", "moreswitchtracker", "window_lock", enabled, this.applied);
    }

    private void ensureTickHook() {
        // The hook is added at most once and never removed; it checks the switch itself on each
        // tick, so it stays idle while the switch is off.
        if (this.tickHooked) {
            return;
        }
        this.tickHooked = true;
        ClientTickHook.onEndTick(client -> {
            if (!enabled("window_lock")) {
                return;
            }
            if (client.getWindow() == null) {
                return;
            }
            if (!this.windowLock.isLocked()) {
                this.applied = this.windowLock.apply(client.getWindow());
                return;
            }
            if (!this.windowLock.isStillApplied()) {
                this.windowLock.reapply();
                MoreSwitchesMod.LOGGER.debug("[{}] window lock: the game had reset the window state -- re-applied", "moreswitchtracker");
            }
        });
    }
}
