/*
 * Paints a boolean option as a bevelled switch and reports clicks to the caller without keeping
 * any state of its own. Every paint and every click reads the live value from the current
 * supplier. A click passes the negated value to onToggle, and the next frame shows whatever the
 * supplier then returns. Painting layers fills in order: shadow, outlined track, bevel, knob on
 * the active side, hover tint, then a darkening overlay when inactive. Later fills cover earlier
 * ones, so the order sets the look.
 */
package com.evnebex.tracker.client.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A two-state toggle rendered as a switch, so a boolean option reads at a glance
 * as on (green, knob right) or off (grey, knob left).
 *
 * <p>The caller owns the state: {@link #onClick} calls {@code onToggle} with the flipped
 * value, and painting reads the value back through the {@code current} supplier.
 */
public class ToggleSwitchWidget extends AbstractWidget {

    /** ON track colour. */
    private static final int TRACK_ON = 0xFF3C8527;
    /** ON track bevel colours (lightened top-left / shaded bottom-right). */
    private static final int TRACK_ON_LIGHT = 0xFF6FC95A;
    private static final int TRACK_ON_DARK = 0xFF1E4D14;
    /** OFF track colour. */
    private static final int TRACK_OFF = 0xFF565656;
    /** OFF track bevel colours. */
    private static final int TRACK_OFF_LIGHT = 0xFF8A8A8A;
    private static final int TRACK_OFF_DARK = 0xFF2C2C2C;
    /** Knob colours. */
    private static final int KNOB = 0xFFC6C6C6;
    private static final int KNOB_LIGHT = 0xFFFFFFFF;
    private static final int KNOB_DARK = 0xFF6C6C6C;
    /** 1px border around the track and the knob. */
    private static final int OUTLINE = 0xFF000000;
    /** Translucent white overlay on hover. */
    private static final int HOVER_OVERLAY = 0x28FFFFFF;
    /** Drop shadow colour. */
    private static final int SHADOW = 0x40000000;

    /** Knob width in px including its outline; its height is the widget height minus 4. */
    private static final int KNOB_WIDTH = 16;

    /**
     * Read on each paint and click, never cached, so outside changes to the option show on the
     * next frame.
     */
    private final BooleanSupplier current;
    private final Consumer<Boolean> onToggle;

    /**
     * @param x        widget left in px
     * @param y        widget top in px
     * @param width    widget width in px
     * @param height   widget height in px
     * @param narration accessibility label
     * @param current  supplies the live value to paint and to toggle from
     * @param onToggle called with the flipped value when the player clicks
     */
    public ToggleSwitchWidget(int x, int y, int width, int height, Component narration,
                              BooleanSupplier current, Consumer<Boolean> onToggle) {
        super(x, y, width, height, narration);
        this.current = current;
        this.onToggle = onToggle;
    }

    /** The live value from the supplier. */
    public boolean value() {
        return current.getAsBoolean();
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The flipped value is only handed to onToggle; if the caller does not store it, the
        // supplier keeps returning the old value and the switch does not move.
        boolean next = !value();
        onToggle.accept(next);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean on = value();

        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();

        // All three track shades follow the same value read once at the top, so one frame never
        // mixes on and off colours.
        int track = on ? TRACK_ON : TRACK_OFF;
        int trackLight = on ? TRACK_ON_LIGHT : TRACK_OFF_LIGHT;
        int trackDark = on ? TRACK_ON_DARK : TRACK_OFF_DARK;

        // Drop shadow first, so the switch reads as floating above the panel.
        graphics.fill(x, y + 1, x + w, y + h + 1, SHADOW);
        // Track: black 1px border, solid fill, raised bevel.
        graphics.fill(x, y, x + w, y + h, OUTLINE);
        // Inset 1px so the black outline fill underneath stays visible as a border.
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, track);
        // Top row and left column are lightened and bottom row and right column shaded; the shaded
        // strips are drawn last, so they take the bottom-left and top-right corner pixels.
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, trackLight);
        graphics.fill(x + 1, y + 1, x + 2, y + h - 1, trackLight);
        graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, trackDark);
        graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, trackDark);

        // Knob: a 16px slab 2px in from the track edge on the active side.
        int knobX = on ? (x + w - KNOB_WIDTH - 2) : (x + 2);
        // With w = 40, h = 20 the knob spans x+22..x+38 when on and x+2..x+18 when off, 16px wide
        // and 16px tall, leaving a 2px gap at each edge.
        int knobY = y + 2;
        int knobH = h - 4;

        // Knob: 1px black outline, light face, lightened top-left + shaded bottom-right.
        graphics.fill(knobX, knobY, knobX + KNOB_WIDTH, knobY + knobH, OUTLINE);
        // The knob repeats the track's pattern: outline, face inset 1px, light top and left, dark
        // bottom and right.
        graphics.fill(knobX + 1, knobY + 1, knobX + KNOB_WIDTH - 1, knobY + knobH - 1, KNOB);
        graphics.fill(knobX + 1, knobY + 1, knobX + KNOB_WIDTH - 1, knobY + 2, KNOB_LIGHT);
        graphics.fill(knobX + 1, knobY + 1, knobX + 2, knobY + knobH - 1, KNOB_LIGHT);
        graphics.fill(knobX + 1, knobY + knobH - 2, knobX + KNOB_WIDTH - 1, knobY + knobH - 1, KNOB_DARK);
        graphics.fill(knobX + KNOB_WIDTH - 2, knobY + 1, knobX + KNOB_WIDTH - 1, knobY + knobH - 1, KNOB_DARK);

        // Hover: faint overlay over the inside of the switch.
        if (isHovered()) {
            // Drawn after the knob, so the tint covers the knob as well as the track interior.
            graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, HOVER_OVERLAY);
        }

        // Disabled: darken the whole widget.
        if (!active) {
            // Drawn last so it also dims the hover tint; it covers the widget bounds but not the
            // shadow row below them.
            graphics.fill(x, y, x + w, y + h, 0x80000000);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narrates with the default button text built from the narration label passed to the
        // constructor.
        defaultButtonNarrationText(output);
    }
}
