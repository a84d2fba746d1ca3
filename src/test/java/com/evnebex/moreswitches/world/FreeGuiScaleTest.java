package com.evnebex.moreswitches.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.gui.FreeGuiScale;
import com.evnebex.moreswitches.client.gui.GuiScaleApplier;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** The 1.5 request and the way back are played through the settings screen in FreeGuiScaleTabTest. */
class FreeGuiScaleTest {
    @Test
    void aScaleTooLargeForTheWindowIsCappedToKeep320By240() {
        Minecraft mc = GameSession.start();
        Window window = mc.getWindow();
        try {
            mc.resizeWindow(1000, 700);
            FreeGuiScale.setScale(4f);
            GuiScaleApplier.requestApply();
            GameSession.ticks(1);
            // min(1000 / 320, 700 / 240) = 2.91, rounded down to a 0.05 step: 2.9.
            assertEquals(345, window.getGuiScaledWidth());
            assertEquals(242, window.getGuiScaledHeight());
        } finally {
            FreeGuiScale.disable();
            mc.resizeWindow(854, 480);
            GameSession.ticks(1);
        }
    }
}
