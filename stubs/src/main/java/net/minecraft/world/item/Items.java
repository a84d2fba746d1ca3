// Stand-in for Minecraft's items: the ones the mod names, and a few plain ones for the host.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item AIR = new BlockItem(Blocks.AIR, 64);
    public static final Item FIREWORK_ROCKET = new Item(Identifier.withDefaultNamespace("firework_rocket"), 64);
    public static final Item TOTEM_OF_UNDYING = new Item(Identifier.withDefaultNamespace("totem_of_undying"), 1);
    public static final Item DIAMOND_SWORD = new Item(Identifier.withDefaultNamespace("diamond_sword"), 1,
            DataComponents.WEAPON);
    public static final Item TORCH = new BlockItem(Blocks.TORCH, 64);

    /** Host: every item above, for the item registry. */
    public static List<Item> values() {
        return List.of(AIR, FIREWORK_ROCKET, TOTEM_OF_UNDYING, DIAMOND_SWORD, TORCH);
    }
}
