/*
 * Checks monster glow on the server. Zombies near and far from the player, a villager, and a
 * zombie that already glows are ticked with mob_glow_tracking on, and their glowing tags are read.
 * The test covers the glow appearing in range and wearing off once a mob is far away. It also
 * covers the glow being removed when the module is turned off, while the pre-set tag stays. A
 * second server in its own temp world shows the module acting there too and removing its glow when
 * that server stops.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;

import org.junit.jupiter.api.Test;

/** Monster glow (mob_glow_tracking): hostile mobs near a player glow for a while. */
class MobGlowTest {

    @Test
    void nearbyMonstersGlowUntilTimeSwitchOrStopAndOtherTagsStay() throws Exception {
        ServerLevel level = GameSession.start().getSingleplayerServer().overworld();
        ServerPlayer player = level.players().get(0);
        Zombie near = GameSession.spawn(EntityType.ZOMBIE, level, player.getX() + 10, player.getY(), player.getZ());
        // 140 blocks along x is out of range, while the zombie 10 blocks away is in range.
        Zombie far = GameSession.spawn(EntityType.ZOMBIE, level, player.getX() + 140, player.getY(), player.getZ());
        // Not a monster, so it must not glow even at 4 blocks.
        Villager villager = GameSession.spawn(EntityType.VILLAGER, level, player.getX() + 4, player.getY(), player.getZ());
        Zombie marked = GameSession.spawn(EntityType.ZOMBIE, level, player.getX() + 12, player.getY(), player.getZ());
        // Set before the module runs, and the module must leave this tag in place.
        marked.setGlowingTag(true);
        try {
            TrackerModules.setEnabled("mob_glow_tracking", true);
            GameSession.ticks(10);
            assertTrue(near.hasGlowingTag());
            assertFalse(far.hasGlowingTag());
            assertFalse(villager.hasGlowingTag());

            near.setPos(player.getX() + 200, player.getY(), player.getZ());
            // Moved 200 blocks away, near's glow runs out within 2400 ticks.
            GameSession.ticks(2400);
            assertFalse(near.hasGlowingTag());
            assertTrue(marked.hasGlowingTag());

            near.setPos(player.getX() + 10, player.getY(), player.getZ());
            GameSession.ticks(10);
            assertTrue(near.hasGlowingTag());
            TrackerModules.setEnabled("mob_glow_tracking", false);
            // Turning the module off clears the glow at once, without a tick.
            assertFalse(near.hasGlowingTag());
            assertTrue(marked.hasGlowingTag());

            TrackerModules.setEnabled("mob_glow_tracking", true);
            // A second server, to check the module tracks players there and cleans up when it
            // stops.
            MinecraftServer other = new MinecraftServer(Files.createTempDirectory("other-world"));
            ServerPlayer stranger = new ServerPlayer(other, other.overworld(), UUID.randomUUID(), "Stranger");
            stranger.setPos(5000, 64, 5000);
            other.getPlayerList().placeNewPlayer(stranger);
            Zombie there = GameSession.spawn(EntityType.ZOMBIE, other.overworld(), 5010, 64, 5000);
            // tickServer drives the second server directly, ten times.
            for (int i = 0; i < 10; i++) other.tickServer();
            assertTrue(there.hasGlowingTag());
            other.stopServer();
            // Stopping that server takes the glow off its mobs.
            assertFalse(there.hasGlowingTag());
        } finally {
            TrackerModules.setEnabled("mob_glow_tracking", false);
            // Discards the four overworld mobs. The zombie named there belongs to the stopped
            // server.
            for (Entity entity : new Entity[] {near, far, villager, marked}) entity.discard();
        }
    }
}
