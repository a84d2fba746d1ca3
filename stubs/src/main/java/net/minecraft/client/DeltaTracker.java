// Stand-in for Minecraft's frame timing: only what the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    /** The part of a game tick that has passed when the frame is drawn (0..1). */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Host: a tracker fixed at one partial tick. */
    static DeltaTracker fixed(float partialTick) {
        return runsNormally -> partialTick;
    }
}
