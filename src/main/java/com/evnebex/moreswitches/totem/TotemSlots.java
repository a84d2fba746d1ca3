/*
 * Converts player inventory indices to menu slot numbers for the totem refill switch: hotbar
 * indices 0 to 8 shift into menu slots 36 to 44, and every other index passes through.
 */
package com.evnebex.moreswitches.totem;

import com.evnebex.moreswitches.config.ModSettings;

public final class TotemSlots {
    public static final int HOTBAR_START = 36;
    public static final int HOTBAR_END = 44;
    public static final int OFFHAND = 45;
    public static final int SWAP_TO_OFFHAND = 40;
    public static final int HOTBAR_SIZE = 9;

    private TotemSlots() {
    }

    public static boolean enabled() {
        return ModSettings.get().isEnabled("totem_refill");
    }

    public static int menuSlotFor(int inventoryIndex) {
        if (inventoryIndex >= 0 && inventoryIndex < HOTBAR_SIZE) {
            // Example: inventory index 3 becomes 36 + 3 = 39.
            return HOTBAR_START + inventoryIndex;
        }
        // Negative indices and indices of 9 or more come back unchanged.
        return inventoryIndex;
    }

    public static boolean isHotbar(int inventoryIndex) {
        return inventoryIndex >= 0 && inventoryIndex < HOTBAR_SIZE;
    }

    // First free hotbar slot, or the last hotbar slot when all are occupied.
    public static int stagingHotbarIndex(boolean[] hotbarOccupied) {
        for (int i = 0; i < HOTBAR_SIZE; i++) {
            // Positions past the array's end count as occupied, so an empty array yields 8.
            if (i < hotbarOccupied.length && !hotbarOccupied[i]) {
                return i;
            }
        }
        return HOTBAR_SIZE - 1;
    }
}
