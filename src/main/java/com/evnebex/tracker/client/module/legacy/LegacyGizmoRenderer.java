/*
 * Draws world markers for the one death snapshot that LegacyHighlightState currently highlights.
 * The BEFORE_GIZMOS callback does this only when the legacy_tracking module is on, a snapshot is
 * active, it lies in the client's current dimension and a level is loaded. draw then emits gizmos
 * for that frame: a target icon at the block centre, a caption with the id and countdown, and a
 * box plus label for each listed item entity that is loaded. formatTime is shared with LegacyHud.
 */
package com.evnebex.tracker.client.module.legacy;

import com.evnebex.tracker.TrackerMod;
import com.evnebex.tracker.client.render.TargetIcon;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.LegacyNetworking;

import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

/** 在 Gizmos 管线里为当前高亮的死亡点及其掉落物画标记。 */
public final class LegacyGizmoRenderer {
    private static final int ICON_COLOR = 0xFFB469FF;
    private static final int ITEM_STROKE = 0xFFB469FF;
    private static final int TEXT_COLOR = 0xFFE3C8FF;
    /**
     * Scale passed to TargetIcon.screenConstantRadius so the icon keeps roughly the same on-screen
     * size at any distance.
     */
    private static final double ICON_SCREEN_FACTOR = 0.035;
    /**
     * Set on the first draw failure so the warning is logged once; every later failure is
     * swallowed without logging.
     */
    private static boolean warned;

    private LegacyGizmoRenderer() {}

    public static void register() {
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            if (!TrackerModules.isEnabled("legacy_tracking")) {
                return;
            }
            LegacyNetworking.DeathSnap snap = LegacyHighlightState.active();
            if (snap == null || !LegacyHighlightState.isCurrentDimension(snap)) {
                return;
            }
            Minecraft minecraft = Minecraft.getInstance();
            ClientLevel level = minecraft.level;
            if (level == null) {
                return;
            }
            try {
                draw(level, snap);
            } catch (Throwable t) {
                // 绘制出任何意外都不该把整帧渲染带崩；只警告一次。
                if (!warned) {
                    warned = true;
                    TrackerMod.LOGGER.warn("[tracker] legacy highlight could not draw; disabling it for this session", t);
                }
            }
        });
    }

    private static void draw(ClientLevel level, LegacyNetworking.DeathSnap snap) {
        // Snapshot coordinates are block coordinates, and adding 0.5 per axis centres the marker;
        // e.g. block (10, 64, -3) gives (10.5, 64.5, -2.5).
        Vec3 centre = new Vec3(snap.x() + 0.5, snap.y() + 0.5, snap.z() + 0.5);
        LocalPlayer player = Minecraft.getInstance().player;
        // 图标半径按到视点的距离换算，使其在屏幕上大小不变。
        Vec3 eye = player == null ? centre.add(0.0, 0.0, 8.0) : player.getEyePosition();
        double radius = TargetIcon.screenConstantRadius(centre, eye, ICON_SCREEN_FACTOR);

        // 画目标图标。
        TargetIcon.draw(centre, radius, eye, ICON_COLOR);

        // 死亡点上飘一行：标识 + 倒计时。
        String caption = snap.remainingTicks() > 0
                ? snap.id() + "  " + formatTime(snap.remainingTicks())
                : snap.id();
        // The caption floats 1.9 radii above the centre so it clears the icon. With remainingTicks
        // at zero or below, only the id is shown.
        Gizmos.billboardText(caption, centre.add(0.0, radius * 1.9, 0.0),
                TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.9F))
                .setAlwaysOnTop();

        // 该死亡点的掉落物：
        //   1. 用包络盒框。
        //   2. 上方飘名字。
        for (UUID uuid : snap.itemIds()) {
            // Items are resolved by UUID in the client level. Ids whose entity is not loaded, or
            // is not an ItemEntity, are skipped, so fewer boxes than ids may be drawn.
            Entity entity = level.getEntity(uuid);
            if (entity instanceof ItemEntity item) {
                // The box is grown by 0.12 on every side so the outline stands clear of the item
                // itself.
                Gizmos.cuboid(item.getBoundingBox().inflate(0.12),
                                GizmoStyle.stroke(ITEM_STROKE, 2.0F))
                        .setAlwaysOnTop();
                // Unlike the centre caption, this label always appends the countdown, so it reads
                // 0:00 once time has run out.
                String label = item.getItem().getHoverName().getString()
                        + " x" + item.getItem().getCount()
                        + "  " + formatTime(snap.remainingTicks());
                Gizmos.billboardText(label, item.position().add(0.0, 0.9, 0.0),
                                TextGizmo.Style.forColorAndCentered(TEXT_COLOR).withScale(0.85F))
                        .setAlwaysOnTop();
            }
        }
    }

    /** tick 数换成 分:秒。 */
    public static String formatTime(int ticks) {
        // Negative counts clamp to zero and partial seconds are dropped at 20 ticks per second;
        // e.g. 2459 ticks is 122 s, giving "2:02".
        int totalSeconds = Math.max(0, ticks) / 20;
        return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
