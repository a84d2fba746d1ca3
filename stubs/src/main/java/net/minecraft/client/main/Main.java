// Stand-in for Minecraft's client main: builds the client, runs the loader's main then client
// entrypoints, loads resources, opens a single-player world, then plays the player's part from
// standard input: each line is typed into chat (a "/..." line runs as a command, client commands
// first), the game ticks 20 times a second, and every chat line the player sees is printed to
// standard output as plain text. End of input quits.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Main");
    private static final String PLAYER_NAME = "Player";
    private static final long TICK_MILLIS = 50L;
    private static final Object END_OF_INPUT = new Object();

    private Main() {
    }

    /**
     * Boots the client once per JVM in {@code gameDir} (config in gameDir/config, options in
     * gameDir/options.txt, the world in gameDir/saves/world) and returns it; later calls return
     * the same client.
     */
    public static synchronized Minecraft start(Path gameDir) {
        Minecraft running = Minecraft.getInstance();
        if (running != null) {
            return running;
        }
        Path dir = gameDir.toAbsolutePath();
        StandInLoader loader = StandInLoader.getInstance();
        loader.setGameDir(dir);
        Minecraft minecraft = new Minecraft(dir);
        loader.runMain();
        loader.runClient();
        minecraft.options.loadKeys();
        ClientCommandRegistrationCallback.EVENT.invoker().register(minecraft.getClientCommands(),
                new CommandBuildContext() {
                });
        minecraft.reloadResources();
        minecraft.openWorld(PLAYER_NAME);
        LOGGER.info("Client started in {}", dir);
        return minecraft;
    }

    /** Arguments: {@code --gameDir <folder>} (default: the working directory). */
    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Paths.get("");
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--gameDir".equals(args[i])) {
                gameDir = Paths.get(args[i + 1]);
            }
        }
        Minecraft minecraft = start(gameDir);
        for (Component line : minecraft.gui.hud.getChat().messages()) {
            System.out.println(line.getString());
        }
        minecraft.gui.hud.getChat().addListener(line -> System.out.println(line.getString()));

        BlockingQueue<Object> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    typed.add(line);
                }
            } catch (IOException e) {
                LOGGER.error("Reading standard input failed", e);
            }
            typed.add(END_OF_INPUT);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        long next = System.currentTimeMillis();
        while (true) {
            Object line;
            boolean quit = false;
            while ((line = typed.poll()) != null) {
                if (line == END_OF_INPUT) {
                    quit = true;
                    break;
                }
                minecraft.typeLine((String) line);
            }
            minecraft.runTick();
            minecraft.renderFrame();
            if (quit) {
                break;
            }
            next += TICK_MILLIS;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            } else {
                next = System.currentTimeMillis();
            }
        }
        minecraft.stop();
        System.out.flush();
    }
}
