// Stand-in for Minecraft's server level: adds entities (firing ENTITY_LOAD) and ticks them, the
// loaded chunks and the block entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    /** Random ticks per chunk section per tick (the game rule's default). */
    private static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : playersInLevel()) {
            if (player instanceof ServerPlayer serverPlayer) players.add(serverPlayer);
        }
        return players;
    }

    /** Adds a new entity to this level and fires {@code ENTITY_LOAD}; false if its UUID is taken. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this) throw new IllegalArgumentException(entity + " belongs to another level");
        if (!addEntity(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** One tick: entities in loaded chunks, then the loaded chunks, then block entities in loaded chunks. */
    public void tick() {
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved() && isLoaded(entity.blockPosition())) tickNonPassenger(entity);
        }
        for (LevelChunk chunk : loadedChunks()) {
            tickChunk(chunk, RANDOM_TICK_SPEED);
        }
        List<TickingBlockEntity> tickers = blockEntityTickers();
        for (TickingBlockEntity ticker : new ArrayList<>(tickers)) {
            if (ticker.isRemoved()) tickers.remove(ticker);
            else if (isLoaded(ticker.getPos())) ticker.tick();
        }
    }

    public void tickNonPassenger(Entity entity) {
        entity.tickCount++;
        entity.tick();
    }

    /** The chunk's own work for a tick: random block ticks, and the stand-in's blocks have none. */
    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
    }
}
