/*
 * Draws RelationState's lines as world gizmos just before gizmos render each frame. Lines are kept
 * only for the current dimension and for enabled kinds. Dragon aggro lines are kept only for the
 * dragon nearest the player's eye. Each end follows the live entity when it is loaded and
 * otherwise uses the snapshot's coordinates, and anything thrown while drawing is caught inside
 * the event.
 */
package com.evnebex.tracker.client.module.relations;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.RelationNetworking;

import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class RelationRenderer {
    /**
     * Latches after the first failure so the warning is logged once rather than every frame.
     */
    private static boolean warned;

    /**
     * Time of the previous frame; the gizmo lifetime is half the time since then, in milliseconds,
     * clamped to 1..50.
     */
    private static long lastFrameNanos;

    private static int framePersistenceMillis() {
        long now = System.nanoTime();
        // The first call assumes 16 ms. Frames 16 ms apart give 16,000,000 / 2,000,000 = 8 ms,
        // while a 200 ms stall gives 100, which is capped at 50.
        long frame = lastFrameNanos == 0L ? 16_000_000L : now - lastFrameNanos;
        lastFrameNanos = now;
        return (int) Math.max(1L, Math.min(50L, frame / 2_000_000L));
    }

    private RelationRenderer() {
    }

    public static void register() {
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            Minecraft minecraft = Minecraft.getInstance();
            ClientLevel level = minecraft.level;
            // Frame timing is skipped here too, so the first drawn frame after a pause sees a long
            // gap and gets the 50 ms cap.
            if (level == null || RelationState.lines().isEmpty()) {
                return;
            }
            try {
                draw(level);
            } catch (Throwable t) {
                if (!warned) {
                    warned = true;
                    TrackerMod.LOGGER.warn("[tracker] relation rays could not draw", t);
                }
            }
        });
    }

    private static void draw(ClientLevel level) {
        String dimension = level.dimension().identifier().toString();
        UUID chosenDragon = nearestDragonSource(level, dimension);
        int persist = framePersistenceMillis();
        for (RelationNetworking.RelationSnap line : RelationState.lines()) {
            if (!line.dimension().equals(dimension) || !enabled(line.kind())) {
                continue;
            }
            // With several dragons present, only lines from the one picked by nearestDragonSource
            // are drawn.
            if ("dragon_aggro".equals(line.kind()) && !line.source().equals(chosenDragon)) {
                continue;
            }
            Vec3 from = endpoint(level, line.source(), line.sx(), line.sy(), line.sz(), true);
            // An empty targetId marks a fixed point, which is used exactly as sent.
            Vec3 to = line.targetId().isEmpty()
                    ? new Vec3(line.tx(), line.ty(), line.tz())
                    : endpoint(level, uuid(line.targetId()), line.tx(), line.ty(), line.tz(), false);
            // Skips lines shorter than 0.1 blocks, that is a squared length under 0.01.
            if (from.distanceToSqr(to) < 0.01D) {
                continue;
            }
            Gizmos.line(from, to, RelationState.color(line.kind())).persistForMillis(persist);
        }
    }

    /**
     * Picks the line whose sent source position has the smallest squared distance from the
     * player's eye, or from the origin if there is no player. Returns null if the dimension has no
     * dragon line.
     */
    private static UUID nearestDragonSource(ClientLevel level, String dimension) {
        Vec3 eye = Minecraft.getInstance().player == null ? Vec3.ZERO
                : Minecraft.getInstance().player.getEyePosition();
        UUID best = null;
        double bestDistance = Double.MAX_VALUE;
        for (RelationNetworking.RelationSnap line : RelationState.lines()) {
            if (!"dragon_aggro".equals(line.kind()) || !line.dimension().equals(dimension)) {
                continue;
            }
            double distance = eye.distanceToSqr(line.sx(), line.sy(), line.sz());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = line.source();
            }
        }
        return best;
    }

    private static Vec3 endpoint(ClientLevel level, UUID uuid, double x, double y, double z, boolean isSource) {
        Entity entity = uuid == null ? null : level.getEntity(uuid);
        // A loaded living entity anchors the end on its body: 60% of its height for a source and
        // 50% for a target, so a 2-block-tall source starts 1.2 above its feet. A null UUID or a
        // missing or non-living entity uses the given coordinates.
        if (entity instanceof LivingEntity living) {
            return living.position().add(0.0D,
                    isSource ? living.getBbHeight() * 0.6D : living.getBbHeight() * 0.5D,
                    0.0D);
        }
        return new Vec3(x, y, z);
    }

    /**
     * Malformed text becomes null, so endpoint falls back to the sent coordinates.
     */
    private static UUID uuid(String raw) {
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean enabled(String kind) {
        // Both villager kinds share one switch, and unknown kinds are never drawn.
        return switch (kind) {
            case "villager_bed", "villager_job" -> TrackerModules.isEnabled("villager_poi_tracking");
            case "zombie_aggro" -> TrackerModules.isEnabled("zombie_aggro_tracking");
            case "dragon_aggro" -> TrackerModules.isEnabled("dragon_aggro_tracking");
            default -> false;
        };
    }

    static Component describe(String kind) {
        return Component.translatable("tracker.relation." + kind);
    }
}
