/*
 * Test support: boots the stand-in client once per test JVM in a temporary game folder, through the
 * same start as the client main (loader entrypoints, resources, a single-player world), and offers
 * the few steps the tests take in the player's or the game's place.
 */
package com.evnebex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

public final class GameSession {
    private static Minecraft minecraft;

    private GameSession() {
    }

    /** The running client, started on first use. */
    public static synchronized Minecraft start() {
        if (minecraft == null) {
            try {
                minecraft = Main.start(Files.createTempDirectory("moreswitchtracker-game"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return minecraft;
    }

    public static Path gameDir() {
        return start().getGameDirectory();
    }

    /** Runs whole game ticks: the integrated server's, then the client's. */
    public static void ticks(int count) {
        Minecraft client = start();
        for (int i = 0; i < count; i++) {
            client.runTick();
        }
    }

    /** Forgets the chat so a test reads only its own lines. */
    public static void clearChat() {
        start().gui.hud.getChat().clearMessages();
    }

    public static List<String> chat() {
        return start().gui.hud.getChat().lines();
    }

    /** Types a line as the player would, then runs a tick so the answer lands. */
    public static List<String> type(String line) {
        clearChat();
        start().typeLine(line);
        ticks(1);
        return chat();
    }
}
