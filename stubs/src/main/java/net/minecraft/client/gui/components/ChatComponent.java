// Stand-in for Minecraft's chat: the list of messages the player sees. A listener (the client
// main's printer) is told of each new message.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();
    private final List<Consumer<Component>> listeners = new CopyOnWriteArrayList<>();

    public void addClientSystemMessage(Component message) {
        addMessage(message);
    }

    /** Host: any line that reaches the player's chat (system messages, chat, command feedback). */
    public void addMessage(Component message) {
        synchronized (messages) {
            messages.add(message);
        }
        for (Consumer<Component> listener : listeners) {
            listener.accept(message);
        }
    }

    /** Host: every message so far, oldest first. */
    public List<Component> messages() {
        synchronized (messages) {
            return List.copyOf(messages);
        }
    }

    /** Host: the messages as plain (translated) text. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (Component message : messages()) {
            lines.add(message.getString());
        }
        return lines;
    }

    /** Host: is told of each new message. */
    public void addListener(Consumer<Component> listener) {
        listeners.add(listener);
    }

    public void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
