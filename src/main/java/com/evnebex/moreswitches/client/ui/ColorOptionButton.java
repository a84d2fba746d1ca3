/*
 * Draws one selectable colour cell and runs a callback when it is clicked. The widget stores no
 * selection of its own: it polls the BooleanSupplier on every render, so the white frame follows
 * whatever the supplier reports. Drawing goes from back to front: black frame, background, swatch,
 * optional label, selection edges, then a dimming overlay when the cell is inactive.
 */
package com.evnebex.moreswitches.client.ui;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * One cell of the colour selector: a colour swatch with an optional label
 * beside it. The label is drawn only when the cell is wide enough to hold it
 * in full.
 */
final class ColorOptionButton extends AbstractWidget {

    private static final int BACKGROUND = 0xFF1E1E1E;
    private static final int BACKGROUND_HOVER = 0xFF3A3A3A;
    private static final int BORDER = 0xFF000000;
    private static final int BORDER_SELECTED = 0xFFFFFFFF;
    private static final int SWATCH_BORDER = 0xC0000000;
    private static final int TEXT = 0xFFD0D0D0;
    private static final int TEXT_SELECTED = 0xFFFFFFFF;
    private static final int SWATCH_SIZE = 12;
    private static final int SWATCH_INSET = 4;
    private static final int LABEL_INSET = 6;

    private final int swatchArgb;
    private final BooleanSupplier selected;
    private final Runnable onPress;

    ColorOptionButton(int x, int y, int width, int height, int swatchArgb,
                      BooleanSupplier selected, Runnable onPress, Component message) {
        super(x, y, width, height, message);
        this.swatchArgb = swatchArgb;
        this.selected = selected;
        this.onPress = onPress;
    }

    /** Whether the full label fits beside the swatch, checked against the real font. */
    private boolean drawsLabel() {
        // The parts add up to left inset, swatch, gap, a further inset, the text width and a right
        // inset. That is 30 pixels plus the text, so a cell 26 pixels wide never draws its label,
        // whatever the text.
        final int needed = SWATCH_INSET + SWATCH_SIZE + LABEL_INSET + SWATCH_INSET
                + Minecraft.getInstance().font.width(getMessage()) + SWATCH_INSET;
        return getWidth() >= needed;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Selection changes only through this callback; the cell reads its new state from the
        // supplier on the next frame.
        onPress.run();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        final boolean isSelected = selected.getAsBoolean();
        final int x = getX();
        final int y = getY();
        final int width = getWidth();
        final int height = getHeight();

        graphics.fill(x, y, x + width, y + height, BORDER);
        // Filling the whole rectangle with BORDER and then an area inset by one pixel leaves a
        // 1-pixel black frame.
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, isHovered() ? BACKGROUND_HOVER : BACKGROUND);

        final int swatchX = x + SWATCH_INSET;
        // Centres the swatch vertically; in an 18-pixel cell its top sits (18 - 12) / 2 = 3 pixels
        // down.
        final int swatchY = y + (height - SWATCH_SIZE) / 2;
        // Dark ring around the swatch, then the swatch colour inside it.
        graphics.fill(swatchX, swatchY, swatchX + SWATCH_SIZE, swatchY + SWATCH_SIZE, SWATCH_BORDER);
        graphics.fill(swatchX + 1, swatchY + 1, swatchX + SWATCH_SIZE - 1, swatchY + SWATCH_SIZE - 1, swatchArgb);

        if (drawsLabel()) {
            final int labelX = swatchX + SWATCH_SIZE + LABEL_INSET;
            // Centres an 8-pixel line of text in the cell the same way as the swatch.
            final int labelY = y + (height - 8) / 2;
            graphics.text(Minecraft.getInstance().font, getMessage().getString(), labelX, labelY, isSelected ? TEXT_SELECTED : TEXT);
        }

        if (isSelected) {
            // These four 1-pixel strips paint over the black frame, so a selected cell gets a
            // white edge without changing its size.
            graphics.fill(x, y, x + width, y + 1, BORDER_SELECTED);
            graphics.fill(x, y + height - 1, x + width, y + height, BORDER_SELECTED);
            graphics.fill(x, y, x + 1, y + height, BORDER_SELECTED);
            graphics.fill(x + width - 1, y, x + width, y + height, BORDER_SELECTED);
        }
        if (!active) {
            // Drawn last, the half-transparent black covers swatch, label and frame alike, so the
            // whole cell is dimmed.
            graphics.fill(x, y, x + width, y + height, 0x80000000);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
        defaultButtonNarrationText(narrationOutput);
    }
}
