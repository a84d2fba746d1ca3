/*
 * Records where players died and follows what happens to the items they dropped. AFTER_DEATH
 * creates a DeathRecord and messages the player. Each END_SERVER_TICK then walks every record: it
 * claims fresh nearby item entities during the collection window, re-finds tracked items, counts
 * timers down while the death chunk is loaded, and closes records whose drops all have an outcome.
 * Item callbacks for damage, pickup, merge and removal set final states through DROPS, which maps
 * an item UUID to the same TrackedDrop held in its record. Per-dimension snapshots go to clients
 * once a second.
 */
package com.evnebex.tracker.module.legacy;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.net.LegacyNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * 核心逻辑：记录玩家死亡点，认领死后冒出的掉落物，逐 tick 跟踪它们的去向，
 * 向死者发提示，并定期把死亡点同步给客户端。
 *
 * 全部状态在内存（死亡记录 + 掉落注册表），重启即清空。
 */
public final class LegacyTracker {

    /** 原版掉落物自然消失：5 分钟 = 6000 tick。 */
    public static final int DESPAWN_TICKS = 6000;
    /** 死后认领掉落的时长（tick）；年龄不超过此值的掉落物才算本次死亡的。 */
    private static final int COLLECT_TICKS = 40;
    /** 同步给客户端的间隔（tick）。20 = 每秒一次。 */
    private static final int SYNC_INTERVAL = 20;

    /** 掉落认领半径（格）。 */
    private static final double COLLECT_RADIUS = 6.0;

    /**
     * 死亡记录的保留时间：区块加载期间逐 tick 扣减，归零后整条记录从内存移除。
     */
    public static final int RETENTION_TICKS = 36000;

    /** 全部死亡记录（死亡 id → 记录），插入顺序 = 死亡发生顺序。 */
    private static final Map<String, DeathRecord> DEATHS = new LinkedHashMap<>();
    /** 所有被跟踪的掉落（UUID → 追踪记录）。 */
    private static final Map<UUID, TrackedDrop> DROPS = new HashMap<>();

    /**
     * Counter behind ids such as D1 and D2. It is never reset, so ids do not repeat while these
     * static fields live.
     */
    private static int nextId = 1;
    /** 同步广播计数器（只在模块启用时数）。 */
    private static int syncTimer;
    /** 是否发出过带内容的同步——记录清空后还要补一条空同步，清掉客户端的显示。 */
    private static boolean syncSentSomething;
    /**
     * Keeps the event handlers from being registered twice if init is called again.
     */
    private static boolean initialized;

    /**
     * Captured on every tick so that callbacks can look up a record's owner. While it is still
     * null, ownerOf returns null and no owner message is sent.
     */
    private static MinecraftServer currentServer;

    /** 正在尝试合并的两个掉落物实体（onMergeStarting 到 onMergeResolved 之间），否则为 null。 */
    private static ItemEntity mergingSelf;
    private static ItemEntity mergingOther;

    private LegacyTracker() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;

        ServerLivingEntityEvents.AFTER_DEATH.register(LegacyTracker::afterDeath);

        ServerTickEvents.END_SERVER_TICK.register(LegacyTracker::serverTick);
    }

    /** 玩家死亡：建记录，并向玩家提示原因和坐标（「[x, y, z]」，点击执行 /tracker show）。 */
    private static void afterDeath(LivingEntity victim, DamageSource source) {
        // Nothing is recorded while the module is disabled, and only server players in a server
        // level get a record.
        if (!LegacyTrackingModule.isActive()) return;
        if (!(victim instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // The id is taken first so that the same string keys DEATHS and appears in the clickable
        // /tracker show command.
        String id = "D" + (nextId++);
        Identifier dimension = level.dimension().identifier();
        BlockPos pos = player.blockPosition();
        Component cause = DamageCauseNames.shortName(source);

        // The game time now plus COLLECT_TICKS fixes the end of the claim window inside the
        // record.
        DEATHS.put(id, new DeathRecord(id, player.getUUID(), player.getName().getString(),
                dimension, pos, level.getGameTime(), cause, COLLECT_TICKS));

        MutableComponent coords = Component.literal("[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]")
                .withStyle(Style.EMPTY.withColor(0x55FF55).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/tracker show " + id))
                        .withHoverEvent(new HoverEvent.ShowText(Component.translatable("tracker.legacy.death.click_hint"))));
        player.sendSystemMessage(Component.translatable("tracker.legacy.death.header", cause));
        player.sendSystemMessage(Component.translatable("tracker.legacy.death.coords", coords));

        TrackerMod.LOGGER.info("[tracker] legacy: death {} in {} at {} tracked", id, dimension, pos);
    }

    /**
     * 服务器 tick：对每条死亡记录认领、更新掉落，发「无掉落」提示和最终清单，
     * 保留期满时移除；再按间隔同步给客户端。
     */
    private static void serverTick(MinecraftServer server) {
        currentServer = server;
        // With the module off, records stay but are frozen: no collecting, no countdowns, no
        // messages and no periodic sync. Only removal for a missing dimension or already-exhausted
        // retention still happens.
        boolean active = LegacyTrackingModule.isActive();

        if (!DEATHS.isEmpty()) {
            // An explicit iterator lets records be removed during the loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, DeathRecord>> it = DEATHS.entrySet().iterator();
            while (it.hasNext()) {
                DeathRecord record = it.next().getValue();
                ServerLevel level = levelOf(server, record.dimension());

                if (level == null) {
                    // 维度已不存在：丢弃记录及其掉落
                    it.remove();
                    // The record and its registry entries go together, so DROPS is left with no
                    // entry whose record recordOf can no longer find.
                    clearDrops(record);
                    continue;
                }

                if (active) {
                    // 认领期内持续收集死点附近新出现的掉落
                    if (level.getGameTime() <= record.collectUntilGameTime()) {
                        // Runs on every tick up to and including the window's last tick, so drops
                        // that appear a tick or two after the death are still picked up.
                        collectDrops(level, record);
                    }

                    updateDrops(level, record);

                    // The player hears about no drops only after the window closes with nothing
                    // claimed. announced is set even if the player is offline, so the notice is
                    // never retried.
                    if (!record.announced() && record.drops().isEmpty()
                            && level.getGameTime() > record.collectUntilGameTime()) {
                        record.announced(true);
                        ServerPlayer player = ownerOf(record);
                        if (player != null) {
                            player.sendSystemMessage(Component.translatable("tracker.legacy.death.no_drops"));
                        }
                    }
                }

                // 掉落全部有了去向，或认领期过后一件都没有：完结一次，只发一份最终清单
                boolean done = record.allDropsGone() || (record.drops().isEmpty() && record.announced());
                // finished stays set, so the summary is attempted once even though the record may
                // stay in DEATHS until its retention runs out.
                if (done && !record.finished()) {
                    if (active) printFinalSummary(record);
                    record.finished(true);
                }

                // 保留期满就地移除（死亡记录和掉落一起）
                if (record.retentionTicks() <= 0) {
                    it.remove();
                    clearDrops(record);
                }
            }
        }

        // Once the last record is gone, a single empty payload is sent if content was sent before,
        // which clears the client display. This happens even while the module is disabled.
        if (DEATHS.isEmpty()) {
            if (syncSentSomething) {
                syncToClients(server); // 空记录，清掉客户端显示
                syncSentSomething = false;
            }
        } else if (active && ++syncTimer >= SYNC_INTERVAL) {
            syncTimer = 0;
            syncToClients(server);
        }
    }

    /** 在死点 6 格内捞「本次死亡」掉落：年龄不超过 COLLECT_TICKS、尚未登记、无主或属于死者，自动登记。 */
    private static void collectDrops(ServerLevel level, DeathRecord record) {
        BlockPos pos = record.pos();
        // The single block at the death position is inflated by 6 on every side, which gives a 13
        // by 13 by 13 cube.
        AABB box = new AABB(pos).inflate(COLLECT_RADIUS);
        UUID ownerUuid = record.playerUuid();

        List<ItemEntity> fresh = level.getEntitiesOfClass(ItemEntity.class, box, drop -> {
            // A drop qualifies only if it is at most 40 ticks old and not already in DROPS, so one
            // item is never claimed by two overlapping deaths. It must also have no owner, or be
            // owned by the dead player.
            if (drop.getAge() <= COLLECT_TICKS && !DROPS.containsKey(drop.getUUID())) {
                Entity owner = drop.getOwner();
                return owner == null || owner.getUUID().equals(ownerUuid);
            }
            return false;
        });

        for (ItemEntity drop : fresh) {
            // The same TrackedDrop object goes into both the record and the global registry. The
            // cached entity lets updateDrops skip a lookup while that reference is still valid.
            TrackedDrop tracked = new TrackedDrop(drop.getUUID(), drop.getItem());
            tracked.entityId(drop.getId());
            tracked.entity(drop);
            record.addDrop(tracked);
            DROPS.put(drop.getUUID(), tracked);
        }

        if (!fresh.isEmpty()) {
            TrackerMod.LOGGER.info("[tracker] legacy: death {} tracked {} more drop(s), {} in total",
                    record.id(), fresh.size(), record.drops().size());
        }
    }

    /**
     * 每 tick 更新一条记录：区块加载时扣剩余时间和保留时间；对仍在世界里的掉落重新找到实体。
     *
     * 查找顺序：先用上次绑定的实体，失效后按 UUID 直查，再不行就扫死点附近（每 tick 至多扫一次）。
     * 找到的记为 ALIVE 并刷新年龄，找不到的记为 PAUSED。
     */
    private static void updateDrops(ServerLevel level, DeathRecord record) {
        int remaining = record.remainingTicks();
        // The timers move only while the death position's chunk is loaded, so a death in an area
        // nobody is near keeps its countdown.
        boolean chunkLoaded = level.isLoaded(record.pos());
        if (chunkLoaded) {
            // Clamped at zero: 6000 reaches 0 after 6000 loaded ticks and stays there.
            remaining = Math.max(0, remaining - 1);
            record.retentionTicks(Math.max(0, record.retentionTicks() - 1));
        }
        // The area scan is built lazily and shared by all drops of this record on this tick, so
        // there is at most one scan per record per tick.
        Map<UUID, ItemEntity> nearby = null; // 需要时才建
        for (TrackedDrop drop : record.dropList()) {
            // Drops that already have a final state are left alone.
            if (!drop.stillInWorld()) continue;

            ItemEntity item = drop.entity(); // 上次绑定的实体（可能已移除）
            // A removed cached reference cannot be reused, so the lookup tries the level's UUID
            // index first and falls back to the 10-block scan.
            if (item == null || item.isRemoved()) {
                item = null;
                Entity byId = level.getEntity(drop.uuid());
                if (byId instanceof ItemEntity direct) {
                    item = direct;
                } else {
                    if (nearby == null) nearby = scanNear(level, record);
                    item = nearby.get(drop.uuid());
                }
            }

            if (item != null) {
                drop.entity(item);
                drop.entityId(item.getId());
                // Finding the entity again undoes any earlier PAUSED state. The cached age is what
                // onDropRemoved later uses for its despawn check.
                drop.state(TrackedDrop.State.ALIVE);
                drop.lastAge(item.getAge());

            } else {
                // A drop that is not found is not treated as lost: it stays open as PAUSED until a
                // removal callback decides its fate.
                drop.state(TrackedDrop.State.PAUSED);
            }
        }
        record.remainingTicks(Math.max(0, remaining));
    }

    /**
     * 死点 10 格内的掉落物实体，按 UUID 建表。
     */
    private static Map<UUID, ItemEntity> scanNear(ServerLevel level, DeathRecord record) {
        // Wider than the 6-block claim box, so an item up to 10 blocks from the death point can
        // still be matched by UUID.
        AABB box = new AABB(record.pos()).inflate(10.0);
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, box, e -> true);
        // Sized at twice the item count to limit rehashing.
        Map<UUID, ItemEntity> byUuid = new HashMap<>(items.size() * 2);
        for (ItemEntity e : items) {
            byUuid.put(e.getUUID(), e);
        }
        return byUuid;
    }

    // ===== 掉落物处置回调 =====

    public static void onDropDamaged(ItemEntity item, DamageSource source) {
        // Damage does not close the drop. It only records the cause, which turns a later KILLED,
        // DISCARDED or CHANGED_DIMENSION removal into DESTROYED.
        TrackedDrop drop = DROPS.get(item.getUUID());
        if (drop == null || !drop.stillInWorld()) return;
        drop.detail(DamageCauseNames.shortName(source));
    }

    public static void onDropTakenByMob(ItemEntity item, Entity mob) {
        TrackedDrop drop = DROPS.get(item.getUUID());
        if (drop == null || !drop.stillInWorld()) return;
        // The pickup sets the final state and notifies the owner at once. The registry entry is
        // removed when the entity's DISCARDED or CHANGED_DIMENSION removal arrives.
        drop.state(TrackedDrop.State.TAKEN_BY_MOB);
        drop.detail(DamageCauseNames.pickerName(mob));
        report(recordOf(drop), drop, "tracker.legacy.drop.taken_by_mob");
    }

    public static void onDropTakenByPlayer(ItemEntity item, Player player) {
        TrackedDrop drop = DROPS.get(item.getUUID());
        if (drop == null || !drop.stillInWorld()) return;
        drop.state(TrackedDrop.State.TAKEN_BY_PLAYER);
        drop.detail(player.getDisplayName());
        report(recordOf(drop), drop, "tracker.legacy.drop.taken_by_player");
    }

    /** 两个掉落物开始尝试合并时调用：记下这一对，合并中被吸收一方的移除留给 onMergeResolved。 */
    public static void onMergeStarting(ItemEntity self, ItemEntity other) {
        mergingSelf = self;
        mergingOther = other;
    }

    /** 两个掉落物合并后调用：被吸收的一方记为 MERGED，并移出注册表。 */
    public static void onMergeResolved(ItemEntity self, ItemEntity other) {
        mergingSelf = null;
        mergingOther = null;
        // Exactly one side must already be removed to tell the absorbed item from the survivor.
        if (self.isRemoved() == other.isRemoved()) return; // 两个都在或都没了，不是一方被吸收
        ItemEntity absorbed = self.isRemoved() ? self : other;
        ItemEntity survivor = self.isRemoved() ? other : self;

        TrackedDrop drop = DROPS.get(absorbed.getUUID());
        if (drop == null || !drop.stillInWorld()) return;

        drop.state(TrackedDrop.State.MERGED);
        drop.detail(survivor.getItem().getHoverName());
        // The absorbed entity's removal came during the merge and was left to this call; with the
        // entry gone, nothing later overwrites MERGED.
        DROPS.remove(absorbed.getUUID());
        TrackerMod.LOGGER.info("[tracker] legacy: drop {} x{} merged into {} (tracking follows the survivor)",
                drop.stack().getHoverName().getString(), drop.stack().getCount(),
                survivor.getItem().getHoverName().getString());
    }

    // ===== 实体生命周期 =====

    /**
     * 掉落物实体被移除时按移除原因下结论：
     * - UNLOADED_TO_CHUNK：只是区块卸载，记为 PAUSED，继续跟踪；
     * - KILLED：受过伤害的算被摧毁，否则未知；
     * - DISCARDED / CHANGED_DIMENSION：已被取走或合并的只移出注册表；受过伤害的算被摧毁，
     *   年龄接近 DESPAWN_TICKS 的算自然消失，其余未知；
     * 其余一律 UNKNOWN。
     */
    public static void onDropRemoved(ItemEntity item, Entity.RemovalReason reason) {
        TrackedDrop drop = DROPS.get(item.getUUID());
        if (drop == null || !drop.stillInWorld()) return; // 已有结论的不覆盖
        // 合并途中被吸收：由随后的 onMergeResolved 记为 MERGED
        if (reason == Entity.RemovalReason.DISCARDED && (item == mergingSelf || item == mergingOther)) return;
        DeathRecord record = recordOf(drop);

        int age = Math.max(item.getAge(), drop.lastAge()); // 实体年龄可能已不可靠，取缓存值中较大的
        switch (reason) {
            case UNLOADED_TO_CHUNK -> {
                // 区块卸载不算消失：保留在注册表里，等区块重新加载
                drop.state(TrackedDrop.State.PAUSED);
                return;
            }
            // Being unloaded together with a player counts as an unknown disappearance, not a
            // pause.
            case UNLOADED_WITH_PLAYER -> drop.state(TrackedDrop.State.UNKNOWN);
            // A kill counts as destroyed only if onDropDamaged recorded a cause first.
            case KILLED -> drop.state(drop.detail() != null
                    ? TrackedDrop.State.DESTROYED
                    : TrackedDrop.State.UNKNOWN);
            case DISCARDED, CHANGED_DIMENSION -> {
                // These outcomes were already set by their own callbacks, so only the registry
                // entry is dropped here.
                if (drop.state() == TrackedDrop.State.TAKEN_BY_MOB
                        || drop.state() == TrackedDrop.State.TAKEN_BY_PLAYER
                        || drop.state() == TrackedDrop.State.MERGED) {
                    DROPS.remove(item.getUUID());
                    return;
                }
                // Example for the age check with DESPAWN_TICKS at 6000: an undamaged item removed
                // at age 5985 counts as expired, while one removed at age 5900 counts as unknown.
                if (drop.detail() != null) drop.state(TrackedDrop.State.DESTROYED); // 受过伤害
                else if (age >= DESPAWN_TICKS - 20) drop.state(TrackedDrop.State.EXPIRED); // 寿命将尽，按自然消失算
                else drop.state(TrackedDrop.State.UNKNOWN);
            }
            default -> drop.state(TrackedDrop.State.UNKNOWN);
        }

        TrackerMod.LOGGER.info("[tracker] legacy: drop {} x{} -> {} (reason={}, age={}, detail={})",
                drop.stack().getHoverName().getString(), drop.stack().getCount(),
                drop.state(), reason, age, drop.detail() == null ? "-" : drop.detail().getString());

        // 被摧毁和神秘消失在这里通知；自然消失的留给最终清单
        if (drop.state() == TrackedDrop.State.DESTROYED) {
            report(record, drop, "tracker.legacy.drop.destroyed");
        } else if (drop.state() == TrackedDrop.State.UNKNOWN) {
            report(record, drop, "tracker.legacy.drop.vanished");
        }

        // Every classified drop leaves the registry but keeps its final state inside its record,
        // for the summary and the sync filter.
        DROPS.remove(item.getUUID());
    }

    /** 每件掉落的去向只向死者通知一次；死者不在线则不发。 */
    private static void report(DeathRecord record, TrackedDrop drop, String key) {
        // reported is set before the online check, so an offline owner misses that message for
        // good.
        if (record == null || drop.reported()) return;
        drop.reported(true);

        ServerPlayer player = ownerOf(record);
        if (player == null) return;
        ItemStack s = drop.stack();
        // The detail fills the first argument and falls back to the unknown key; the item name and
        // count follow.
        Component det = drop.detail() != null ? drop.detail() : Component.translatable("tracker.cause.unknown");
        player.sendSystemMessage(Component.translatable(key, det, s.getHoverName(), s.getCount()));
    }

    // ===== 清算 =====

    /** 记录完结时：死者在线则写一行统计日志，有自然消失的掉落再向死者列出清单。 */
    private static void printFinalSummary(DeathRecord record) {
        ServerPlayer player = ownerOf(record);
        // If the owner is offline, nothing happens, not even the log line.
        if (player == null) return;

        List<TrackedDrop> expired = new ArrayList<>();
        for (TrackedDrop drop : record.dropList()) {
            if (drop.state() == TrackedDrop.State.EXPIRED) expired.add(drop);
        }

        TrackerMod.LOGGER.info("[tracker] legacy: death {} finished -- {} drop(s): {} expired, {} destroyed, {} taken, {} merged, {} unknown, {} alive, {} paused (chunk unloaded)",
                record.id(), record.drops().size(),
                expired.size(), count(record, TrackedDrop.State.DESTROYED),
                count(record, TrackedDrop.State.TAKEN_BY_MOB) + count(record, TrackedDrop.State.TAKEN_BY_PLAYER),
                count(record, TrackedDrop.State.MERGED), count(record, TrackedDrop.State.UNKNOWN),
                count(record, TrackedDrop.State.ALIVE), count(record, TrackedDrop.State.PAUSED));

        // Destroyed, taken and vanished drops were already reported one by one, so only expired
        // ones are listed here.
        if (expired.isEmpty()) return;

        player.sendSystemMessage(Component.translatable("tracker.legacy.expired.header"));
        for (TrackedDrop drop : expired) {
            ItemStack s = drop.stack();
            player.sendSystemMessage(
                    Component.translatable("tracker.legacy.expired.line", s.getHoverName(), s.getCount()));
        }
    }

    /**
     * Scans a fresh snapshot on each call; the summary calls it once per state.
     */
    private static int count(DeathRecord record, TrackedDrop.State state) {
        int n = 0;
        for (TrackedDrop drop : record.dropList()) {
            if (drop.state() == state) n++;
        }
        return n;
    }

    /**
     * 按维度打包广播给该维度的在场玩家：每条带死亡点、剩余 tick 和仍在世界里的掉落 UUID。
     */
    private static void syncToClients(MinecraftServer server) {
        // Every level gets its own payload, even an empty one, so clients in a dimension without
        // records receive an empty list.
        for (ServerLevel level : server.getAllLevels()) {
            List<LegacyNetworking.DeathSnap> snaps = new ArrayList<>();
            for (DeathRecord record : DEATHS.values()) {
                if (!record.dimension().equals(level.dimension().identifier())) continue;
                List<UUID> alive = new ArrayList<>();
                for (TrackedDrop drop : record.dropList()) {
                    if (drop.stillInWorld()) alive.add(drop.uuid());
                }
                // The tick count sent is the record's own countdown, which runs only while the
                // death chunk is loaded.
                snaps.add(new LegacyNetworking.DeathSnap(record.id(), record.dimension().toString(),
                        record.pos().getX(), record.pos().getY(), record.pos().getZ(), record.remainingTicks(), alive));
            }

            var payload = new LegacyNetworking.LegacySyncPayload(snaps);
            // Any non-empty payload means a clearing sync will be needed once all records are
            // gone.
            if (!snaps.isEmpty()) syncSentSomething = true;

            for (ServerPlayer player : level.players()) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /**
     * A linear scan over the server's levels. Null means no level has that dimension id, which
     * makes serverTick discard the record.
     */
    private static ServerLevel levelOf(MinecraftServer server, Identifier dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().equals(dimension)) return level;
        }
        return null;
    }

    private static ServerPlayer ownerOf(DeathRecord record) {
        // Null when no server has been captured yet or the player is offline; every caller treats
        // null as "send nothing".
        return currentServer == null ? null : currentServer.getPlayerList().getPlayer(record.playerUuid());
    }

    /** 线性查找掉落所属的死亡记录。 */
    private static DeathRecord recordOf(TrackedDrop drop) {
        // The cost grows with the number of records, and null is returned when no record holds the
        // drop's UUID.
        for (DeathRecord record : DEATHS.values()) {
            if (record.drops().containsKey(drop.uuid())) return record;
        }
        return null;
    }

    /** 把记录下辖的掉落从注册表和记录里一并清掉。 */
    private static void clearDrops(DeathRecord record) {
        // Registry entries are removed before the record's map is cleared, since the keys are read
        // from that map.
        for (UUID u : record.drops().keySet()) {
            DROPS.remove(u);
        }
        record.drops().clear();
    }

}
