// Stand-in for Minecraft's chat hover events: only the action the mod uses.
package net.minecraft.network.chat;

public interface HoverEvent {
    /** Hovering shows the text. */
    record ShowText(Component value) implements HoverEvent {
    }
}
