/*
 * Keeps two client maps: picked-mob records from the last server sync keyed by numeric id, and
 * active highlights keyed by mob UUID with an expiry tick. tick advances a private counter and
 * drops expired highlights. highlight copies a record's UUID and display name into an entry
 * lasting HIGHLIGHT_TICKS from now. Renderers look records up again by UUID and turn them into
 * positions and names. A highlight therefore keeps its name after its record vanishes, but the
 * shown renderer draws it only while the record exists.
 */
package com.evnebex.tracker.client.module.persistent;

import com.evnebex.tracker.net.PickedMobNetworking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/** 生物追踪的客户端高亮纪录。 */
public final class PickedMobHighlightState {
    /** 高亮时长。10 分 00 秒。 */
    public static final int HIGHLIGHT_TICKS = 10 * 60 * 20;

    private static final Map<Integer, PickedMobNetworking.PickedMobSnap> RECORDS =
            new LinkedHashMap<>();
    /**
     * Keyed by UUID, so highlighting the same mob again replaces its entry and restarts the timer
     * rather than adding another.
     */
    private static final Map<UUID, Highlight> HIGHLIGHTS = new LinkedHashMap<>();
    /**
     * Advanced only by tick, and all expiry times are measured against this counter rather than
     * world time.
     */
    private static int clientTicks;

    private PickedMobHighlightState() {}

    /** 一只正在被高亮的生物。 */
    public record Highlight(int id, UUID uuid, String name, int untilTick) {
        public int remaining() {
            // E.g. highlighted at tick 100, untilTick is 12100, so at tick 6100 this returns 6000,
            // shown as 5:00.
            return Math.max(0, untilTick - clientTicks);
        }
    }

    public static void accept(PickedMobNetworking.PickedMobListPayload payload) {
        // A sync replaces every record but leaves highlights alone. A highlight whose UUID no
        // longer matches any record stays until it expires.
        RECORDS.clear();
        for (PickedMobNetworking.PickedMobSnap snap : payload.mobs()) {
            RECORDS.put(snap.id(), snap);
        }
    }

    public static void tick() {
        clientTicks++;
        // An entry goes once the counter reaches untilTick, so a highlight lives exactly
        // HIGHLIGHT_TICKS calls of tick.
        HIGHLIGHTS.entrySet().removeIf(entry -> clientTicks >= entry.getValue().untilTick());
    }

    /** 高亮一个「指定生物」。 */
    public static boolean highlight(int id) {
        // Ids resolve only against the last sync; an unknown id returns false and leaves existing
        // highlights unchanged.
        PickedMobNetworking.PickedMobSnap snap = RECORDS.get(id);
        if (snap == null) {
            return false;
        }
        HIGHLIGHTS.put(snap.uuid(),
                new Highlight(id, snap.uuid(), displayName(snap), clientTicks + HIGHLIGHT_TICKS));
        return true;
    }

    public static List<Highlight> highlights() {
        // A copy in insertion order; changing it does not touch the map.
        return new ArrayList<>(HIGHLIGHTS.values());
    }

    public static boolean hasRecords() {
        return !RECORDS.isEmpty();
    }

    public static void clear() {
        RECORDS.clear();
        HIGHLIGHTS.clear();
    }

    /**
     * 标记的世界坐标。实体已在客户端加载时取其身体中上部；
     * 否则退回记录点。
     */
    public static Vec3 position(PickedMobNetworking.PickedMobSnap snap) {
        if (Minecraft.getInstance().level != null) {
            Entity entity = Minecraft.getInstance().level.getEntity(snap.uuid());
            if (entity != null) {
                // A loaded entity is marked at 60% of its bounding-box height above its feet, e.g.
                // 1.08 blocks up for a 1.8-tall mob.
                return entity.position().add(0.0, entity.getBbHeight() * 0.6, 0.0);
            }
        }
        return new Vec3(snap.x(), snap.y() + 0.9, snap.z());
    }

    public static PickedMobNetworking.PickedMobSnap record(UUID uuid) {
        // A linear scan, because records are keyed by id rather than UUID; the first record with a
        // matching UUID wins.
        for (PickedMobNetworking.PickedMobSnap snap : RECORDS.values()) {
            if (snap.uuid().equals(uuid)) {
                return snap;
            }
        }
        return null;
    }

    /** 生物的人类可读名。定制名字优先；没有就用类型名；类型查不到就用类型 ID。 */
    public static String displayName(PickedMobNetworking.PickedMobSnap snap) {
        if (snap.customName() != null && !snap.customName().isEmpty()) {
            return snap.customName();
        }
        // tryParse gives null for malformed text, so a bad type id falls back to the raw string
        // instead of throwing.
        Identifier typeId = Identifier.tryParse(snap.typeId());
        EntityType<?> type = typeId == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(typeId);
        if (type == null) {
            return snap.typeId();
        }
        return type.getDescription().getString();
    }

    /** 记录中物品的可读名字。 */
    public static Component itemName(PickedMobNetworking.PickedMobSnap snap) {
        Identifier itemId = Identifier.tryParse(snap.itemId());
        Item item = itemId == null ? null : BuiltInRegistries.ITEM.getValue(itemId);
        // Mirrors displayName: an item id that cannot be parsed or resolved is shown as its raw
        // text.
        return item == null ? Component.literal(snap.itemId()) : item.getDefaultInstance().getHoverName();
    }

    /** 记录所在维度的可读名字。 */
    public static String dimension(PickedMobNetworking.PickedMobSnap snap) {
        Identifier id = Identifier.tryParse(snap.dimension());
        if (id == null) {
            return snap.dimension();
        }
        // Builds the key from the id, e.g. "minecraft:the_nether" becomes
        // "tracker.dimension.minecraft.the_nether", and falls back to the raw dimension string
        // when that key has no translation.
        return Component.translatableWithFallback(
                "tracker.dimension." + id.getNamespace() + "." + id.getPath(),
                snap.dimension()).getString();
    }
}
