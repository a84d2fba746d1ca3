// Stand-in for Minecraft's item: id, stack size and the data components it carries.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final int maxStackSize;
    private final Set<DataComponentType<?>> components;

    public Item(Identifier id, int maxStackSize, DataComponentType<?>... components) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.components = Set.of(components);
    }

    public Identifier id() {
        return id;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public boolean hasComponent(DataComponentType<?> type) {
        return components.contains(type);
    }

    /** The translation key of the item's name, e.g. {@code item.minecraft.diamond_sword}. */
    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }
}
