/*
 * Wraps an EditBox for coordinate entry and forwards each text change to a caller-supplied
 * consumer. Programmatic updates go through setTextQuietly, which raises a flag around setValue so
 * the responder drops that change instead of echoing it back to the caller. The caller positions
 * and adds the box through widget().
 */
package com.evnebex.tracker.client.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * The coordinate input box: an {@link EditBox} whose edits are reported via a callback.
 *
 * <p>Does not parse coordinates. It adds {@link #setTextQuietly}, which sets the text
 * without firing the change callback.
 */
public final class CoordinateField {

    private static final int MAX_LENGTH = 64;

    private final EditBox box;
    private final Consumer<String> onChanged;
    /**
     * True only while setTextQuietly is writing; handleChanged checks it to drop that change.
     */
    private boolean suppressCallback;

    /**
     * @param font      the screen font
     * @param width     the box width in px (caller lays out and positions via {@link #widget()})
     * @param onChanged called whenever the box text changes; not called for
     *                  {@link #setTextQuietly} writes
     */
    public CoordinateField(Font font, int width, Consumer<String> onChanged) {
        this.onChanged = onChanged;
        // Created at (0, 0) with a fixed 18px height; the caller moves it through widget().
        this.box = new EditBox(font, 0, 0, width, 18, Component.translatable("tracker.coord.field"));
        this.box.setMaxLength(MAX_LENGTH);
        this.box.setHint(Component.translatable("tracker.coord.field.hint"));
        // All edits, typed or programmatic, pass through handleChanged so the quiet flag can
        // filter them.
        this.box.setResponder(this::handleChanged);
    }

    /** The widget to lay out and position on the panel. */
    public EditBox widget() {
        return box;
    }

    /** The current (raw) box text. */
    public String text() {
        return box.getValue();
    }

    /**
     * Sets the box text without firing {@link #onChanged}. Does nothing for null or
     * unchanged text.
     */
    public void setTextQuietly(String text) {
        // Unchanged text returns early, so the box is not rewritten with the same value.
        if (text == null || text.equals(box.getValue())) {
            return;
        }
        // The flag is raised before setValue, so any responder call made during the write is
        // dropped.
        suppressCallback = true;
        try {
            box.setValue(text);
        } finally {
            // Reset in finally so a failing write cannot leave later user edits silently ignored.
            suppressCallback = false;
        }
    }

    private void handleChanged(String text) {
        if (suppressCallback) {
            return;
        }
        onChanged.accept(text);
    }
}
