/*
 * Draws the world health bar on the HUD. register adds renderHud to the HUD once. Each frame,
 * renderHud rereads ModSettings: with the display off it draws nothing; otherwise every living mob
 * within RANGE of the eye whose category is switched on has its head point projected, and where
 * that lands on screen it gets a bar (scaled by the size factor) and/or "health/max" numbers above
 * it. Monsters are Enemy mobs, villagers are villagers and wandering traders, golems and animals
 * their base classes; other living entities, and the player, get nothing.
 */
package com.evnebex.moreswitches.client.healthbar;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.config.HealthBarCategory;
import com.evnebex.moreswitches.config.HealthBarDisplay;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.light.ScreenProjection;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.phys.Vec3;

/**
 * The health bar over nearby mobs, as configured on the settings screen's Health tab.
 */
public final class HealthBarOverlay {

    /** Only mobs this close to the eye, in blocks, get a bar. */
    private static final double RANGE = 24.0;
    /** How far above the top of the mob's box the head point sits. */
    private static final double HEAD_OFFSET = 0.5;
    /** Bar size at the medium preset, in GUI pixels. */
    private static final int BAR_WIDTH = 30;
    private static final int BAR_HEIGHT = 4;
    private static final int BACKGROUND = 0xC0000000;
    private static final int HEALTH_HIGH = 0xFF3ED94A;
    private static final int HEALTH_MID = 0xFFE8C53A;
    private static final int HEALTH_LOW = 0xFFE8453A;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private static boolean registered;

    private HealthBarOverlay() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        HudElementRegistry.addLast(MoreSwitchesMod.id("health_bar"), HealthBarOverlay::renderHud);
        MoreSwitchesMod.LOGGER.info("[{}] health bar overlay registered", MoreSwitchesMod.MOD_ID);
    }

    private static void renderHud(final GuiGraphicsExtractor graphics, final DeltaTracker delta) {
        final ModSettings settings = ModSettings.get();
        final HealthBarDisplay display = settings.healthBarDisplay();
        if (!display.showsBar() && !display.showsNumbers()) {
            return;
        }
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;

        final float tickDelta = delta.getGameTimeDeltaPartialTick(false);
        final Vec3 eye = minecraft.player.getEyePosition(tickDelta);
        final Vec3 look = minecraft.player.getViewVector(tickDelta);
        final double fovDegrees = minecraft.options.fov().get();
        final int screenWidth = graphics.guiWidth();
        final int screenHeight = graphics.guiHeight();
        final float factor = settings.healthBarSize().factor();
        final int barWidth = Math.max(4, Math.round(BAR_WIDTH * factor));
        final int barHeight = Math.max(2, Math.round(BAR_HEIGHT * factor));

        for (final Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living) || entity == minecraft.player || !entity.isAlive()) {
                continue;
            }
            final HealthBarCategory category = categoryOf(entity);
            if (category == null || !settings.isHealthBarEnabled(category)) {
                continue;
            }
            final Vec3 head = entity.position().add(0.0, entity.getBbHeight() + HEAD_OFFSET, 0.0);
            if (eye.distanceToSqr(head) > RANGE * RANGE) {
                continue;
            }
            final ScreenProjection.Point point = ScreenProjection.project(
                    eye.x, eye.y, eye.z, look.x, look.y, look.z,
                    head.x, head.y, head.z,
                    fovDegrees, screenWidth, screenHeight);
            if (!ScreenProjection.onScreen(point, screenWidth, screenHeight, 0)) {
                continue;
            }
            final int centreX = (int) Math.round(point.x());
            final int barTop = (int) Math.round(point.y());
            final float max = living.getMaxHealth();
            final float health = Math.max(0.0f, Math.min(living.getHealth(), max));
            if (display.showsBar()) {
                drawBar(graphics, centreX - barWidth / 2, barTop, barWidth, barHeight, max > 0.0f ? health / max : 0.0f);
            }
            if (display.showsNumbers()) {
                // Rounded up, so a mob with 0.5 health left shows 1 rather than 0.
                final String text = (int) Math.ceil(health) + "/" + (int) Math.ceil(max);
                final int textWidth = minecraft.font.width(text);
                // With the bar shown the numbers sit one line above it; alone they take its place.
                final int textY = display.showsBar() ? barTop - minecraft.font.lineHeight - 1 : barTop;
                graphics.text(minecraft.font, text, centreX - textWidth / 2, textY, TEXT_COLOR);
            }
        }
    }

    /** A dark frame with the filled share in green, yellow or red. */
    private static void drawBar(final GuiGraphicsExtractor graphics, final int left, final int top,
                                final int width, final int height, final float share) {
        graphics.fill(left - 1, top - 1, left + width + 1, top + height + 1, BACKGROUND);
        final int filled = Math.round(width * share);
        if (filled <= 0) {
            return;
        }
        final int color = share > 0.5f ? HEALTH_HIGH : share > 0.25f ? HEALTH_MID : HEALTH_LOW;
        graphics.fill(left, top, left + filled, top + height, color);
    }

    /** The Health tab category of a mob, or null when it belongs to none. */
    private static HealthBarCategory categoryOf(final Entity entity) {
        if (entity instanceof Enemy) {
            return HealthBarCategory.MONSTER;
        }
        if (entity instanceof Villager || entity instanceof WanderingTrader) {
            return HealthBarCategory.VILLAGER;
        }
        if (entity instanceof AbstractGolem) {
            return HealthBarCategory.GOLEM;
        }
        if (entity instanceof Animal) {
            return HealthBarCategory.ANIMAL;
        }
        return null;
    }
}
