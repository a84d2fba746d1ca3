// Stand-in for Minecraft's container click kinds: only the one the mod uses.
package net.minecraft.world.inventory;

public enum ContainerInput {
    /** Swaps the clicked slot with a hotbar slot (button 0-8) or the off hand (button 40). */
    SWAP
}
