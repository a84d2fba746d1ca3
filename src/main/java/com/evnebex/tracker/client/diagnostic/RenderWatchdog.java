/*
 * Watches the client's frames. A HUD element added last notes the time and the drawing thread of
 * each completed frame. A daemon thread checks every second; once frames have started, a gap of
 * STALL_MILLIS without one logs a single warning with the drawing thread's current stack, and the
 * next frame re-arms it. start only registers the element and starts the thread, so it never
 * blocks the client start; a second call does nothing.
 */
package com.evnebex.tracker.client.diagnostic;

import com.evnebex.tracker.TrackerMod;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

/**
 * Logs a warning with the render thread's stack when no frame has completed for a few seconds.
 */
public final class RenderWatchdog {
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("moreswitchtracker", "render_watchdog");
    /** How long without a completed frame counts as stuck. */
    private static final long STALL_MILLIS = 10_000L;
    private static final long CHECK_MILLIS = 1_000L;

    private static boolean started;
    /** Time of the last completed frame, 0 until the first one. */
    private static volatile long lastFrame;
    /** The thread that drew the last frame. */
    private static volatile Thread renderThread;
    /** The frame time a stall was last reported after; only the watchdog thread uses it. */
    private static long reportedFrame;

    private RenderWatchdog() {}

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        HudElementRegistry.addLast(HUD_ID, (graphics, delta) -> noteFrame());
        Thread thread = new Thread(RenderWatchdog::watch, "moreswitchtracker-render-watchdog");
        thread.setDaemon(true);
        thread.start();
    }

    private static void noteFrame() {
        renderThread = Thread.currentThread();
        lastFrame = System.currentTimeMillis();
    }

    private static void watch() {
        while (true) {
            try {
                Thread.sleep(CHECK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            long last = lastFrame;
            Thread thread = renderThread;
            // Nothing is watched before the first frame, so a slow start is not reported.
            // One warning per stall: a stall after the same last frame was already reported.
            if (last == 0L || thread == null || last == reportedFrame) {
                continue;
            }
            long stalled = System.currentTimeMillis() - last;
            if (stalled < STALL_MILLIS) {
                continue;
            }
            reportedFrame = last;
            StringBuilder stack = new StringBuilder();
            for (StackTraceElement element : thread.getStackTrace()) {
                stack.append("\n\tat ").append(element);
            }
            TrackerMod.LOGGER.warn("[tracker] no frame completed for {} ms; thread '{}' is at:{}",
                    stalled, thread.getName(), stack);
        }
    }
}
