/*
 * Decides per entity whether the attack-range highlight should make it glow. The switch must be on
 * in ModSettings. canReach then checks the local player, the target and the main-hand weapon, and
 * compares the eye-to-box distance with the weapon's range. No state is kept; each call reads the
 * current client.
 */
package com.evnebex.moreswitches.client.attackrange;

import com.evnebex.moreswitches.config.ModSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.AttackRange;

/**
 * Decides whether the attack-range highlight switch should glow a given entity, i.e. whether the
 * entity lies within your weapon's attack range.
 *
 * <p>We call {@link AttackRange#effectiveMinRange} / {@link AttackRange#effectiveMaxRange} with the
 * current player and compare the target's distance along its bounding box to your eye position.
 *
 * <p>Only hostile mobs glow, and only while the player holds a melee weapon.
 */
public final class AttackRangeHighlight {

    /**
     * Shrinks the effective range by a hair so an entity sitting exactly on a threshold never flickers
     * between "reachable" and "not". Distances are in blocks.
     */
    public static final double SAFETY_MARGIN = 0.05;

    private AttackRangeHighlight() {
    }

    /**
     * Whether {@code entity} should currently glow for the attack-range switch.
     */
    public static boolean shouldGlow(Entity entity) {
        // The setting is checked first, so nothing about the world is read while the switch is
        // off.
        if (!ModSettings.get().attackRangeHighlight()) {
            return false;
        }
        return canReach(entity);
    }

    private static boolean canReach(Entity entity) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return false;
        }
        // Only hostile targets glow.
        if (!(entity instanceof Mob) || !(entity instanceof Enemy)) {
            return false;
        }
        if (entity == player || entity.isRemoved() || !entity.isAlive()) {
            return false;
        }
        // Level instances are compared by identity, so a target still held from another level
        // never glows.
        if (entity.level() != minecraft.level) {
            return false;
        }
        // A spectator or a dead player never attacks.
        if (player.isSpectator() || !player.isAlive()) {
            return false;
        }
        // Without a melee weapon in the main hand there is no range to show.
        ItemStack weapon = player.getMainHandItem();
        if (!isMeleeWeapon(weapon)) {
            return false;
        }
        AttackRange range = player.getAttackRangeWith(weapon);
        // The distance runs to the nearest point of the target's bounding box, not its centre. The
        // square root puts it in blocks so it can be compared with the range values.
        double distance = Math.sqrt(entity.getBoundingBox().distanceToSqr(player.getEyePosition()));
        // The margin narrows the band at both ends. With a min of 0 and a max of 3, a target
        // counts only from 0.05 to 2.95 blocks.
        return distance <= range.effectiveMaxRange(player) - SAFETY_MARGIN
                && distance >= range.effectiveMinRange(player) + SAFETY_MARGIN;
    }

    /**
     * Whether the stack is a non-empty item carrying the {@code WEAPON} component.
     */
    private static boolean isMeleeWeapon(ItemStack stack) {
        return !stack.isEmpty()
                && stack.has(DataComponents.WEAPON);
    }
}
