// Stand-in for Minecraft's client connection: here only the list of online players, which the
// host keeps in step with the players of the integrated server.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() {
        synchronized (players) {
            return List.copyOf(players.values());
        }
    }

    public PlayerInfo getPlayerInfoIgnoreCase(String name) {
        for (PlayerInfo info : getOnlinePlayers()) {
            if (info.getProfile().name().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                return info;
            }
        }
        return null;
    }

    /** Host: makes the online list exactly these profiles (kept entries keep their PlayerInfo). */
    public void setOnlinePlayers(Collection<GameProfile> profiles) {
        synchronized (players) {
            Map<UUID, PlayerInfo> next = new LinkedHashMap<>();
            for (GameProfile profile : profiles) {
                PlayerInfo kept = players.get(profile.id());
                next.put(profile.id(), kept != null && kept.getProfile().equals(profile) ? kept : new PlayerInfo(profile));
            }
            players.clear();
            players.putAll(next);
        }
    }
}
