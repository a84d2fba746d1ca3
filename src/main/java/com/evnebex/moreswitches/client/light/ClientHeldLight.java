/*
 * Supplies the client-side inputs for the held-light preview: how bright the held item is, where
 * the virtual light sits, and what level a given block sees from it. Each value is computed fresh
 * on every call from the current player, crosshair hit and level; the falloff itself is delegated
 * to HeldLight. Missing client state yields 0 for the levels and null for the position.
 */
package com.evnebex.moreswitches.client.light;

import com.evnebex.moreswitches.light.HeldLight;
import com.evnebex.moreswitches.light.LightPreviewRule;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 客户端侧的手持光源 —— 发光度、光源位置与模拟亮度的取数。
 *
 * <p>只在客户端链路 import，不被 {@link HeldLight} 反向引用。
 */
public final class ClientHeldLight {

    /** 准线没命中方块时，光源悬在镜头前方的距离。 */
    private static final double AIR_OFFSET = 1.5;

    private ClientHeldLight() {}

    /**
     * 此刻手持物的发光度；开关全关则 0，不白遍历背包。
     */
    public static int emission(Minecraft mc) {
        // Checking the switches first skips the held-item lookup entirely when every preview
        // switch is off.
        if (mc == null || !LightPreviewRule.anyEnabled()) {
            return 0;
        }
        return HeldLight.heldEmission(mc.player);
    }

    /**
     * 光源此刻该挂在哪 —— 准线命中方块就落在它被命中那一面外侧的空位，
     * 没命中就悬在镜头正前。
     */
    public static Vec3 centre(Minecraft mc) {
        if (mc == null || mc.player == null || mc.level == null) {
            return null;
        }
        HitResult hit = mc.hitResult;
        // Both checks are needed: only a real block hit moves the light, while a miss falls
        // through to the in-air position. Example: hitting the top of stone at (0,64,0) puts the
        // light at (0.5,65.5,0.5); hitting tall grass there uses the grass cell itself.
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            // 命中的本就是可替换的方块 —— 光直接填进去，不占它朝外那一侧的位置。
            BlockPos target = mc.level.getBlockState(pos).canBeReplaced()
                    ? pos
                    : pos.relative(blockHit.getDirection());
            return Vec3.atCenterOf(target);
        }
        Vec3 eyes = mc.player.getEyePosition();
        // Normalizing before scaling keeps the light exactly AIR_OFFSET blocks from the eyes;
        // looking along +X from eyes at (0,65.6,0) gives (1.5,65.6,0).
        Vec3 look = mc.player.getViewVector(1.0F).normalize().scale(AIR_OFFSET);
        return eyes.add(look);
    }

    /** {@link HeldLight#simulatedLevelAt} 的客户端包装。 */
    public static int levelAt(Minecraft mc, BlockPos pos, int emission, Vec3 centre) {
        if (mc == null || mc.level == null) {
            return 0;
        }
        return HeldLight.simulatedLevelAt(mc.level, pos, emission, centre);
    }
}
