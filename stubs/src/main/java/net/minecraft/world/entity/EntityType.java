// Stand-in for Minecraft's entity types: the ones the mod names or a run needs, with their sizes.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final List<EntityType<?>> VALUES = new ArrayList<>();

    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6F, 1.95F);
    public static final EntityType<WanderingTrader> WANDERING_TRADER =
            register("wandering_trader", WanderingTrader::new, 0.6F, 1.95F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F);

    private final Identifier id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(Identifier id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(Identifier.withDefaultNamespace(path), factory, width, height);
        VALUES.add(type);
        return type;
    }

    /** Host: every type above, for the entity type registry. */
    public static List<EntityType<?>> values() {
        return List.copyOf(VALUES);
    }

    public Identifier id() {
        return id;
    }

    /** Host: a new entity of this type in the level (not yet added to it). */
    public T create(Level level) {
        // PLAYER is registered with no factory, so creating it throws here, where Minecraft's
        // player type has a factory that gives null.
        if (factory == null) throw new UnsupportedOperationException("Can't create " + id + " this way");
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    /** The translated name of the type. */
    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    /** The id's path, e.g. {@code zombie}. */
    public String toShortString() {
        return id.getPath();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
