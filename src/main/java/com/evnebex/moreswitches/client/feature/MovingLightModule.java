/*
 * Makes world rendering follow the light held by the player by marking the render sections around
 * the light dirty from a client end-tick hook. Each tick reads the light centre and emission from
 * ClientHeldLight. A move into a new block rebuilds at once, while staying in one block rebuilds
 * only after STATIONARY_REFRESH_TICKS counted ticks, and every rebuild is followed by a cooldown
 * of REBUILD_INTERVAL_TICKS ticks. When the light disappears, the area around the last centre is
 * rebuilt once. The static counters feed an optional debug log line.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.ClientTickHook;
import com.evnebex.moreswitches.client.light.ClientHeldLight;
import com.evnebex.moreswitches.light.LightFalloff;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps held light following the player.
 *
 * <p>The module marks the render sections within the held light's reach dirty so they are rebuilt, and
 * spaces those rebuilds out: every few ticks while the light moves, and only occasionally while it stays
 * in the same block.
 */
public final class MovingLightModule implements ClientFeature {

    private static final int REBUILD_INTERVAL_TICKS = 2;
    private static final String DEBUG_PROPERTY = "moreswitches.debugLight";
    private static final long REPORT_INTERVAL_MILLIS = 3000L;

    /**
     * Static counters shared by all instances. noteBakedMesh and noteSampled are the only ways to
     * raise the first two, and nothing resets them, so the report shows running totals.
     */
    private static int bakedMeshes;
    private static int sampledMeshes;
    private static int dirtyRanges;
    private static long lastReport;

    public static void noteBakedMesh() {
        bakedMeshes++;
    }

    public static void noteSampled() {
        sampledMeshes++;
    }

    private boolean active;
    private int cooldown;
    private BlockPos lastCentre;
    /** Ticks the light centre has stayed in the same block. */
    private int sameCentreTicks;
    /** While the light centre stays in one block, rebuild only after this many ticks. */
    private static final int STATIONARY_REFRESH_TICKS = 20;

    @Override
    public void register(final String switchId) {
        this.active = enabled(switchId);
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}", "moreswitchtracker", "moving_light", this.active ? "on" : "off");
        ClientTickHook.onEndTick(this::tick);
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
        if (this.active == enabled) {
            return;
        }
        this.active = enabled;
        // Clearing lastCentre and cooldown makes the first tick after re-enabling rebuild at once,
        // since a null lastCentre never equals the current block.
        this.lastCentre = null;
        this.cooldown = 0;
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}", "moreswitchtracker", "moving_light", enabled);
    }

    private void tick(final Minecraft client) {
        if (!this.active || client.level == null || client.player == null) {
            return;
        }
        final Vec3 centre = ClientHeldLight.centre(client);
        final int emission = ClientHeldLight.emission(client);
        if (centre == null || emission <= 0) {
            // Nothing held: rebuild around the last centre once, then stay idle.
            if (this.lastCentre != null) {
                invalidate(client, this.lastCentre, LightFalloff.reach(14));
                this.lastCentre = null;
            }
            return;
        }

        // After a rebuild the next two ticks are skipped, so while the light keeps moving,
        // rebuilds happen at most every third tick.
        if (this.cooldown > 0) {
            this.cooldown--;
            return;
        }

        final BlockPos current = BlockPos.containing(centre);
        // sameCentreTicks starts again at every rebuild, on a move into a different block or a
        // stationary refresh, and it counts only ticks that get past the cooldown. While the
        // centre stays in one block, a rebuild comes every 2 cooldown ticks plus 20 counted ticks,
        // 22 ticks in all.
        if (current.equals(this.lastCentre)) {
            this.sameCentreTicks++;
            if (this.sameCentreTicks < STATIONARY_REFRESH_TICKS) {
                return;
            }
        }
        this.sameCentreTicks = 0;

        invalidate(client, current, LightFalloff.reach(emission));
        this.lastCentre = current;
        this.cooldown = REBUILD_INTERVAL_TICKS;
        report(emission, centre);
    }

    /**
     * Marks every render section within {@code reach} of {@code centre} dirty, plus the centre's section
     * and its neighbours.
     */
    private static void invalidate(final Minecraft client, final BlockPos centre, final int reach) {
        if (client.level == null) {
            return;
        }
        // Block coordinates become section coordinates by floored division by 16: a centre at x =
        // 100 with reach 7 spans blocks 93 to 107, which is sections 5 to 6.
        final int minX = SectionPos.blockToSectionCoord(centre.getX() - reach);
        final int minY = SectionPos.blockToSectionCoord(centre.getY() - reach);
        final int minZ = SectionPos.blockToSectionCoord(centre.getZ() - reach);
        final int maxX = SectionPos.blockToSectionCoord(centre.getX() + reach);
        final int maxY = SectionPos.blockToSectionCoord(centre.getY() + reach);
        final int maxZ = SectionPos.blockToSectionCoord(centre.getZ() + reach);
        client.level.setSectionRangeDirty(minX, minY, minZ, maxX, maxY, maxZ);
        // The centre's section and its neighbours are marked in addition to the range.
        client.level.setSectionDirtyWithNeighbors(
                SectionPos.blockToSectionCoord(centre.getX()),
                SectionPos.blockToSectionCoord(centre.getY()),
                SectionPos.blockToSectionCoord(centre.getZ()));
        dirtyRanges++;
    }

    private static void report(final int emission, final Vec3 centre) {
        // Boolean.getBoolean reads a JVM system property, so the debug line appears only when the
        // game is started with that property set to true.
        if (!Boolean.getBoolean(DEBUG_PROPERTY)) {
            return;
        }
        final long now = System.currentTimeMillis();
        // lastReport starts at zero, so the first report goes out at once; later ones wait at
        // least three seconds.
        if (now - lastReport < REPORT_INTERVAL_MILLIS) {
            return;
        }
        lastReport = now;
        MoreSwitchesMod.LOGGER.info("[light-move] emission={} centre={},{},{} dirtyRanges={} sampled={} bakedMeshes={}",
                emission, String.format("%.1f", centre.x), String.format("%.1f", centre.y), String.format("%.1f", centre.z),
                dirtyRanges, sampledMeshes, bakedMeshes);
    }
}
