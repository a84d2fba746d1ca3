/*
 * Starts game clients in child JVMs and checks what they print and log. The shared run goes
 * through the real client main with a typed tracker command as input. The other runs go through
 * this class's own main with a saved GUI scale and optional debug properties. run() sends the
 * input, closes it so the client quits at its end, waits up to 60 seconds and returns the captured
 * stdout and stderr. The shared run happens once, before all tests, and two tests read its output.
 */
package com.evnebex.tracker;

import static org.junit.jupiter.api.Assertions.*;

import com.evnebex.GameSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the client in a child JVM, as a player starts the game, and reads what it prints and logs. */
class ClientStartTest {
    @TempDir
    static Path dir;
    /**
     * The {stdout, stderr} of the shared client main run, filled once in startTheClientMain.
     */
    private static String[] clientMain;

    @BeforeAll
    static void startTheClientMain() throws Exception {
        // The value of --gameDir is not given here because run() adds the game folder as the last
        // argument.
        clientMain = run(dir.resolve("main"), "/tracker coord 10 64 -20\n", "net.minecraft.client.main.Main", "--gameDir");
    }

    @Test
    void clientStartLogsBothReadyLinesAndRegistersEachPartOnce() {
        for (String line : new String[] {"client ready -- 16 More Switches modules", "client ready -- five tabs, default key: J",
                "settings key bound by default to J", "health bar overlay registered", "mod strings reloaded: "}) {
            // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the
            // number of matches, even one at the very end. For example, "a X b X" split on X gives
            // 3 pieces, which is 2 matches.
            assertEquals(1, clientMain[1].split(Pattern.quote(line), -1).length - 1, line + " in\n" + clientMain[1]);
        }
    }

    @Test
    void typedTrackerCoordPrintsTheChatAnswer() {
        assertEquals("Tracking coordinate [10, 64, -20].", clientMain[0].strip());
    }

    @Test
    void savedGuiScaleIsRestoredAtTheNextStart() throws Exception {
        Path game = savedScale(dir.resolve("restore"), 1.5f);
        // main reads the tick count, 5, from args[0] and the folder run() appends from args[1]. No
        // screen opens, and the GUI size follows the saved scale.
        assertEquals("opened=0 gui=570x320", run(game, "", ClientStartTest.class.getName(), "5")[0].strip());
    }

    @Test
    void debugPropertiesForceTheirScaleAndOpenTheScreenOnlyOnce() throws Exception {
        Path game = savedScale(dir.resolve("debug"), 1.5f);
        // The -D options come before the class name, where the java launcher takes them as system
        // properties.
        String[] out = run(game, "", "-Dmoreswitchtracker.debugGuiScale=1.25", "-Dmoreswitchtracker.debugOpenSettings=true",
                ClientStartTest.class.getName(), "200");
        // Over 200 ticks, with main closing each screen it finds, only one screen opens. On
        // failure the stderr text is shown as the message.
        assertEquals("opened=1 gui=684x384", out[0].strip(), out[1]);
    }

    private static Path savedScale(Path game, float scale) throws IOException {
        Files.createDirectories(game.resolve("config"));
        // The config is written as a one-key JSON object, for example {"guiScale": 1.5}.
        Files.writeString(game.resolve("config/moreswitches.json"), "{\"guiScale\": " + scale + "}");
        return game;
    }

    /** Runs a JVM like this one (agent, class path); the game folder goes last. Returns {stdout, stderr}. */
    private static String[] run(Path game, String input, String... args) throws Exception {
        List<String> command = GameSession.javaCommand(args);
        command.add(game.toString());
        Files.createDirectories(game);
        Process process = new ProcessBuilder(command)
                .redirectOutput(game.resolve("out.txt").toFile()).redirectError(game.resolve("err.txt").toFile()).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing standard input ends the client's input, which is what makes it quit.
        process.getOutputStream().close();
        // waitFor returns false if the 60 seconds run out, which fails the test instead of hanging
        // it.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the client quits at the end of its input");
        // Both files are read only after the process has ended, so they hold its complete output.
        return new String[] {Files.readString(game.resolve("out.txt")), Files.readString(game.resolve("err.txt"))};
    }

    /**
     * The child run for the start tests: boots the client through the same start as the client main, then runs
     * args[0] ticks, closing any screen that opens, and prints how many did and the GUI size.
     */
    public static void main(String[] args) {
        // args[1] is the game folder that run() appended after the tick count.
        Minecraft minecraft = Main.start(Path.of(args[1]));
        int opened = 0;
        for (int tick = 0; tick < Integer.parseInt(args[0]); tick++) {
            minecraft.runTick();
            // Any screen that opens is counted and closed at once, so one that reopens is counted
            // again.
            if (minecraft.gui.screen() != null) {
                opened++;
                minecraft.gui.setScreen(null);
            }
        }
        System.out.println("opened=" + opened + " gui=" + minecraft.getWindow().getGuiScaledWidth() + "x"
                + minecraft.getWindow().getGuiScaledHeight());
        minecraft.stop();
        // The process exits with status 0 right after stop, so run()'s waitFor sees it finish.
        System.exit(0);
    }
}
