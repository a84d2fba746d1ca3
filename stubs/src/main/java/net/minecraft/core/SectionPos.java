// Stand-in for Minecraft's section position helpers: only what the mod calls.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    /** The 16-block section holding the block coordinate (floor division). */
    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
