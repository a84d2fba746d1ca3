/*
 * Draws one text line per death snapshot in the current dimension, following the map order from
 * LegacyHighlightState. Lines start at (6, 6) and step down 11 pixels each. The highlighted
 * snapshot gets a marker prefix and is drawn in white, while all others use LABEL_COLOR.
 */
package com.evnebex.tracker.client.module.legacy;

import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.LegacyNetworking;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** 左上角的浅色列表：当前维度里每个仍有意义的死亡快照占一行。 */
public final class LegacyHud {
    private static final int X = 6;
    private static final int TOP = 6;
    private static final int LINE_HEIGHT = 11;
    private static final int LABEL_COLOR = 0xFF9BFF9B;
    private LegacyHud() {}

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (!TrackerModules.isEnabled("legacy_tracking") || !LegacyHighlightState.hasAnything()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        int y = TOP;
        LegacyNetworking.DeathSnap active = LegacyHighlightState.active();
        for (LegacyNetworking.DeathSnap snap : LegacyHighlightState.all()) {
            if (!LegacyHighlightState.isCurrentDimension(snap)) {
                continue;
            }
            boolean isActive = active != null && active.id().equals(snap.id());
            boolean hasItems = !snap.itemIds().isEmpty();
            // A snapshot earns a line only if it is highlighted, still lists items, or has time
            // left. One with none of these is skipped and leaves no gap.
            if (!isActive && !hasItems && snap.remainingTicks() <= 0) {
                continue;
            }
            // 活动条目前面打个三角，其余用空格对齐。
            String label = (isActive ? "▶ " : "  ") + snap.id();
            // Each suffix is optional; e.g. id "d3" with 600 ticks and two items gives "  d3  0:30
            // (2)", while an expired one shows no time.
            if (snap.remainingTicks() > 0) {
                label += "  " + LegacyGizmoRenderer.formatTime(snap.remainingTicks());
            }
            if (hasItems) {
                label += "  (" + snap.itemIds().size() + ")";
            }
            graphics.text(font, Component.literal(label), X, y, isActive ? 0xFFFFFFFF : LABEL_COLOR);
            y += LINE_HEIGHT;
        }
    }
}
