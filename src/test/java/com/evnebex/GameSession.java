/*
 * Test support: boots the stand-in client once per test JVM in a temporary game folder, through the
 * same start as the client main (loader entrypoints, resources, a single-player world), and offers
 * the few steps the tests take in the player's or the game's place, the mod's log of a step, and
 * the command line of a child JVM that starts the game as a player would.
 */
package com.evnebex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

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

    /** An entity of that type added to the level at x, y, z. */
    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** A step that may wait, as the game thread does when it is held. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the mod's log (stderr) captured, and returns what was logged. */
    public static String logged(Step step) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /** The command line of a JVM like this one (java, the agent, the class path) running args. */
    public static List<String> javaCommand(String... args) {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(command::add);
        command.addAll(List.of("-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(args));
        return command;
    }
}
