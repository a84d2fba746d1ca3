// Stand-in for Minecraft's game window: a hidden, resizable SDL window (through LWJGL), so handle()
// is a real window pointer. Nothing is drawn in it. Keeps the framebuffer size and the GUI scale.
package com.mojang.blaze3d.platform;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.sdl.SDLError;
import org.lwjgl.sdl.SDLInit;
import org.lwjgl.sdl.SDLVideo;

public class Window implements AutoCloseable {
    public static final int MIN_WIDTH = 320;
    public static final int MIN_HEIGHT = 240;

    private final long handle;
    private int width;
    private int height;
    private int framebufferWidth;
    private int framebufferHeight;
    private int guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;
    private boolean fullscreen;

    /** Host: opens the window (needs a display; under Xvfb set SDL_VIDEO_DRIVER=x11). */
    public Window(int width, int height, String title) {
        if ((SDLInit.SDL_WasInit(SDLInit.SDL_INIT_VIDEO) & SDLInit.SDL_INIT_VIDEO) == 0
                && !SDLInit.SDL_Init(SDLInit.SDL_INIT_VIDEO)) {
            throw new IllegalStateException("SDL video could not start (is there a display?): " + SDLError.SDL_GetError());
        }
        handle = SDLVideo.SDL_CreateWindow(title, width, height,
                SDLVideo.SDL_WINDOW_HIDDEN | SDLVideo.SDL_WINDOW_RESIZABLE);
        if (handle == 0L) {
            throw new IllegalStateException("SDL_CreateWindow failed: " + SDLError.SDL_GetError());
        }
        SDLVideo.SDL_SetWindowMinimumSize(handle, MIN_WIDTH, MIN_HEIGHT);
        refreshSize();
    }

    public long handle() {
        return handle;
    }

    /** Host: reads the window and framebuffer size back from SDL. */
    public void refreshSize() {
        IntBuffer w = BufferUtils.createIntBuffer(1);
        IntBuffer h = BufferUtils.createIntBuffer(1);
        SDLVideo.SDL_GetWindowSize(handle, w, h);
        width = w.get(0);
        height = h.get(0);
        SDLVideo.SDL_GetWindowSizeInPixels(handle, w, h);
        framebufferWidth = w.get(0);
        framebufferHeight = h.get(0);
    }

    /** Host: asks SDL to resize the window (SDL keeps it within its minimum and maximum size). */
    public void setWindowSize(int width, int height) {
        SDLVideo.SDL_SetWindowSize(handle, width, height);
        SDLVideo.SDL_SyncWindow(handle);
        refreshSize();
    }

    /** The framebuffer width in pixels. */
    public int getWidth() {
        return framebufferWidth;
    }

    /** The framebuffer height in pixels. */
    public int getHeight() {
        return framebufferHeight;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    /** The largest scale, up to {@code setting} (0 for no limit), that still leaves 320x240 GUI pixels; at least 1. */
    public int calculateScale(int setting) {
        int fits = Math.max(1, Math.min(framebufferWidth / MIN_WIDTH, framebufferHeight / MIN_HEIGHT));
        return setting > 0 ? Math.min(setting, fits) : fits;
    }

    /** Sets the GUI scale; the GUI size is the framebuffer size divided by it, rounded up. */
    public void setGuiScale(int scale) {
        this.guiScale = scale;
        this.guiScaledWidth = (framebufferWidth + scale - 1) / scale;
        this.guiScaledHeight = (framebufferHeight + scale - 1) / scale;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void toggleFullScreen() {
        fullscreen = !fullscreen;
        SDLVideo.SDL_SetWindowFullscreen(handle, fullscreen);
        SDLVideo.SDL_SyncWindow(handle);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void close() {
        SDLVideo.SDL_DestroyWindow(handle);
    }
}
