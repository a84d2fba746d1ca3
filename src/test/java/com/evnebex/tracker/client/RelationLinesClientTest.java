/*
 * Checks that relation lines sent by the server are drawn on the client only for the current
 * dimension and only while their switch is on. In the overworld, a villager gets a bed line and a
 * job line, a zombie aims at the player, and a dragon gets a line. A second villager with a bed in
 * the Nether gives a line the client holds but must not draw. Turning off the zombie switch
 * removes only the zombie's line once the last frame's lines have lapsed. The finally block turns
 * all switches off and removes every spawned entity and the extra player.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.relations.RelationState;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Villager bed and job, zombie and dragon aggro lines: sent by the server, drawn per dimension and switch. */
class RelationLinesClientTest {
    /**
     * Bed and dragon lines are drawn in BLUE. Job-site and zombie-aggro lines are drawn in RED.
     */
    private static final int BLUE = 0xFF3B82F6;
    private static final int RED = 0xFFFF3B30;
    private static final List<String> SWITCHES = List.of("zombie_aggro_tracking", "dragon_aggro_tracking", "villager_poi_tracking");

    /**
     * Locale.ROOT keeps a dot as the decimal mark, so the text matches gizmo shapes whatever the
     * default locale is. For example, 3.5 becomes "3.50".
     */
    private static String point(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
    }

    /** Whether the frame has a line of that colour whose shape contains {@code part}. */
    private static boolean line(GuiGraphicsExtractor frame, int color, String part) {
        return frame.gizmos().stream().anyMatch(g -> g.kind().equals("line") && g.color() == color && g.shape().contains(part));
    }

    @Test
    void eachFrameDrawsTheLinesOfThisDimensionWhoseSwitchIsOn() throws InterruptedException {
        Minecraft minecraft = GameSession.start();
        ServerPlayer self = minecraft.player.serverPlayer();
        ServerLevel overworld = minecraft.getSingleplayerServer().overworld();
        ServerLevel nether = minecraft.getSingleplayerServer().getLevel(Level.NETHER);
        BlockPos at = self.blockPosition();
        Villager villager = GameSession.spawn(EntityType.VILLAGER, overworld, at.getX() + 0.5, at.getY(), at.getZ() + 8.5);
        // The bed is block (3, 0, 8) from the player, so its line ends at the block centre: x+3.5,
        // y+0.5, z+8.5.
        villager.getBrain().setMemory(MemoryModuleType.HOME, new GlobalPos(Level.OVERWORLD, at.offset(3, 0, 8)));
        villager.getBrain().setMemory(MemoryModuleType.JOB_SITE, new GlobalPos(Level.OVERWORLD, at.offset(-3, 0, 8)));
        Zombie zombie = GameSession.spawn(EntityType.ZOMBIE, overworld, at.getX() + 2.5, at.getY(), at.getZ() + 5.5);
        zombie.setTarget(self);
        EnderDragon dragon = GameSession.spawn(EntityType.ENDER_DRAGON, overworld, at.getX() + 0.5, at.getY() + 10, at.getZ() + 40.5);
        ServerPlayer friend = minecraft.getSingleplayerServer().joinPlayer("Traveller");
        // The second player sits in the Nether near the villager whose Nether bed gives the line
        // that must stay hidden here.
        friend.teleportTo(nether, 100.5, 70, 100.5);
        Villager netherVillager = GameSession.spawn(EntityType.VILLAGER, nether, 104.5, 70, 100.5);
        netherVillager.getBrain().setMemory(MemoryModuleType.HOME, new GlobalPos(Level.NETHER, new BlockPos(107, 70, 100)));
        try {
            SWITCHES.forEach(id -> Switches.set(id, true));
            GameSession.ticks(21);
            // The client holds the Nether line, so its absence from the frame comes from filtering
            // by dimension, not from missing data.
            assertTrue(RelationState.lines().stream().anyMatch(l -> l.dimension().equals("minecraft:the_nether")));

            GuiGraphicsExtractor frame = minecraft.renderFrame();
            // Lines start at 0.6 of the mob's height: 1.95 × 0.6 for villagers and zombies, and 8
            // × 0.6 for the dragon.
            String villagerBody = point(villager.getX(), villager.getY() + 1.95 * 0.6, villager.getZ());
            assertTrue(line(frame, BLUE, villagerBody + " -> " + point(at.getX() + 3.5, at.getY() + 0.5, at.getZ() + 8.5)), frame::dump);
            assertTrue(line(frame, RED, villagerBody + " -> " + point(at.getX() - 2.5, at.getY() + 0.5, at.getZ() + 8.5)), frame::dump);
            String zombieBody = point(zombie.getX(), zombie.getY() + 1.95 * 0.6, zombie.getZ());
            assertTrue(line(frame, RED, zombieBody), frame::dump);
            assertTrue(line(frame, BLUE, point(dragon.getX(), dragon.getY() + 8 * 0.6, dragon.getZ())), frame::dump);
            // The Nether bed at 107, 70, 100 would end at its centre, 107.5, 70.5, 100.5, and no
            // such line is drawn.
            assertFalse(line(frame, BLUE, point(107.5, 70.5, 100.5)), frame::dump); // the nether's bed line

            Switches.set("zombie_aggro_tracking", false);
            // Sleeping 60 ms, more than the 50 ms that lines linger, ensures the next frame
            // reflects the switch change.
            Thread.sleep(60); // the last frame's lines linger at most 50 ms
            frame = minecraft.renderFrame();
            assertFalse(line(frame, RED, zombieBody), frame::dump);
            // The villager's red job line stays, so only the zombie switch's line went away.
            assertTrue(line(frame, RED, villagerBody), frame::dump);
        } finally {
            SWITCHES.forEach(id -> Switches.set(id, false));
            List.of(villager, zombie, dragon, netherVillager).forEach(Entity::discard);
            minecraft.getSingleplayerServer().getPlayerList().remove(friend);
            GameSession.ticks(1);
        }
    }
}
