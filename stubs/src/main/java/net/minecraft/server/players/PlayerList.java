// Stand-in for Minecraft's list of online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The online players, in joining order (read-only). */
    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    /** Host: the player joins: listed, and added to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (getPlayer(player.getUUID()) != null) throw new IllegalStateException(player + " is already online");
        players.add(player);
        ((ServerLevel) player.level()).addFreshEntity(player);
    }

    /** Host: the player leaves. */
    public void remove(ServerPlayer player) {
        if (players.remove(player)) player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }
}
