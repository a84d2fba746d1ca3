/*
 * Intercepts packed light values as they are sampled and raises their block-light part to the
 * held-light simulation where that is brighter. Every call is counted through noteSampled, even
 * with the feature off, and only calls that actually change the value are counted through
 * noteBakedMesh.
 */
package com.evnebex.moreswitches.client.light;

import com.evnebex.moreswitches.client.feature.MovingLightModule;
import com.evnebex.moreswitches.light.LightPreviewRule;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

/**
 * 把手持光源的模拟亮度合并进打包光照值的拦截点。
 */
public final class HeldLightPacker {

    private HeldLightPacker() {}

    /**
     * 模拟亮度高于打包值里的 block 分量时，用模拟亮度替换 block 分量；否则原样返回。
     */
    public static int apply(int packed, BlockPos pos) {
        MovingLightModule.noteSampled();
        if (!LightPreviewRule.movingLightEnabled()) {
            return packed;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return packed;
        }
        int emission = ClientHeldLight.emission(mc);
        if (emission <= 0) {
            return packed;
        }

        Vec3 centre = ClientHeldLight.centre(mc);
        int simulated = ClientHeldLight.levelAt(mc, pos, emission, centre);
        // Only the block component is replaced; sky light is kept. A packed block level of 3 with
        // simulated 10 becomes 10, while simulated 2 leaves 3.
        if (simulated > 0 && simulated > LightCoordsUtil.block(packed)) {
            MovingLightModule.noteBakedMesh();
            return LightCoordsUtil.withBlock(packed, simulated);
        }
        return packed;
    }
}
