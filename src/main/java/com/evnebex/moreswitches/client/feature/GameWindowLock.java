/*
 * Fixes the game window at the size it has when the lock is taken, through SDL calls on the
 * window's native handle. apply reads the current size and stores it with the handle, then pin
 * turns resizing off and sets both the minimum and the maximum size to that size. isStillApplied
 * reads the flags and size limits back so a caller can see that they changed and call reapply,
 * which runs pin again with the stored values. release undoes the lock with the default limits.
 * The locked flag, handle and locked size are shared by all methods, and only apply sets them.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.mojang.blaze3d.platform.Window;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.sdl.SDLVideo;

/**
 * Holds the game window at a fixed size by turning resizing off and writing the native minimum and
 * maximum size hints. The window position is left free.
 */
final class GameWindowLock {

    /** The minimum size restored when the lock is released. */
    private static final int VANILLA_MIN_WIDTH = 320;
    private static final int VANILLA_MIN_HEIGHT = 240;
    /** A zero size hint means "no size limit" in the windowing system. */
    private static final int NO_LIMIT = 0;

    /**
     * True only between a successful apply and release; reapply and isStillApplied do nothing
     * without it.
     */
    private boolean locked;
    private long windowHandle;
    private int lockedWidth;
    private int lockedHeight;

    boolean isLocked() {
        return this.locked;
    }

    /**
     * Captures the current window size and locks it. Returns {@code true} if the window is locked.
     */
    boolean apply(final Window window) {
        if (this.locked) {
            return true;
        }
        final long handle = window.handle();
        // A zero handle means there is no native window to query, so the lock stays off and the
        // caller may try again later.
        if (handle == 0L) {
            MoreSwitchesMod.LOGGER.warn("[{}] window lock: the window has no native handle yet -- not locking",
                    "moreswitchtracker");
            return false;
        }
        // LWJGL's BufferUtils gives direct buffers, which SDL can write the width and height into.
        final IntBuffer width = BufferUtils.createIntBuffer(1);
        final IntBuffer height = BufferUtils.createIntBuffer(1);
        SDLVideo.SDL_GetWindowSize(handle, width, height);
        this.lockedWidth = width.get(0);
        this.lockedHeight = height.get(0);
        // The size fields are already overwritten at this point, but locked stays false, so
        // isStillApplied and reapply ignore them.
        if (this.lockedWidth <= 0 || this.lockedHeight <= 0) {
            MoreSwitchesMod.LOGGER.warn("[{}] window lock: read an invalid window size {}x{}",
                    "moreswitchtracker", this.lockedWidth, this.lockedHeight);
            return false;
        }
        this.windowHandle = handle;
        // The handle is stored before pin, and locked is set only after pin, so a failed read
        // never leaves the lock marked on. Example: an 854x480 window gets min = max = 854x480.
        pin(handle);
        this.locked = true;
        MoreSwitchesMod.LOGGER.info("[{}] window lock on: size fixed at {}x{}, position left free",
                "moreswitchtracker", this.lockedWidth, this.lockedHeight);
        return true;
    }

    /**
     * Turns resizing off and sets both the minimum and the maximum size to the locked size.
     */
    private void pin(final long handle) {
        SDLVideo.SDL_SetWindowResizable(handle, false);
        SDLVideo.SDL_SetWindowMinimumSize(handle, this.lockedWidth, this.lockedHeight);
        SDLVideo.SDL_SetWindowMaximumSize(handle, this.lockedWidth, this.lockedHeight);
    }

    /**
     * Whether the lock still holds: the window is not resizable and its size hints still match the
     * locked size.
     */
    boolean isStillApplied() {
        if (!this.locked || this.windowHandle == 0L) {
            return false;
        }
        final long handle = this.windowHandle;
        // The window has become resizable again
        if ((SDLVideo.SDL_GetWindowFlags(handle) & SDLVideo.SDL_WINDOW_RESIZABLE) != 0L) {
            return false;
        }
        final IntBuffer minWidth = BufferUtils.createIntBuffer(1);
        final IntBuffer minHeight = BufferUtils.createIntBuffer(1);
        final IntBuffer maxWidth = BufferUtils.createIntBuffer(1);
        final IntBuffer maxHeight = BufferUtils.createIntBuffer(1);
        SDLVideo.SDL_GetWindowMinimumSize(handle, minWidth, minHeight);
        SDLVideo.SDL_GetWindowMaximumSize(handle, maxWidth, maxHeight);
        // All four limits must match, so a change to either the minimum or the maximum counts as
        // the lock being lost.
        return minWidth.get(0) == this.lockedWidth && minHeight.get(0) == this.lockedHeight
                && maxWidth.get(0) == this.lockedWidth && maxHeight.get(0) == this.lockedHeight;
    }

    /** Writes the locked size hints back after {@link #isStillApplied()} caught them missing. */
    void reapply() {
        if (this.locked && this.windowHandle != 0L) {
            pin(this.windowHandle);
        }
    }

    /** Makes the window resizable again and restores the default size hints. */
    void release() {
        if (!this.locked) {
            return;
        }
        final long handle = this.windowHandle;
        // Cleared first, so from here on isStillApplied reports false and reapply does nothing,
        // even though the handle is kept.
        this.locked = false;
        SDLVideo.SDL_SetWindowResizable(handle, true);
        SDLVideo.SDL_SetWindowMinimumSize(handle, VANILLA_MIN_WIDTH, VANILLA_MIN_HEIGHT);
        SDLVideo.SDL_SetWindowMaximumSize(handle, NO_LIMIT, NO_LIMIT);
        MoreSwitchesMod.LOGGER.info("[{}] window lock off", "moreswitchtracker");
    }
}
