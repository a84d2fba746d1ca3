/*
 * The falloff of the held light: a source of some emission lights the blocks around it one level
 * less per block of distance, so reach gives the farthest distance that still gets level 1 or
 * more. Callers use it to size the area they scan or rebuild.
 */
package com.evnebex.moreswitches.light;

public final class LightFalloff {
    private LightFalloff() {
    }

    /**
     * An emission of 14 reaches 13 blocks; zero or a negative emission reaches nothing.
     */
    public static int reach(int emission) {
        return Math.max(0, emission - 1);
    }
}
