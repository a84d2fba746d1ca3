/*
 * Draws a cyan number on the HUD over each surface block near the player whose block light the
 * held light would raise, showing the level it would reach. register records the switch state and
 * adds renderHud to the HUD once. Each frame, renderHud exits unless the switch and
 * LightPreviewRule allow it and a light is held. Otherwise collect scans a cube around the light
 * centre. It keeps surface blocks that would get brighter and that project onto the screen, and
 * sorts them by distance from the eye. Only the nearest MAX_NUMBERS entries are drawn.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.light.ClientHeldLight;
import com.evnebex.moreswitches.light.LightFalloff;
import com.evnebex.moreswitches.light.LightPreviewRule;
import com.evnebex.moreswitches.light.ScreenProjection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Shows, above nearby surface blocks, the block light level the held light would give them, wherever
 * that is brighter than their current block light.
 *
 * <p>This is client rendering and maths only. Positions are scanned within the held light's reach and
 * sorted nearest first so the label budget keeps what is closest to the camera. A position is only
 * numbered if projection puts it on screen and the held light actually raises its level.
 */
public final class LightPreviewOverlay implements ClientFeature {

    private static final int CYAN = 0xFF00E5E5;
    /** The budget: a dense area can have far more positions in reach than the HUD can label legibly. */
    private static final int MAX_NUMBERS = 320;

    private boolean active;

    @Override
    public void register(final String switchId) {
        this.active = enabled(switchId);
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}", "moreswitchtracker", "light_preview", this.active ? "on" : "off");
        // hudRegistered is static, so the HUD element is added only once per game, even if
        // register runs on several instances; the element stays bound to the first instance that
        // registered.
        if (!hudRegistered) {
            hudRegistered = true;
            HudElementRegistry.addLast(MoreSwitchesMod.id("light_preview"), this::renderHud);
        }
    }

    private static boolean hudRegistered;

    @Override
    public void onEnabledChanged(final boolean enabled) {
        if (this.active == enabled) {
            return;
        }
        this.active = enabled;
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}", "moreswitchtracker", "light_preview", enabled);
    }

    public void renderHud(final GuiGraphicsExtractor graphics, final DeltaTracker delta) {
        if (!this.active || !LightPreviewRule.previewEnabled()) {
            return;
        }
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;

        final int emission = ClientHeldLight.emission(minecraft);
        // Zero or negative emission means the held item gives no light, so there is nothing to
        // preview.
        if (emission <= 0) return;
        final Vec3 centre = ClientHeldLight.centre(minecraft);
        if (centre == null) return;

        // The partial tick interpolates the eye position and view direction between ticks, so
        // labels stay attached to blocks while the camera moves.
        final float tickDelta = delta.getGameTimeDeltaPartialTick(false);
        final Vec3 eye = minecraft.player.getEyePosition(tickDelta);
        final Vec3 look = minecraft.player.getViewVector(tickDelta);
        final double fovDegrees = minecraft.options.fov().get();
        final int screenWidth = graphics.guiWidth();
        final int screenHeight = graphics.guiHeight();

        final List<Entry> entries = collect(minecraft, centre, emission, eye, look, fovDegrees, screenWidth, screenHeight);

        for (final Entry entry : entries) {
            final String text = Integer.toString(entry.level());
            final int textWidth = minecraft.font.width(text);
            // The label is centred on the projected point by shifting it left by half its width: a
            // text 12 pixels wide at x = 100.4 starts at 100 - 6 = 94.
            graphics.text(minecraft.font, text,
                    (int) Math.round(entry.point().x()) - textWidth / 2,
                    (int) Math.round(entry.point().y()), CYAN);
        }
    }

    /**
     * Finds the positions the held light brightens, with their on-screen position, nearest first.
     */
    private static List<Entry> collect(final Minecraft minecraft, final Vec3 centre, final int emission,
                                       final Vec3 eye, final Vec3 look, final double fovDegrees,
                                       final int screenWidth, final int screenHeight) {
        final int reach = LightFalloff.reach(emission);
        final BlockPos origin = BlockPos.containing(centre);
        final List<Entry> entries = new ArrayList<>();

        // The scan is a cube of side 2 * reach + 1 around the block that holds the light centre. A
        // reach of 7 visits 15 * 15 * 15 = 3375 positions every frame, each with block lookups.
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    final BlockPos pos = origin.offset(dx, dy, dz);
                    if (!isLabelled(minecraft, pos)) {
                        continue;
                    }
                    final int simulated = ClientHeldLight.levelAt(minecraft, pos, emission, centre);
                    // A simulated level of zero means the light does not reach that block at all.
                    if (simulated <= 0) continue;
                    // Only positions the held light would make brighter get a number. The light
                    // already there is read in the open space above, since an opaque block holds none.
                    if (minecraft.level.getBrightness(LightLayer.BLOCK, pos.above()) >= simulated) continue;

                    // The label is anchored at the centre of the block's top face (x and z plus
                    // 0.5, y plus 1), which is the face left open by the air above.
                    final ScreenProjection.Point point = ScreenProjection.project(
                            eye.x, eye.y, eye.z, look.x, look.y, look.z,
                            pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                            fovDegrees, screenWidth, screenHeight);
                    if (!ScreenProjection.onScreen(point, screenWidth, screenHeight, 24)) {
                        continue;
                    }
                    // The distance is measured from the eye to the block centre and kept squared,
                    // which orders positions the same as the real distance without a square root.
                    entries.add(new Entry(point, simulated, eye.distanceToSqr(Vec3.atCenterOf(pos))));
                }
            }
        }

        entries.sort(Comparator.comparingDouble(Entry::distanceSqr));
        // subList returns a view onto the sorted list that keeps the nearest MAX_NUMBERS entries;
        // at or below the limit the full list is returned.
        return entries.size() > MAX_NUMBERS ? entries.subList(0, MAX_NUMBERS) : entries;
    }

    /**
     * Whether a position is a loaded, non-air block with air above it, i.e. a surface that gets a label.
     */
    private static boolean isLabelled(final Minecraft minecraft, final BlockPos pos) {
        // isLoaded is checked first, so block states are only read in loaded chunks.
        return minecraft.level.isLoaded(pos)
                && !minecraft.level.getBlockState(pos).isAir()
                && minecraft.level.getBlockState(pos.above()).isAir();
    }

    /**
     * One label: where to draw it, the number to draw, and its squared distance from the eye,
     * which is used only for sorting.
     */
    private record Entry(ScreenProjection.Point point, int level, double distanceSqr) {
    }
}
