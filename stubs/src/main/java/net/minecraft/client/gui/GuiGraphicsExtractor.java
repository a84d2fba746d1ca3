// Stand-in for Minecraft's GUI draw-state collector. Nothing is rendered: each call is recorded
// (text with position and colour, fills, tooltips) so a run can read a frame back as text.
// Anything wholly outside the current scissor rectangle is left out, as it would not show.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The shadow flag below is ignored and never recorded, so a frame read back cannot tell shadowed
 * text from plain, while Minecraft draws a drop shadow when it is true.
 */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {
        @Override
        public String toString() {
            return String.format("text %d,%d #%08X %s", x, y, color, text);
        }
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
        @Override
        public String toString() {
            return String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color);
        }
    }

    public record TooltipLines(List<String> lines, int x, int y) {
        @Override
        public String toString() {
            return String.format("tooltip %d,%d %s", x, y, String.join(" | ", lines));
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final List<Object> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private TooltipLines tooltip;
    private List<GizmoProperties> gizmos = List.of();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        if (left == right || top == bottom || !visible(left, top, right, bottom)) {
            return;
        }
        drawn.add(new Fill(left, top, right, bottom, color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || !visible(x, y, x + font.width(text), y + font.lineHeight)) {
            return;
        }
        drawn.add(new Text(text, x, y, color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, Font.plain(text), x, y, color, true);
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        centeredText(font, text.getString(), centerX, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] rect = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) {
            rect = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]),
                    Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(rect);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /**
     * The x and y are stored as given, whereas Minecraft places a tooltip beside the cursor and
     * keeps it on screen.
     */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        List<String> text = new ArrayList<>();
        for (Component line : lines) {
            text.addAll(List.of(line.getString().split("\n", -1)));
        }
        tooltip = new TooltipLines(List.copyOf(text), x, y);
    }

    /**
     * The image argument is dropped, so only the lines are recorded; Minecraft shows such an image
     * as part of the tooltip.
     */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        setComponentTooltipForNextFrame(font, lines, x, y);
    }

    private boolean visible(int left, int top, int right, int bottom) {
        int[] clip = scissors.peek();
        return clip == null || (left < clip[2] && right > clip[0] && top < clip[3] && bottom > clip[1]);
    }

    // ---- host side: reading the frame back ----

    public List<Text> texts() {
        List<Text> texts = new ArrayList<>();
        for (Object op : drawn) {
            if (op instanceof Text text) {
                texts.add(text);
            }
        }
        return texts;
    }

    public List<Fill> fills() {
        List<Fill> fills = new ArrayList<>();
        for (Object op : drawn) {
            if (op instanceof Fill fill) {
                fills.add(fill);
            }
        }
        return fills;
    }

    /** The strings of all text drawn, in order. */
    public List<String> strings() {
        List<String> strings = new ArrayList<>();
        for (Text text : texts()) {
            strings.add(text.text());
        }
        return strings;
    }

    /** The tooltip set for this frame, or null. */
    public TooltipLines tooltip() {
        return tooltip;
    }

    /** Host: the gizmos the frame's world pass submitted. */
    public void setGizmos(List<GizmoProperties> gizmos) {
        this.gizmos = List.copyOf(gizmos);
    }

    public List<GizmoProperties> gizmos() {
        return gizmos;
    }

    /** The frame as text: the gizmos, then one drawn element a line, the tooltip last. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        for (GizmoProperties gizmo : gizmos) {
            out.append("gizmo ").append(gizmo).append('\n');
        }
        for (Object op : drawn) {
            out.append(op).append('\n');
        }
        if (tooltip != null) {
            out.append(tooltip).append('\n');
        }
        return out.toString();
    }
}
