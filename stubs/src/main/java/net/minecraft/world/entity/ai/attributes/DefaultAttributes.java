// Stand-in for Minecraft's default attributes per living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private DefaultAttributes() {}

    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = Map.of(
            EntityType.PLAYER, maxHealth(20),
            EntityType.ZOMBIE, maxHealth(20),
            EntityType.VILLAGER, maxHealth(20),
            EntityType.WANDERING_TRADER, maxHealth(20),
            EntityType.ENDER_DRAGON, maxHealth(200));

    private static AttributeSupplier maxHealth(double value) {
        return new AttributeSupplier(Map.of(Attributes.MAX_HEALTH, value));
    }

    /** The defaults of the type, or null for a type without attributes. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }
}
