/*
 * Times server tick work and turns it into periodic lag reports. init hooks the server's tick
 * start and end events: beginTick decides whether the tick is sampled and clears the timing
 * scratch, then the paired start/end gates stamp System.nanoTime and pass each elapsed time to
 * LagAggregator.record. endTick counts sampled ticks, and at the window limit it builds the report
 * from LagAggregator, sends it as a payload and as chat lines, and resets the aggregator. Every
 * start/end pair shares one static scratch field per kind, so a start must be followed by its
 * matching end before the next start of that kind.
 */
package com.evnebex.tracker.module.lag;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.net.LagNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Tick profiling of entities, block entities and chunks. While the lag-source module is on, every
 * {@code SAMPLE_EVERY}-th tick is timed; after {@code SAMPLES_PER_WINDOW} sampled ticks the top hot spots are
 * sent to every player (as a payload and as chat lines) and the next window starts from a clean slate.
 */
public final class LagProfiler {

    /** Timing cadence in ticks; the tick counter only advances while the module is active. */
    private static final int SAMPLE_EVERY = 5;
    /** Sampled ticks per window — reaching it triggers the report and the reset. */
    private static final int SAMPLES_PER_WINDOW = 120;
    /** The ranked list carries this many entries. */
    private static final int REPORT_LIMIT = 5;
    /** Number of per-type rollups shown in chat. */
    private static final int TYPE_REPORT_LIMIT = 3;

    /** A single measurement above this is discarded as not a real tick unit (clock suspends, debugger
     *  breaks, GC pauses). */
    private static final long MAX_MEASUREMENT_NANOS = 500_000_000L;

    /** Set once at the first report failure; later failures are not logged again. */
    private static boolean reportFailed;
    /** Display ids per spot key, so a spot keeps its id across windows. */
    private static final Map<String, Integer> SPOT_IDS = new HashMap<>();
    /**
     * Ids start at 1 and only count upward; clearing SPOT_IDS does not rewind this counter.
     */
    private static int nextSpotId = 1;

    /** Timing scratch — written by the start gates, read back by the matching end callback. */
    private static long entityStart;
    private static long blockEntityStart;
    private static long chunkStart;

    /** Tick counter for the sampling cadence, advanced only while the module is active. */
    private static int tickCounter;
    /** Wall-clock start of the current window, stamped at its first sampled tick. */
    private static long windowStartMillis;
    /** Sampled ticks aggregated into the current window; reaching SAMPLES_PER_WINDOW closes it. */
    private static int sampledTicks;
    /** Whether the current tick is sampled — read by the measurement gates. */
    private static boolean sampleThisTick;

    /**
     * Guards init so the tick callbacks are registered only once even if init is called again.
     */
    private static boolean initialized;

    private LagProfiler() {}

    /** Registers the tick callbacks once; inert until the module is also enabled. */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // START_SERVER_TICK drives the sampling decision and END_SERVER_TICK closes windows; the
        // report always runs after all of a tick's measurements.
        ServerTickEvents.START_SERVER_TICK.register(server -> beginTick());
        ServerTickEvents.END_SERVER_TICK.register(LagProfiler::endTick);
    }

    /** Sampled ticks in the current window — the denominator for per-tick averages. */
    public static int sampledTicks() {
        return sampledTicks;
    }

    /**
     * Samples ticks 0, 5, 10 and so on of the active count, so a 120-sample window spans 600
     * active ticks.
     */
    private static void beginTick() {
        // Nothing is sampled and the counter stays put while the module is off.
        sampleThisTick = LagSourceTrackingModule.isActive() && tickCounter++ % SAMPLE_EVERY == 0;
        // Zeroing the scratch means an end gate in this tick with no matching start sees 0 and
        // records nothing.
        entityStart = 0L;
        blockEntityStart = 0L;
        chunkStart = 0L;
    }

    /**
     * The window counts only sampled ticks; unsampled ticks fall straight through to the limit
     * check.
     */
    private static void endTick(MinecraftServer server) {
        if (sampleThisTick) {
            if (sampledTicks == 0) {
                // The first sampled tick of a window stamps its wall-clock start, which also
                // replaces the previous window's stamp after a reset.
                windowStartMillis = System.currentTimeMillis();
            }
            sampledTicks++;
        }
        if (sampledTicks < SAMPLES_PER_WINDOW) {
            return;
        }
        // The reset sits in finally so a failing report cannot keep the window open and re-run every tick.
        try {
            // Re-checked: the module may have been switched off mid-window.
            if (LagSourceTrackingModule.isActive()) {
                report(server);
            }
        } catch (Throwable t) {
            // Logged once; later failures would only repeat the same cause.
            if (!reportFailed) {
                reportFailed = true;
                TrackerMod.LOGGER.error("[tracker] lag report failed -- measurement continues", t);
            }
        } finally {
            // Zeroing sampledTicks is what makes the next sampled tick restamp windowStartMillis.
            LagAggregator.reset();
            sampledTicks = 0;
        }
    }

    // ── Measurement gates ───────────────────────────────────────────────────────────────────────────────

    public static void entityStart() {
        // Stamps only on sampled ticks, so unsampled ticks cost a single boolean read.
        if (sampleThisTick) entityStart = System.nanoTime();
    }

    public static void entityEnd(ServerLevel level, Entity entity) {
        // Both conditions are needed: sampleThisTick filters unsampled ticks, and the zero check
        // filters an end that has no start in this tick.
        if (!sampleThisTick || entityStart == 0L) {
            return;
        }
        long elapsed = System.nanoTime() - entityStart;
        // Clearing the scratch makes a second end call without a new start a no-op.
        entityStart = 0L;
        // Drops zero or negative readings as well as anything above 500 ms.
        if (elapsed <= 0L || elapsed > MAX_MEASUREMENT_NANOS) {
            return;
        }
        // Shifting right by 4 floors toward negative infinity, so block x = -1 falls in chunk -1
        // and block x = 17 falls in chunk 1.
        BlockPos pos = entity.blockPosition();
        LagAggregator.record("entity", dimensionId(level), pos.getX() >> 4, pos.getZ() >> 4,
                entityTypeId(entity.getType()), elapsed, pos.getX(), pos.getY(), pos.getZ());
    }

    public static void blockEntityStart() {
        if (sampleThisTick) blockEntityStart = System.nanoTime();
    }

    public static void blockEntityEnd(TickingBlockEntity ticking, Level level) {
        if (!sampleThisTick || blockEntityStart == 0L) {
            return;
        }
        long elapsed = System.nanoTime() - blockEntityStart;
        blockEntityStart = 0L;
        // The null level check comes after the scratch is cleared, so a null level still consumes
        // the start stamp.
        if (elapsed <= 0L || elapsed > MAX_MEASUREMENT_NANOS || level == null) {
            return;
        }
        BlockPos pos = ticking.getPos();
        LagAggregator.record("block_entity", LagAggregator.dimensionId(level.dimension().identifier()),
                pos.getX() >> 4, pos.getZ() >> 4, ticking.getType(), elapsed, pos.getX(), pos.getY(), pos.getZ());
    }

    public static void chunkStart() {
        if (sampleThisTick) chunkStart = System.nanoTime();
    }

    public static void chunkEnd(ServerLevel level, LevelChunk chunk) {
        if (!sampleThisTick || chunkStart == 0L) {
            return;
        }
        long elapsed = System.nanoTime() - chunkStart;
        chunkStart = 0L;
        if (elapsed <= 0L || elapsed > MAX_MEASUREMENT_NANOS) {
            return;
        }
        // The recorded position is the chunk's origin block, and the type is always "chunk", so
        // each chunk cell has exactly one type slot.
        BlockPos pos = chunk.getPos().getWorldPosition();
        LagAggregator.record("chunk", dimensionId(level), pos.getX() >> 4, pos.getZ() >> 4, "chunk",
                elapsed, pos.getX(), pos.getY(), pos.getZ());
    }

    // ── Report ──────────────────────────────────────────────────────────────────────────────────────────

    private static void report(MinecraftServer server) {
        // When nothing was timed the method returns without sending anything; the caller's finally
        // block still resets the window.
        List<LagAggregator.HotSpot> top = LagAggregator.top(REPORT_LIMIT);
        if (top.isEmpty()) {
            return;
        }
        List<LagNetworking.LagSnap> snaps = new ArrayList<>(top.size());
        for (LagAggregator.HotSpot spot : top) {
            // snaps is built in the same order as top, so snaps.get(i) below holds the id for
            // top.get(i).
            int id = idFor(spot);
            snaps.add(new LagNetworking.LagSnap(id, spot.kind(), spot.typeId(), spot.count(),
                    String.valueOf(spot.dimension()), spot.x(), spot.y(), spot.z(),
                    spot.millisPerTick(), spot.shareOfAttributed()));
        }
        // The ranked list goes to every player as a payload.
        LagNetworking.LagListPayload payload = new LagNetworking.LagListPayload(snaps);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, payload);
        }
        // Chat: header, one line per spot led by its stable id, the top type rollups, then the hint.
        // shareOfAttributed is the percentage of attributed time, not of the whole tick.
        double mspt = server.getAverageTickTimeNanos() / 1.0E6;
        // This is 0 only if no window start was ever stamped; otherwise it is whole seconds with a
        // floor of 1, so 29,500 ms prints as 29.
        long elapsedSeconds = windowStartMillis == 0L ? 0L
                : Math.max(1L, (System.currentTimeMillis() - windowStartMillis) / 1000L);
        Component header = Component.translatable("tracker.lag.header",
                Long.toString(elapsedSeconds), String.format("%.1f", mspt));
        Component hint = Component.translatable("tracker.lag.hint_manual").withStyle(ChatFormatting.GRAY);
        // One info line per report — the worst spot only.
        TrackerMod.LOGGER.info("[tracker] lag: worst {} ({}) at {} {} -- {} ms/tick over {} s, {} groups",
                typeName(top.get(0)).getString(), top.get(0).kind(), top.get(0).dimension(),
                top.get(0).x() + "," + top.get(0).y() + "," + top.get(0).z(),
                String.format("%.2f", top.get(0).millisPerTick()), elapsedSeconds, LagAggregator.groupCount());
        // The type rollups are computed once, before the per-player loop, and the same components
        // are sent to every player.
        List<LagAggregator.TypeTotal> typeTotals = LagAggregator.topTypes(TYPE_REPORT_LIMIT);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(header);
            for (int i = 0; i < top.size(); i++) {
                player.sendSystemMessage(line(top.get(i), snaps.get(i).id()));
            }
            if (!typeTotals.isEmpty()) {
                player.sendSystemMessage(Component.translatable("tracker.lag.types_header")
                        .withStyle(ChatFormatting.GRAY));
                for (LagAggregator.TypeTotal total : typeTotals) {
                    player.sendSystemMessage(Component.translatable("tracker.lag.type_total",
                            typeLabel(total.kind(), total.typeId()), Integer.toString(total.count()),
                            String.format("%.2f", total.millisPerTick()),
                            String.format("%.1f", total.shareOfAttributed())));
                }
            }
            player.sendSystemMessage(hint);
        }
    }

    /** One id per spot key, handed out sequentially and reused while the key is remembered. */
    private static int idFor(LagAggregator.HotSpot spot) {
        // The key includes the dominant type, so the same chunk with a different dominant type
        // gets a different id. The dimension part is its string form.
        String key = spot.kind() + '|' + spot.dimension() + '|' + spot.chunkX() + '|' + spot.chunkZ() + '|' + spot.typeId();
        Integer existing = SPOT_IDS.get(key);
        if (existing != null) {
            return existing;
        }
        // Keep the map bounded; spots seen again after a wipe get fresh ids.
        if (SPOT_IDS.size() > 512) {
            // The wipe runs when the map already holds more than 512 entries, just before the new
            // key is added.
            SPOT_IDS.clear();
        }
        // Because the counter is not rewound, a key seen again after a wipe gets a new, higher id
        // instead of its old one.
        int id = nextSpotId++;
        SPOT_IDS.put(key, id);
        return id;
    }

    private static String entityTypeId(EntityType<?> type) {
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // A type with no registry key is shown as "unknown".
        return key == null ? "unknown" : key.toString();
    }

    private static Component line(LagAggregator.HotSpot spot, int id) {
        // The id is zero-padded to four digits, so id 7 prints as "#L0007" and ids above 9999
        // print wider.
        return Component.translatable("tracker.lag.line",
                Component.literal(String.format("#L%04d", id)).withStyle(ChatFormatting.AQUA),
                kindLabel(spot.kind()),
                typeName(spot),
                Integer.toString(spot.count()),
                dimensionName(spot.dimension()),
                spot.x() + ", " + spot.y() + ", " + spot.z(),
                String.format("%.2f", spot.millisPerTick()),
                String.format("%.1f", spot.shareOfAttributed()));
    }

    private static Component kindLabel(String kind) {
        // The translation key is built from the kind, for example "tracker.lag.kind.entity".
        return Component.translatable("tracker.lag.kind." + kind);
    }

    /** The readable type shown in the chat line; empty for chunk entries. */
    private static Component typeName(LagAggregator.HotSpot spot) {
        if ("chunk".equals(spot.kind())) {
            // Chunk lines leave the type empty because kindLabel already names the chunk.
            return Component.empty();
        }
        return typeLabel(spot.kind(), spot.typeId());
    }

    /**
     * Shared name resolution for hot spot lines and per-type rollups: entity names from the registry, block
     * names by translation key with the raw id as fallback, and the raw id for anything else.
     */
    private static Component typeLabel(String kind, String typeId) {
        if (typeId == null) {
            return Component.literal("unknown");
        }
        if ("chunk".equals(kind)) {
            return Component.translatable("tracker.lag.kind.chunk");
        }
        Identifier identifier = Identifier.tryParse(typeId);
        // A type id that does not parse as an identifier is shown verbatim.
        if (identifier == null) {
            return Component.literal(typeId);
        }
        if ("entity".equals(kind)) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(identifier);
            if (type != null) {
                // An entity type found in the registry shows its display name; if it is not found,
                // the code falls through to the raw id.
                return type.getDescription();
            }
        } else if ("block_entity".equals(kind)) {
            // For example, "minecraft:chest" resolves through "block.minecraft.chest", and the raw
            // id is shown if no translation exists.
            return Component.translatableWithFallback("block." + identifier.getNamespace() + "."
                    + identifier.getPath(), typeId);
        }
        return Component.literal(typeId);
    }

    /** The dimension key as a translatable name, falling back to the full id string. */
    private static Component dimensionName(Object dimension) {
        if (dimension instanceof Identifier id) {
            // For example, the key "minecraft:the_nether" looks up
            // "tracker.dimension.minecraft.the_nether" and falls back to the full id.
            return Component.translatableWithFallback("tracker.dimension." + id.getNamespace() + "." + id.getPath(),
                    id.toString());
        }
        // Anything else keeps its natural string form.
        return Component.literal(String.valueOf(dimension));
    }

    private static int dimensionId(ServerLevel level) {
        // Lets all three gates key dimensions the same way, by the level's dimension identifier.
        return LagAggregator.dimensionId(level.dimension().identifier());
    }
}
