// Stand-in for Minecraft's dedicated server start: the loader runs the main entrypoints, then the
// server makes its levels and ticks 20 times a second until standard input closes.
package net.minecraft.server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.loader.impl.StandInLoader;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Main");
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private Main() {}

    /** {@code --gameDir <dir>} chooses the game folder (default: the working directory); the world is its {@code world} folder. */
    public static void main(String[] args) {
        Path gameDir = Paths.get("");
        for (int i = 0; i < args.length; i++) {
            if ("--gameDir".equals(args[i]) && i + 1 < args.length) {
                gameDir = Paths.get(args[++i]);
            } else {
                throw new IllegalArgumentException("Unknown argument: " + args[i] + " (usage: [--gameDir <dir>])");
            }
        }
        gameDir = gameDir.toAbsolutePath().normalize();

        StandInLoader loader = StandInLoader.getInstance();
        loader.setGameDir(gameDir);
        loader.runMain();

        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        AtomicBoolean inputOpen = new AtomicBoolean(true);
        Thread console = new Thread(() -> readConsole(inputOpen), "stdin");
        console.setDaemon(true);
        console.start();
        LOGGER.info("Stand-in dedicated server running in {}; close standard input to stop", gameDir);

        long nextTick = System.nanoTime();
        while (inputOpen.get()) {
            server.tickServer();
            nextTick += TICK_NANOS;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                nextTick = System.nanoTime();
            }
        }
        LOGGER.info("Stopping server after {} ticks", server.getTickCount());
        server.stopServer();
    }

    /** Reads standard input to its end; what is typed is not used. */
    private static void readConsole(AtomicBoolean inputOpen) {
        try {
            System.in.transferTo(OutputStream.nullOutputStream());
        } catch (IOException e) {
            LOGGER.warn("Standard input failed", e);
        } finally {
            inputOpen.set(false);
        }
    }
}
