/*
 * Checks that the relation lines held by the client follow three switches. Near the first player
 * it spawns a villager with a remembered home and job site, a zombie targeting that villager and
 * an ender dragon. With only villager_poi_tracking on it expects just the two villager lines, and
 * after swapping to the two aggro switches it expects just the zombie and dragon lines.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.Switches;
import com.evnebex.tracker.client.module.relations.RelationState;
import com.evnebex.tracker.net.RelationNetworking;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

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

/** Relation lines (villager_poi / zombie_aggro / dragon_aggro): tracker:relations as the client receives it. */
class RelationLinesTest {
    /**
     * Every switch the test may turn on, so the finally block can turn all of them off even after
     * a failed assertion.
     */
    private static final List<String> SWITCHES = List.of("villager_poi_tracking", "zombie_aggro_tracking", "dragon_aggro_tracking");

    @Test
    void relationsCarryOnlyTheKindsSwitchedOn() {
        ServerLevel level = GameSession.start().getSingleplayerServer().overworld();
        ServerPlayer player = level.players().get(0);
        BlockPos at = player.blockPosition();
        Villager villager = GameSession.spawn(EntityType.VILLAGER, level, at.getX() + 5.5, at.getY(), at.getZ() + 0.5);
        villager.getBrain().setMemory(MemoryModuleType.HOME, new GlobalPos(Level.OVERWORLD, at.offset(8, 0, 2)));
        villager.getBrain().setMemory(MemoryModuleType.JOB_SITE, new GlobalPos(Level.OVERWORLD, at.offset(-3, 1, 4)));
        Zombie zombie = GameSession.spawn(EntityType.ZOMBIE, level, at.getX() + 0.5, at.getY(), at.getZ() + 6.5);
        zombie.setTarget(villager);
        EnderDragon dragon = GameSession.spawn(EntityType.ENDER_DRAGON, level, at.getX() + 0.5, at.getY() + 20, at.getZ() + 30.5);
        try {
            Switches.set("villager_poi_tracking", true);
            GameSession.ticks(21);
            // Block targets are expected at block centres: the home at offset (8, 0, 2) becomes
            // x+8.5, y+0.5, z+2.5, so a player at block (0, 64, 0) expects 8.5,64.5,2.5. The
            // double space is the target id slot, which must print as nothing here.
            assertEquals(Set.of("villager_bed " + villager.getUUID() + "  " + (at.getX() + 8.5) + "," + (at.getY() + 0.5) + "," + (at.getZ() + 2.5),
                    "villager_job " + villager.getUUID() + "  " + (at.getX() - 2.5) + "," + (at.getY() + 1.5) + "," + (at.getZ() + 4.5)), lines());

            // All three switch changes happen before a single wait and the whole set is compared,
            // so the villager lines must be gone in the same update that brings in the aggro
            // lines.
            Switches.set("villager_poi_tracking", false);
            Switches.set("zombie_aggro_tracking", true);
            Switches.set("dragon_aggro_tracking", true);
            GameSession.ticks(21);
            // Entity targets carry the target's exact position rather than a block centre. The
            // dragon is expected to aim at the player, though the test never sets its target.
            assertEquals(Set.of("zombie_aggro " + zombie.getUUID() + " " + villager.getUUID() + " " + villager.getX() + "," + villager.getY() + "," + villager.getZ(),
                    "dragon_aggro " + dragon.getUUID() + " " + player.getUUID() + " " + player.getX() + "," + player.getY() + "," + player.getZ()), lines());
        } finally {
            SWITCHES.forEach(id -> Switches.set(id, false));
            for (Entity entity : new Entity[] {villager, zombie, dragon}) entity.discard();
        }
    }

    /** The lines of this test's entities: kind, source, target id and target point. */
    private static Set<String> lines() {
        // Formats every line in RelationState as kind, source, target id and x,y,z; collecting
        // into a Set makes the check ignore order.
        return RelationState.lines().stream()
                .map(l -> l.kind() + " " + l.source() + " " + l.targetId() + " " + l.tx() + "," + l.ty() + "," + l.tz())
                .collect(Collectors.toSet());
    }
}
