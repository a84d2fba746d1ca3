/*
 * Maps a slider position from 0 to 1 onto a scale between min and max, and tracks press and
 * release so the owner applies a value only when a drag ends. onClick and onRelease set held and
 * released; the owner polls consumeRelease and then reads scale(). applyValue is left empty, so
 * moving the knob only relabels the slider through the Labeller.
 */
package com.evnebex.moreswitches.client.ui;

import com.evnebex.moreswitches.client.gui.FreeGuiScale;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A slider over {@code [min, max]} whose value is snapped through
 * {@link FreeGuiScale#snap(float)}.
 *
 * <p>The slider applies nothing itself; it reports {@link #consumeRelease()} so
 * the parent can apply the result once the player lets go.
 */
public final class GuiScaleSlider extends AbstractSliderButton {

    public interface Labeller {
        Component label(float scale);
    }

    private final float min;
    private final float max;
    private final Labeller labeller;
    private boolean held;
    private boolean released;

    public GuiScaleSlider(int x, int y, int width, int height, float min, float max, float initial, Labeller labeller) {
        super(x, y, width, height, Component.empty(), normalise(initial, min, max));
        this.min = min;
        this.max = max;
        this.labeller = labeller;
        // Called only once min, max and labeller are assigned, because scale() and the labeller
        // need them.
        updateMessage();
    }

    /** The snapped scale for the current position, clamped to {@code [min, max]}. */
    public float scale() {
        // Example: min 0.5, max 2.5 and position 0.5 give a raw 1.5, which is then snapped and
        // clamped back into range.
        final float raw = (float) (min + (max - min) * value);
        return Math.max(min, Math.min(FreeGuiScale.snap(raw), max));
    }

    public boolean dragging() {
        return held;
    }

    /** Reads and clears the release flag, so one release applies exactly once. */
    public boolean consumeRelease() {
        final boolean value = released;
        released = false;
        return value;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        held = true;
        // Clearing released here stops a stale release from an earlier drag being applied.
        released = false;
        super.onClick(event, doubleClick);
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        held = false;
        released = true;
        super.onRelease(event);
    }

    /** Moves the knob without marking a release. */
    public void setScaleQuietly(float scale) {
        // held and released are left untouched, so the owner's consumeRelease does not report this
        // move.
        this.value = normalise(scale, min, max);
        updateMessage();
    }

    @Override
    protected void updateMessage() {
        setMessage(labeller.label(scale()));
    }

    @Override
    protected void applyValue() {
        // Nothing is applied while dragging; the parent applies on release.
    }

    private static double normalise(float scale, float min, float max) {
        // An empty or inverted range puts the knob at the left end instead of dividing by zero or
        // a negative number.
        if (max <= min) {
            return 0d;
        }
        // Example: 1.5 in [0.5, 2.5] gives 0.5; values outside the range clamp to 0 or 1.
        final double normalised = ((double) scale - min) / ((double) max - min);
        return Math.max(0d, Math.min(1d, normalised));
    }
}
