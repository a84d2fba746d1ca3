/*
 * Test support for the settings screen tests, which extend it: the player's steps on the screen (open
 * it with J, pick a tab, click a widget by its label, type into a field), reading back what it drew
 * or saved, and closing the screen after each test.
 */
package com.evnebex.moreswitches.client.ui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.evnebex.GameSession;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

import org.junit.jupiter.api.AfterEach;

abstract class SettingsSteps {
    static final int KEY_J = 13;

    @AfterEach
    void closeScreen() {
        close();
    }

    static Minecraft mc() {
        return GameSession.start();
    }

    /** Presses J with no screen open, lets the tick open the settings screen, then picks tab 0..4. */
    static Screen open(int tab) {
        mc().gui.setScreen(null);
        mc().pressKey(KEY_J);
        GameSession.ticks(1);
        Screen screen = assertInstanceOf(SettingsScreen.class, mc().gui.screen());
        click(screen.children().get(tab));
        return mc().gui.screen();
    }

    static void close() {
        mc().gui.setScreen(null);
    }

    static AbstractWidget widget(String label) {
        return mc().gui.screen().children().stream()
                .filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget '" + label + "' in "
                        + mc().gui.screen().children().stream().map(w -> w.getMessage().getString()).toList()));
    }

    static void click(AbstractWidget widget) {
        mc().click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    static void click(String label) {
        click(widget(label));
    }

    static EditBox field() {
        return (EditBox) mc().gui.screen().children().stream()
                .filter(w -> w instanceof EditBox).findFirst().orElseThrow();
    }

    /** Clicks the field, clears it and types the text as the player would. */
    static void typeInField(String text) {
        EditBox field = field();
        click(field);
        mc().pressKey(KeyEvent.SCANCODE_END);
        for (int i = field.getValue().length(); i > 0; i--) {
            mc().pressKey(KeyEvent.SCANCODE_BACKSPACE);
        }
        mc().typeText(text);
    }

    /** The text the open screen draws in a frame (the HUD left out). */
    static List<String> screenText() {
        return screenFrame().strings();
    }

    static GuiGraphicsExtractor screenFrame() {
        Screen screen = mc().gui.screen();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(graphics, -1, -1, 0);
        return graphics;
    }

    /** A config file of the game folder, e.g. "moreswitches.json", without whitespace; "" before its first save. */
    static String config(String file) {
        try {
            Path path = GameSession.gameDir().resolve("config").resolve(file);
            return Files.exists(path) ? Files.readString(path).replaceAll("\\s", "") : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
