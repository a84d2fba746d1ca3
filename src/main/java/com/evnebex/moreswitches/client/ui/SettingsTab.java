/*
 * Defines what a settings tab supplies to SettingsScreen: two language keys, an init that
 * registers widgets through the host, and a per-frame render call. The input hooks decline by
 * default, so a tab overrides only those it needs. Anything it leaves alone goes to the screen's
 * normal click, key and wheel handling.
 */
package com.evnebex.moreswitches.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * One tab of {@link SettingsScreen}. The screen owns the tab strip, header, and footer; a tab
 * owns its own widgets and layout and renders its body each frame. {@link #hintKey()} points at
 * the status hint shown below the content.
 */
public interface SettingsTab {
    /** Lang key for the tab's label in the strip. */
    String titleKey();

    /** Lang key for this tab's status hint (its %s is replaced with the settings key label). */
    String hintKey();

    /** Builds (or rebuilds on re-init) this tab's widgets and layout. */
    void init(SettingsScreen host);

    /** Renders the tab body. */
    void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    /** Wheel input over the content area; returns whether the tab consumed (scrolled) it. */
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // false makes the screen fall back to its own wheel handling.
        return false;
    }

    /**
     * Mouse press, before normal widget dispatch. Return true to consume it; false lets the
     * widget under the cursor handle it as usual.
     */
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Declining by default keeps ordinary widget clicks working for tabs that never override
        // this.
        return false;
    }

    /** Mouse release, forwarded even when no widget handled it. Default no-op. */
    default void mouseReleased() {
    }

    /**
     * Raw key press, before normal widget dispatch (the tab mirror of {@link #mouseClicked}).
     * Return true only for keys this tab claims. Default: pass everything on.
     */
    default boolean keyPressed(KeyEvent event) {
        return false;
    }
}
