// Stand-in for Minecraft's server: the three dimensions, the player list, and the tick loop's body.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private static final int AVERAGED_TICKS = 100;

    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final long[] tickTimesNanos = new long[AVERAGED_TICKS];
    private int tickCount;
    private boolean running = true;

    /** A server of the world in {@code worldPath}: the overworld, the nether and the end. */
    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath.toAbsolutePath().normalize();
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Ticks run so far. */
    public int getTickCount() {
        return tickCount;
    }

    /** The mean duration of the last 100 ticks. */
    public long getAverageTickTimeNanos() {
        int counted = Math.min(tickCount, AVERAGED_TICKS);
        if (counted == 0) return 0L;
        long sum = 0L;
        for (int i = 0; i < counted; i++) sum += tickTimesNanos[i];
        return sum / counted;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    /** Runs the task on the server; the host calls from the server's own thread, so it runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * Host: one server tick: START_SERVER_TICK, each level's tick (entities, chunks, block
     * entities), END_SERVER_TICK, then one more tick of game time in every level.
     */
    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : getAllLevels()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (ServerLevel level : getAllLevels()) level.advanceGameTime();
        tickTimesNanos[(tickCount - 1) % AVERAGED_TICKS] = System.nanoTime() - start;
    }

    /** Host: stops the server once: SERVER_STOPPING while the levels are still there. */
    public void stopServer() {
        if (!running) return;
        running = false;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
