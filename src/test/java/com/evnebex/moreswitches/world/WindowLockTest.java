/*
 * Checks the window lock switch against the SDL window itself, read through its handle. When on,
 * the window loses its resizable flag and its minimum and maximum sizes are both pinned to the
 * current size. The limits are pinned again on the next tick if something widens them. Switching
 * off gives the flag back and resets the limits. The original size is read first and restored in
 * finally.
 */
package com.evnebex.moreswitches.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.IntBuffer;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.sdl.SDLVideo;

class WindowLockTest {
    private final Minecraft mc = GameSession.start();
    private final long handle = mc.getWindow().handle();

    @Test
    void pinsTheRealWindowAtItsSizeAndReleasesIt() {
        int width = mc.getWindow().getScreenWidth();
        int height = mc.getWindow().getScreenHeight();
        try {
            ClientFeatures.setEnabled(SwitchIds.WINDOW_LOCK, true);
            assertEquals(0L, SDLVideo.SDL_GetWindowFlags(handle) & SDLVideo.SDL_WINDOW_RESIZABLE);
            // The minimum and the maximum both equal the size the window had when the switch was
            // turned on.
            assertArrayEquals(new int[] {width, height, width, height}, limits());
            mc.resizeWindow(width + 200, height + 100);
            // A resize request while locked leaves the game's width where it was.
            assertEquals(width, mc.getWindow().getScreenWidth());

            // Something else widens the limit; the next tick pins it again.
            SDLVideo.SDL_SetWindowMaximumSize(handle, 2000, 2000);
            GameSession.ticks(1);
            assertArrayEquals(new int[] {width, height, width, height}, limits());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.WINDOW_LOCK, false);
            mc.resizeWindow(width, height);
        }
        // These checks run after the finally block, so they see the state that switching off left
        // behind.
        assertEquals(SDLVideo.SDL_WINDOW_RESIZABLE, SDLVideo.SDL_GetWindowFlags(handle) & SDLVideo.SDL_WINDOW_RESIZABLE);
        assertArrayEquals(new int[] {320, 240, 0, 0}, limits());
    }

    /** The window's {min width, min height, max width, max height} as SDL holds them. */
    private int[] limits() {
        // Index 0 of each buffer holds the minimum and index 1 the maximum.
        IntBuffer w = BufferUtils.createIntBuffer(2);
        IntBuffer h = BufferUtils.createIntBuffer(2);
        // slice(i, 1) gives SDL a one-int view at index i, so both calls write into the same two
        // buffers.
        SDLVideo.SDL_GetWindowMinimumSize(handle, w.slice(0, 1), h.slice(0, 1));
        SDLVideo.SDL_GetWindowMaximumSize(handle, w.slice(1, 1), h.slice(1, 1));
        return new int[] {w.get(0), h.get(0), w.get(1), h.get(1)};
    }
}
