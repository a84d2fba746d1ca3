/*
 * Resolves a highlighted player's position for the markers and arrows. A loaded player entity in
 * the client world wins. Otherwise the last position synced from the server is used, lifted by
 * EYE_HEIGHT, but only when it was recorded in the client's current dimension.
 */
package com.evnebex.tracker.client.module.players;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Where a highlighted player currently is: the live entity when it is loaded, otherwise the most
 * recent synced position received from the server.
 */
final class PlayerPositions {
    /** Approximate standing eye height, used to lift a synced body position to eye level. */
    private static final double EYE_HEIGHT = 1.6;

    private PlayerPositions() {
    }

    /**
     * The player's eye-level point, or {@code null} when the player is nowhere we can use:
     * they are not loaded, not synced, or synced from another dimension.
     */
    static Vec3 resolve(ClientLevel level, String dimension, UUID uuid) {
        AbstractClientPlayer entity = find(level, uuid);
        if (entity != null) {
            return entity.getEyePosition();
        }
        PlayerHighlightState.SyncedPosition synced = PlayerHighlightState.position(uuid);
        // sameDimension also returns false for a missing entry, so synced is never null past this
        // check.
        if (PlayerHighlightState.sameDimension(synced, dimension)) {
            return synced.pos().add(0.0, EYE_HEIGHT, 0.0);
        }
        return null;
    }

    private static AbstractClientPlayer find(ClientLevel level, UUID uuid) {
        // A linear scan over the level's loaded players. No match means the player is not loaded
        // on this client.
        for (AbstractClientPlayer player : level.players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
