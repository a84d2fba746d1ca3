// Stand-in for Minecraft's client level: a view of the same world state as the server level of
// its dimension (one process, one world). Players appear as client players: the local player
// for the own UUID, a RemotePlayer for anyone else.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record Particle(ParticleOptions options) {
    }

    private static final int KEPT_DIRTY_SECTIONS = 256;

    private final Map<UUID, RemotePlayer> remotePlayers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<long[]> dirtySections = new ArrayList<>();
    private LocalPlayer localPlayer;

    public ClientLevel(Level serverLevel) {
        super(serverLevel);
    }

    /** Host: the local player, seen in place of its server player. */
    public void setLocalPlayer(LocalPlayer player) {
        this.localPlayer = player;
    }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Player player : playersInLevel()) {
            players.add(clientView(player));
        }
        return players;
    }

    @Override
    public Entity getEntity(UUID uuid) {
        Entity entity = super.getEntity(uuid);
        return entity instanceof Player player ? clientView(player) : entity;
    }

    /**
     * Host: an entity arrives as the client's own copy (its level is this client level), as a spawn
     * the server sent would; false when its UUID is taken.
     */
    @Override
    public boolean addEntity(Entity entity) {
        return super.addEntity(entity);
    }

    /** Every entity of the level, players as the client sees them. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            entities.add(entity instanceof Player player ? clientView(player) : entity);
        }
        return entities;
    }

    private AbstractClientPlayer clientView(Player player) {
        if (player instanceof AbstractClientPlayer clientPlayer) {
            return clientPlayer;
        }
        if (localPlayer != null && localPlayer.getUUID().equals(player.getUUID())) {
            return localPlayer;
        }
        RemotePlayer remote = remotePlayers.computeIfAbsent(player.getUUID(), id -> new RemotePlayer(this, player));
        remote.follow();
        return remote;
    }

    /** Spawns a particle (only recorded: nothing is drawn). */
    public void addParticle(ParticleOptions options, boolean overrideLimiter, boolean alwaysShow,
                            double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        synchronized (particles) {
            particles.add(new Particle(options));
        }
    }

    /** Host: the particles spawned so far. */
    public List<Particle> particles() {
        synchronized (particles) {
            return List.copyOf(particles);
        }
    }

    /** Marks the chunk sections in the box for a mesh rebuild (recorded: there is no renderer). */
    public void setSectionRangeDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        synchronized (dirtySections) {
            if (dirtySections.size() == KEPT_DIRTY_SECTIONS) {
                dirtySections.remove(0);
            }
            dirtySections.add(new long[] {minX, minY, minZ, maxX, maxY, maxZ});
        }
    }

    /** Marks the section and its 26 neighbours for a mesh rebuild. */
    public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
        setSectionRangeDirty(sectionX - 1, sectionY - 1, sectionZ - 1, sectionX + 1, sectionY + 1, sectionZ + 1);
    }

    /** Host: the last section boxes marked dirty (up to 256), as {minX, minY, minZ, maxX, maxY, maxZ}. */
    public List<long[]> dirtySections() {
        synchronized (dirtySections) {
            return List.copyOf(dirtySections);
        }
    }
}
