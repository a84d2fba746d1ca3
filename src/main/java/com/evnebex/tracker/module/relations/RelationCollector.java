/*
 * Once per second, while at least one of the villager, zombie or dragon relation modules is on,
 * scans a 64-block box around every player in every level. It turns villager bed and job-site
 * memories, and zombie and dragon targets, into RelationSnap records and sends the same list to
 * every online player. A seen set shared across the scan drops duplicates that overlapping player
 * boxes produce, and the list is capped at 512 entries. init registers the tick hook once.
 */
package com.evnebex.tracker.module.relations;

import com.evnebex.tracker.net.RelationNetworking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.AABB;

/**
 * 单次扫描玩家附近的村民、僵尸、末影龙，并广播关系快照。
 */
public final class RelationCollector {
    private static final int SYNC_INTERVAL = 20;   // ticks, 每 1 秒扫描一次
    private static final double RADIUS = 64.0;
    /**
     * Entries beyond this are cut off after collection, so which relations survive depends on the
     * order in which levels and players were iterated.
     */
    private static final int MAX_RELATIONS = 512;

    private static boolean initialized;
    private static int timer;

    private RelationCollector() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(RelationCollector::tick);
    }

    private static void tick(MinecraftServer server) {
        // The three flags are read on every tick, so enabling or disabling a module changes the
        // next scan without reinitialising.
        boolean villager = RelationModules.villagerPoiActive();
        boolean zombie = RelationModules.zombieAggroActive();
        boolean dragon = RelationModules.dragonAggroActive();
        if (!villager && !zombie && !dragon) return;
        // The timer does not advance while all three modules are off.
        if (++timer < SYNC_INTERVAL) return;
        timer = 0;

        List<RelationNetworking.RelationSnap> out  = new ArrayList<>();
        // Keys are kind, source UUID and target joined with "|", where the target is a packed
        // block position or a target UUID. When two players stand close together they both see the
        // same zombie, and the second add of it is rejected here.
        Set<String> seen = new HashSet<>();

        for (ServerLevel level : server.getAllLevels()) {
            if (level.players().isEmpty()) continue;
            for (ServerPlayer player : level.players()) {
                // inflate grows every side by RADIUS, so a player's box about 0.6 blocks wide
                // becomes about 128.6 blocks across horizontally.
                AABB box = player.getBoundingBox().inflate(RADIUS);
                if (villager) {
                    for (Villager v : level.getEntitiesOfClass(Villager.class, box)) collectVillager(v, out, seen);
                }
                if (zombie) {
                    for (Zombie z : level.getEntitiesOfClass(Zombie.class, box)) collectZombie(z, out, seen);
                }
                if (dragon) {
                    for (EnderDragon d : level.getEntitiesOfClass(EnderDragon.class, box)) collectDragon(d, level, out, seen);
                }
            }
        }

        // subList gives a view of the first 512 entries. out is not changed after this, so the
        // view stays consistent when handed to the payload.
        if (out.size() > MAX_RELATIONS) out = out.subList(0, MAX_RELATIONS);
        RelationNetworking.RelationListPayload payload = new RelationNetworking.RelationListPayload(out);
        // Every online player receives the snapshot, including an empty list when nothing was
        // found.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    private static void collectVillager(Villager v, List<RelationNetworking.RelationSnap> out, Set<String> seen) {
        // Only the HOME and JOB_SITE memories are read. Each becomes its own relation with an
        // empty target id.
        memory(v, MemoryModuleType.HOME).ifPresent(g -> add("villager_bed", v, g, "", out, seen));
        memory(v, MemoryModuleType.JOB_SITE).ifPresent(g -> add("villager_job", v, g, "", out, seen));
    }

    private static Optional<GlobalPos> memory(Villager v, MemoryModuleType<GlobalPos> type) {
        // Any runtime failure from the brain lookup counts as the memory being absent, so one
        // villager cannot abort the whole scan.
        try { return v.getBrain().getMemory(type); } catch (RuntimeException e) { return Optional.empty(); }
    }

    private static void collectZombie(Zombie z, List<RelationNetworking.RelationSnap> out, Set<String> seen) {
        LivingEntity target = z.getTarget();
        if (target == null) return;
        addEntityTarget("zombie_aggro", z, target, out, seen);
    }

    private static void collectDragon(EnderDragon dragon, ServerLevel level, List<RelationNetworking.RelationSnap> out, Set<String> seen) {
        LivingEntity target = dragon.getTarget();
        // With no target, the dragon is paired with the nearest player in its level by squared
        // distance. tick only reaches here for levels that have players, so this loop picks one of
        // them.
        if (target == null) {
            double best = Double.MAX_VALUE;
            for (ServerPlayer player : level.players()) {
                double dist = player.distanceToSqr(dragon);
                if (dist < best) { best = dist; target = player; }
            }
        }
        if (target == null) return;
        addEntityTarget("dragon_aggro", dragon, target, out, seen);
    }

    // 目标为方块位置
    private static void add(String kind, LivingEntity source, GlobalPos target, String targetId, List<RelationNetworking.RelationSnap> out, Set<String> seen) {
        String dim = source.level().dimension().identifier().toString();
        // Block memories in another dimension are dropped, because the snapshot carries only the
        // source's dimension.
        if (!target.dimension().identifier().toString().equals(dim)) return;
        String key = kind + "|" + source.getUUID() + "|" + target.pos().asLong();
        if (!seen.add(key)) return;
        // Block targets are centred by adding 0.5 to each coordinate, so a bed at (10, 64, -3) is
        // reported at (10.5, 64.5, -2.5).
        out.add(new RelationNetworking.RelationSnap(kind, source.getUUID(), dim, source.getX(), source.getY(), source.getZ(), targetId, target.pos().getX() + 0.5, target.pos().getY() + 0.5, target.pos().getZ() + 0.5));
    }

    // 目标为实体
    private static void addEntityTarget(String kind, LivingEntity source, LivingEntity target, List<RelationNetworking.RelationSnap> out, Set<String> seen) {
        // Unlike add, this makes no dimension check. The target's UUID string becomes the target
        // id, and its raw coordinates are sent.
        String dim = source.level().dimension().identifier().toString();
        String key = kind + "|" + source.getUUID() + "|" + target.getUUID();
        if (!seen.add(key)) return;
        out.add(new RelationNetworking.RelationSnap(kind, source.getUUID(), dim, source.getX(), source.getY(), source.getZ(), target.getUUID().toString(), target.getX(), target.getY(), target.getZ()));
    }
}
