/*
 * A wall-clock cooldown of a fixed length. An allowed use opens a window of that length starting
 * at the given time; blockIfCooling says whether a use falls inside the open window and, if not,
 * opens a new one. The caller passes the time in, so nothing here reads a clock.
 */
package com.evnebex.moreswitches.cooldown;

public final class CooldownClock {
    private final long millis;
    /** End of the open window, exclusive; Long.MIN_VALUE when no window is open. */
    private long endsAt = Long.MIN_VALUE;

    public CooldownClock(long millis) {
        this.millis = millis;
    }

    /**
     * Returns true when nowMillis lies inside the window opened by the last allowed use. Otherwise
     * the use is allowed: a new window opens at nowMillis and false is returned. With a 3000 ms
     * clock, uses at 0, 2999 and 3000 give false, true and false.
     */
    public boolean blockIfCooling(long nowMillis) {
        if (nowMillis < endsAt) {
            return true;
        }
        endsAt = nowMillis + millis;
        return false;
    }

    /** Whole seconds left, rounded up, so 2001 ms left reads 3; 0 outside a window. */
    public int remainingSeconds(long nowMillis) {
        if (nowMillis >= endsAt) {
            return 0;
        }
        return (int) ((endsAt - nowMillis + 999L) / 1000L);
    }

    /** Closes the open window, so the next use is allowed. */
    public void reset() {
        endsAt = Long.MIN_VALUE;
    }
}
