/*
 * Defers GUI scale changes to the client tick. requestApply only marks a change as pending; the
 * end-tick listener calls applyIfPending, which resizes the GUI once, and the resize reaches
 * Window.setGuiScale, where the free scale is taken into account.
 */
package com.evnebex.moreswitches.client.gui;

import com.evnebex.moreswitches.MoreSwitchesMod;

import net.minecraft.client.Minecraft;

public final class GuiScaleApplier {
    /** Several requests before the next tick collapse into one resize. */
    private static boolean pending;

    private GuiScaleApplier() {
    }

    public static void requestApply() {
        pending = true;
    }

    public static void applyIfPending() {
        if (!pending) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        pending = false;
        minecraft.resizeGui();
        MoreSwitchesMod.LOGGER.info("[{}] GUI resized: scale {} (scaled {}x{})",
                MoreSwitchesMod.MOD_ID,
                FreeGuiScale.active() ? FreeGuiScale.scale() : "vanilla",
                minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
    }
}
