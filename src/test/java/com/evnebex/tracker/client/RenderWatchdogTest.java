package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** The render watchdog: one warning with the stuck thread's stack once frames stop for its 10 s, none while they come. */
class RenderWatchdogTest {
    private static final String WARNING = "no frame completed for";

    @Test
    void aHeldRenderThreadIsReportedOnceWithItsStack() throws Exception {
        Minecraft minecraft = GameSession.start();
        minecraft.renderFrame();
        String drawing = GameSession.logged(() -> {
            for (int frame = 0; frame < 40; frame++) { // two seconds at 20 frames a second
                minecraft.renderFrame();
                Thread.sleep(50);
            }
        });
        assertFalse(drawing.contains(WARNING), drawing);

        String held = GameSession.logged(() -> Thread.sleep(12_500)); // the watchdog checks once a second
        assertEquals(1, held.split(WARNING, -1).length - 1, held);
        assertTrue(held.contains("thread '" + Thread.currentThread().getName() + "' is at:"), held);
        assertTrue(held.contains(RenderWatchdogTest.class.getName() + "."), held); // in its stack, held here
        minecraft.renderFrame();
    }
}
