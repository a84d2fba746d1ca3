// Stand-in for Minecraft's text style: only what the mod calls, plus getters for the host.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Immutable; an unset (null) property is taken from the enclosing text's style. Only the colour and
 * the click event are kept: nothing here reads bold, underline or hover text.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final Integer color;
    private final ClickEvent clickEvent;

    private Style(Integer color, ClickEvent clickEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, clickEvent);
    }

    public Style withColor(ChatFormatting formatting) {
        return new Style(formatting == null ? null : formatting.getColor(), clickEvent);
    }

    public Style withBold(Boolean bold) {
        return this;
    }

    public Style withUnderlined(Boolean underlined) {
        return this;
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, clickEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return this;
    }

    /** This style with every unset property taken from {@code parent}. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new Style(color != null ? color : parent.color, clickEvent != null ? clickEvent : parent.clickEvent);
    }

    /** The RGB colour, or null when unset. */
    public Integer getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
