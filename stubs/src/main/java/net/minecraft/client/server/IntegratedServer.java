// Stand-in for Minecraft's integrated (single-player) server: the world's server, run by the client.
package net.minecraft.client.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath) {
        super(worldPath);
    }

    /** Host: another player joins at the overworld spawn (offline UUID from the name); {@code getPlayerList().remove} lets it leave. */
    public ServerPlayer joinPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld(), uuid, name);
        BlockPos spawn = overworld().getRespawnData().pos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Host: the profiles of the online players, for the client's player list. */
    public List<GameProfile> playerProfiles() {
        List<GameProfile> profiles = new ArrayList<>();
        for (ServerPlayer player : getPlayerList().getPlayers()) {
            profiles.add(new GameProfile(player.getUUID(), player.getName().getString()));
        }
        return profiles;
    }
}
