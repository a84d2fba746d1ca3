// Stand-in for Minecraft's chat click events: only the actions the mod uses.
package net.minecraft.network.chat;

import java.nio.file.Path;

public interface ClickEvent {
    /** Clicking runs the command as if the player typed it. */
    record RunCommand(String command) implements ClickEvent {
    }

    /** Clicking opens the file. */
    record OpenFile(Path path) implements ClickEvent {
    }
}
