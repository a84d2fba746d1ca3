/*
 * Draws an on/off switch widget that never stores its own value: it reads the state from a
 * supplier on every frame and on every click, and reports changes through a consumer. Because of
 * this, a change made elsewhere shows up on the next frame without any notification. A click asks
 * the supplier for the current value and passes its inverse to the consumer. Drawing stacks filled
 * rectangles, then adds a hover highlight and a darkening layer when the widget is inactive.
 */
package com.evnebex.moreswitches.client.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A sliding on/off toggle drawn from solid coloured rectangles: a bevelled track with a
 * bevelled knob that sits on the right when on and on the left when off.
 */
public class ToggleSwitchWidget extends AbstractWidget {
    private static final int TRACK_ON = 0xFF3C8527;
    private static final int TRACK_ON_LIGHT = 0xFF6FC95A;
    private static final int TRACK_ON_DARK = 0xFF1E4D14;
    private static final int TRACK_OFF = 0xFF565656;
    private static final int TRACK_OFF_LIGHT = 0xFF8A8A8A;
    private static final int TRACK_OFF_DARK = 0xFF2C2C2C;
    private static final int KNOB = 0xFFC6C6C6;
    private static final int KNOB_LIGHT = 0xFFFFFFFF;
    private static final int KNOB_DARK = 0xFF6C6C6C;
    private static final int OUTLINE = 0xFF000000;
    private static final int HOVER_OVERLAY = 0x28FFFFFF;
    private static final int SHADOW = 0x40000000;

    /**
     * These defaults are the sizes the owning tab uses when it lays out each toggle.
     */
    public static final int PREFERRED_HEIGHT = 18;
    public static final int PREFERRED_WIDTH = 44;

    /** Width of the sliding knob. */
    private static final int KNOB_WIDTH = 18;

    /**
     * Queried both when drawing and when clicked; the widget keeps no copy of the value.
     */
    private final BooleanSupplier current;
    /**
     * Receives the requested new value; whether the supplier reflects it afterwards depends on the
     * consumer.
     */
    private final Consumer<Boolean> onToggle;

    public ToggleSwitchWidget(
            int x,
            int y,
            int width,
            int height,
            Component message,
            BooleanSupplier current,
            Consumer<Boolean> onToggle
    ) {
        super(x, y, width, height, message);
        this.current = current;
        this.onToggle = onToggle;
    }

    public boolean value() {
        return this.current.getAsBoolean();
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The new value comes from the supplier at click time, so repeated clicks alternate
        // correctly even if the state was changed elsewhere in between.
        this.onToggle.accept(!value());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean on = value();
        int x = getX();
        int y = getY();
        int width = getWidth();
        int height = getHeight();
        int track = on ? TRACK_ON : TRACK_OFF;
        int trackLight = on ? TRACK_ON_LIGHT : TRACK_OFF_LIGHT;
        int trackDark = on ? TRACK_ON_DARK : TRACK_OFF_DARK;

        // Shadow, outline, track fill, then light top/left and dark bottom/right bevel edges.
        graphics.fill(x, y + 1, x + width, y + height + 1, SHADOW);
        graphics.fill(x, y, x + width, y + height, OUTLINE);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, track);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, trackLight);
        graphics.fill(x + 1, y + 1, x + 2, y + height - 1, trackLight);
        graphics.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, trackDark);
        graphics.fill(x + width - 2, y + 1, x + width - 1, y + height - 1, trackDark);

        // Example: with the default width of 44, the knob is 18 px wide and sits at x + 24 when on
        // and x + 2 when off, 14 px tall for an 18 px height. The width - 4 bound keeps the knob
        // inside narrower tracks.
        int knobWidth = Math.min(KNOB_WIDTH, width - 4);
        int knobX = on ? x + width - knobWidth - 2 : x + 2;
        int knobY = y + 2;
        int knobHeight = height - 4;

        graphics.fill(knobX, knobY, knobX + knobWidth, knobY + knobHeight, OUTLINE);
        graphics.fill(knobX + 1, knobY + 1, knobX + knobWidth - 1, knobY + knobHeight - 1, KNOB);
        graphics.fill(knobX + 1, knobY + 1, knobX + knobWidth - 1, knobY + 2, KNOB_LIGHT);
        graphics.fill(knobX + 1, knobY + 1, knobX + 2, knobY + knobHeight - 1, KNOB_LIGHT);
        graphics.fill(knobX + 1, knobY + knobHeight - 2, knobX + knobWidth - 1, knobY + knobHeight - 1, KNOB_DARK);
        graphics.fill(knobX + knobWidth - 2, knobY + 1, knobX + knobWidth - 1, knobY + knobHeight - 1, KNOB_DARK);
        // Drawn after the knob, so the highlight tints the knob as well as the track.
        if (isHovered()) {
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, HOVER_OVERLAY);
        }
        // Inactive toggles, such as the tab's partly scrolled-out rows, get a half-transparent
        // black layer over the whole widget.
        if (!this.active) {
            graphics.fill(x, y, x + width, y + height, 0x80000000);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration uses the standard button text, built from the message passed to the
        // constructor.
        defaultButtonNarrationText(output);
    }
}
