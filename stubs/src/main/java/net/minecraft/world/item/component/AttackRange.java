// Stand-in for Minecraft's attack range component: only what the mod calls.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.LivingEntity;

/** The distances, in blocks from the eye, between which an attack reaches. */
public record AttackRange(float minRange, float maxRange) {
    public float effectiveMinRange(LivingEntity attacker) {
        return minRange;
    }

    public float effectiveMaxRange(LivingEntity attacker) {
        return maxRange;
    }
}
