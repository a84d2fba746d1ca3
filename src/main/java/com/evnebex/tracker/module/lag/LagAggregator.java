/*
 * Holds one sampling window of tick timings in memory, grouped per (kind, dimension, chunk) cell.
 * LagProfiler's measurement gates feed each timed tick unit into record; when a window closes,
 * LagProfiler calls top and topTypes to build its report and then reset. Per-tick figures divide
 * by LagProfiler.sampledTicks(), so the report must be built before that counter is zeroed.
 * Dimension keys are interned into small ids in separate tables that reset never clears, so a
 * dimension keeps its id across windows. All state is static and nothing here synchronizes access.
 */
package com.evnebex.tracker.module.lag;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory-only aggregation of lag-source data.
 * Records are grouped by (kind, dimension, chunk); the group keeps the <em>latest</em> position and a type
 * breakdown (a chunk can host several types). All groups are dropped by {@link LagProfiler} when a sampling
 * window ends; nothing is persisted.
 */
public final class LagAggregator {

    /** Nominal aggregation window in ticks. */
    public static final int WINDOW_TICKS = 20 * 30;

    // ── Dimension interning ─────────────────────────────────────────────────────────────────────────────

    /** Dimension keys interned by identity to small ids. */
    private static final IdentityHashMap<Object, Integer> DIMENSION_IDS = new IdentityHashMap<>();
    /**
     * Reverse table of DIMENSION_IDS: index i holds the key that received id i, so ids stay dense
     * from 0 and dimension(id) is a plain list read.
     */
    private static final List<Object> DIMENSIONS = new ArrayList<>();

    private LagAggregator() {}

    /** The dimension's interned id (assigns one on first sight). */
    public static int dimensionId(Object dimension) {
        // The lookup compares by reference, not equals, so two equal but distinct key objects
        // receive two different ids.
        Integer id = DIMENSION_IDS.get(dimension);
        if (id != null) return id;
        // The new id is the current list size, so the first dimension seen gets 0 and the second
        // gets 1.
        id = DIMENSIONS.size();
        DIMENSION_IDS.put(dimension, id);
        DIMENSIONS.add(dimension);
        return id;
    }

    public static Object dimension(int id) {
        // Negative or unassigned ids give null instead of throwing; collect passes in whatever the
        // top 16 key bits decode to.
        return id >= 0 && id < DIMENSIONS.size() ? DIMENSIONS.get(id) : null;
    }

    // ── Groups ──────────────────────────────────────────────────────────────────────────────────────────

    /**
     * One sampling window's usage for a (kind, dimension, chunk) cell: summed time, number of timed records,
     * the most recent position, and (nanos, count) per type.
     */
    private static final class Group {
        long nanos;
        int count;
        int lastX;
        int lastY;
        int lastZ;
        final HashMap<String, long[]> byType = new HashMap<>();

        /**
         * Every call adds to the totals and overwrites the stored position, so a cell reports
         * where its most recent record was, not its costliest one.
         */
        void add(String typeId, long nanos, int x, int y, int z) {
            this.nanos += nanos;
            this.count++;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            // Each type slot holds [0] the summed nanos and [1] the record count, and is created
            // the first time that type appears in the cell.
            long[] slot = this.byType.get(typeId);
            if (slot == null) {
                slot = new long[2];
                this.byType.put(typeId, slot);
            }
            slot[0] += nanos;
            slot[1]++;
        }
    }

    // ── Records ─────────────────────────────────────────────────────────────────────────────────────────

    /** A group scaled to a per-tick figure against the window's attributed total — the ranking line. */
    public record HotSpot(String kind, Object dimension, int chunkX, int chunkZ, int x, int y, int z,
                          String typeId, int count, long nanos, double millisPerTick, double shareOfAttributed) {}

    /** Per-type rollup across the whole window. */
    public record TypeTotal(String kind, String typeId, int count, double millisPerTick, double shareOfAttributed) {}

    /**
     * There is one map per kind, so an entity cell and a block-entity cell with the same packed
     * key never merge.
     */
    private static final Long2ObjectOpenHashMap<Group> ENTITIES = new Long2ObjectOpenHashMap<>();
    private static final Long2ObjectOpenHashMap<Group> BLOCK_ENTITIES = new Long2ObjectOpenHashMap<>();

    /** Per-chunk tick time entries. */
    private static final Long2ObjectOpenHashMap<Group> CHUNKS = new Long2ObjectOpenHashMap<>();

    /**
     * Pack (dimension id, chunk x, chunk z) into one key: 16 bits of dimension id above two 24-bit chunk
     * coordinates. Keeping the dimension in the key prevents collisions across dimensions.
     */
    private static long pack(int dimensionId, int chunkX, int chunkZ) {
        // Only the low 16 bits of the id and the low 24 bits of each coordinate survive. For
        // example, dimension 1 at chunk (2, 3) packs to (1 << 48) | (2 << 24) | 3, and chunk x =
        // -1 is stored as 0xFFFFFF.
        return ((long) (dimensionId & 0xFFFF) << 48) | ((long) (chunkX & 0xFFFFFF) << 24) | (chunkZ & 0xFFFFFF);
    }

    /** A missing type is recorded as "unknown". Unrecognized kinds are ignored. */
    public static void record(String kind, int dimensionId, int chunkX, int chunkZ, String typeId,
                              long nanos, int x, int y, int z) {
        // An unrecognized kind has no map, so its record is dropped without any error.
        Long2ObjectOpenHashMap<Group> map = mapFor(kind);
        if (map == null) {
            return;
        }
        long key = pack(dimensionId, chunkX, chunkZ);
        Group group = map.get(key);
        if (group == null) {
            group = new Group();
            map.put(key, group);
        }
        // A null type becomes "unknown" here, so record never stores a null key in byType.
        group.add(typeId == null ? "unknown" : typeId, nanos, x, y, z);
    }

    private static Long2ObjectOpenHashMap<Group> mapFor(String kind) {
        return switch (kind) {
            case "entity" -> ENTITIES;
            case "block_entity" -> BLOCK_ENTITIES;
            case "chunk" -> CHUNKS;
            default -> null;
        };
    }

    /**
     * Sums every cell of all three kinds; this total is the denominator of shareOfAttributed and
     * is 0 for an empty window.
     */
    public static long totalNanos() {
        long total = 0L;
        for (Long2ObjectOpenHashMap<Group> map : List.of(ENTITIES, BLOCK_ENTITIES, CHUNKS)) {
            for (Group group : map.values()) {
                total += group.nanos;
            }
        }
        return total;
    }

    public static List<HotSpot> top(int limit) {
        // The floor of 1 keeps the share division defined when nothing was timed; an empty window
        // produces no spots anyway.
        long attributed = Math.max(1L, totalNanos());
        List<HotSpot> spots = new ArrayList<>();
        collect(spots, "entity", ENTITIES, attributed);
        collect(spots, "block_entity", BLOCK_ENTITIES, attributed);
        collect(spots, "chunk", CHUNKS, attributed);
        // One descending ranking by ms/tick across all kinds, so entity, block-entity and chunk
        // cells compete for the same limited slots.
        spots.sort(Comparator.comparingDouble(HotSpot::millisPerTick).reversed());
        // When trimmed, the result is a subList view backed by spots rather than a copy.
        return spots.size() <= limit ? spots : spots.subList(0, limit);
    }

    private static void collect(List<HotSpot> out, String kind, Long2ObjectOpenHashMap<Group> map, long attributed) {
        // Floored at 1 so an empty window does not divide by zero. For example, a cell with
        // 60,000,000 ns over 120 sampled ticks gives 60 / 120 = 0.5 ms per tick.
        double perTickDivisor = Math.max(1, LagProfiler.sampledTicks());
        for (Map.Entry<Long, Group> entry : map.entrySet()) {
            Long key = entry.getKey();
            Group group = entry.getValue();
            if (key == null || group == null) {
                continue;
            }
            long k = key;
            // The top 16 bits are mapped back to the dimension key; the next two 24-bit fields are
            // shifted to the top and back with sign extension, so 0xFFFFFF reads as chunk -1. Share
            // is the cell's nanos as a percentage of all attributed nanos.
            out.add(new HotSpot(kind, dimension((int) ((k >>> 48) & 0xFFFF)),
                    (int) ((k << 16) >> 40), (int) ((k << 40) >> 40),
                    group.lastX, group.lastY, group.lastZ, dominantType(group),
                    concurrentCount(group, perTickDivisor), group.nanos, group.nanos / 1.0E6 / perTickDivisor,
                    group.nanos * 100.0 / attributed));
        }
    }

    /** Average records per sampled tick at this cell — at least 1 (a cell exists because it was timed). */
    private static int concurrentCount(Group group, double sampledTicks) {
        // Rounds records per sampled tick, with a floor of 1. For example, 240 records over 120
        // ticks gives 2, while 30 records gives round(0.25) = 0, which is raised to 1.
        return Math.max(1, (int) Math.round(group.count / sampledTicks));
    }

    /** How many (kind, dimension, chunk) cells the current window holds. */
    public static int groupCount() {
        // Counts cells, not records.
        return ENTITIES.size() + BLOCK_ENTITIES.size() + CHUNKS.size();
    }

    // ── Type rollups ────────────────────────────────────────────────────────────────────────────────────

    /** Keyed by kind + typeId — the same type ticked in two dimensions is one entry, not two. */
    public static List<TypeTotal> topTypes(int limit) {
        // Accumulates into keys of the form kind + '|' + typeId, each holding summed nanos and
        // record counts across all cells of that kind.
        HashMap<String, long[]> totals = new HashMap<>();
        accumulate(totals, "entity", ENTITIES);
        accumulate(totals, "block_entity", BLOCK_ENTITIES);
        accumulate(totals, "chunk", CHUNKS);
        long attributed = Math.max(1L, totalNanos());
        double divisor = Math.max(1, LagProfiler.sampledTicks());
        List<TypeTotal> out = new ArrayList<>(totals.size());
        for (Map.Entry<String, long[]> entry : totals.entrySet()) {
            String key = entry.getKey();
            long[] slot = entry.getValue();
            if (key == null || slot == null) {
                continue;
            }
            // Splits at the first '|', so the kind is everything before it and the type id keeps
            // anything after it.
            int split = key.indexOf('|');
            String kind = split < 0 ? "" : key.substring(0, split);
            String typeId = split < 0 ? key : key.substring(split + 1);
            // Uses the same divisors and the same floor of 1 as top and concurrentCount, so rollup
            // figures can be compared line for line with hot-spot figures.
            out.add(new TypeTotal(kind, typeId, Math.max(1, (int) Math.round(slot[1] / divisor)),
                    slot[0] / 1.0E6 / divisor, slot[0] * 100.0 / attributed));
        }
        out.sort(Comparator.comparingDouble(TypeTotal::millisPerTick).reversed());
        return out.size() <= limit ? out : out.subList(0, limit);
    }

    private static void accumulate(HashMap<String, long[]> totals, String kind, Long2ObjectOpenHashMap<Group> map) {
        for (Group group : map.values()) {
            if (group == null) {
                continue;
            }
            for (Map.Entry<String, long[]> entry : group.byType.entrySet()) {
                long[] sample = entry.getValue();
                if (sample == null || entry.getKey() == null) {
                    continue;
                }
                String key = kind + '|' + entry.getKey();
                long[] slot = totals.get(key);
                if (slot == null) {
                    slot = new long[2];
                    totals.put(key, slot);
                }
                // Sums across cells in every dimension, so one type spread over many chunks can
                // outrank any single hot spot.
                slot[0] += sample[0];
                slot[1] += sample[1];
            }
        }
    }

    /**
     * Chooses the type with the largest summed nanos; the start value of -1 lets even a zero-nanos
     * slot win. Because the comparison is strict, a tie keeps whichever type HashMap iteration
     * reached first.
     */
    private static String dominantType(Group group) {
        String best = null;
        long bestNanos = -1L;
        for (Map.Entry<String, long[]> entry : group.byType.entrySet()) {
            long[] slot = entry.getValue();
            if (slot == null) continue;
            if (slot[0] > bestNanos) {
                bestNanos = slot[0];
                best = entry.getKey();
            }
        }
        // This is the fallback for a group with no type slots; a group built by record always has
        // at least one.
        return best == null ? "unknown" : best;
    }

    /**
     * Clears only the group maps; the dimension interning tables and the LagProfiler counters are
     * left as they are.
     */
    public static void reset() {
        ENTITIES.clear();
        BLOCK_ENTITIES.clear();
        CHUNKS.clear();
    }
}
