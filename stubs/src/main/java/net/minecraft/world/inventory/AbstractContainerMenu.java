// Stand-in for Minecraft's container menu: its id and click handling.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** A click on menu slot {@code slotId} with {@code button}, as the player made it. */
    public abstract void clicked(int slotId, int button, ContainerInput input, Player player);
}
