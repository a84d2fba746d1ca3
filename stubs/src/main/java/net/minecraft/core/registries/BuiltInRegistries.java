// Stand-in for Minecraft's built-in registries: only the ones the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    /**
     * Unknown ids give null here, while Minecraft's defaulted item registry gives air.
     */
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        for (EntityType<?> type : EntityType.values()) ENTITY_TYPE.register(type.id(), type);
        for (Item item : Items.values()) ITEM.register(item.id(), item);
    }
}
