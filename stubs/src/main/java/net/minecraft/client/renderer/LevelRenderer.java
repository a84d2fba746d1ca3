// Stand-in for Minecraft's level renderer: only the two choices the mod hooks, the block outline's
// colour and the packed light a block is meshed with. Nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The colour of the targeted block's outline: cyan with the high-contrast option, else faint black. */
    public int getBlockOutlineColor() {
        return Boolean.TRUE.equals(minecraft.options.highContrastBlockOutline().get()) ? 0xFF57FFE1 : 0x66000000;
    }

    /** The packed light a block is drawn with when its section's mesh is built. */
    public static int getLightCoords(Level level, BlockPos pos) {
        return LightCoordsUtil.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }
}
