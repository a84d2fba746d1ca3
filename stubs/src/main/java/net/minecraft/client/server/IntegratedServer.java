// Stand-in for Minecraft's integrated (single-player) server: the world's server, run by the client.
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath) {
        super(worldPath);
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
