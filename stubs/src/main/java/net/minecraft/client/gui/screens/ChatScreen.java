// Stand-in for Minecraft's chat screen: one focused text box along the bottom; Enter sends its
// line the way a typed line goes (a command or chat) and closes the screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;
    protected EditBox input;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        String value = input != null ? input.getValue() : initial;
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Chat"));
        input.setMaxLength(256);
        input.setValue(value);
        addRenderableWidget(input);
        setFocused(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 257) {
            String line = input.getValue().trim();
            onClose();
            Minecraft.getInstance().typeLine(line);
            return true;
        }
        return super.keyPressed(event);
    }
}
