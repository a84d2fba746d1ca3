/*
 * Feeds the held light into section meshes. The packed light LevelRenderer.getLightCoords samples
 * for a block while a section's mesh is built is passed through HeldLightPacker.apply at its
 * return, so the sections MovingLightModule marks dirty are rebuilt brighter around the held
 * light. apply returns the value unchanged when the switch is off or nothing brighter is held.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.client.light.HeldLightPacker;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 手持光源照亮世界：区块网格取样的光照值在返回前并入模拟亮度。 */
@Mixin(LevelRenderer.class)
public class MixinLevelRendererLight {

    /**
     * The handler is static because getLightCoords is static.
     */
    @Inject(method = "getLightCoords", at = @At("RETURN"), cancellable = true, require = 1)
    private static void moreswitches$movingLight(Level level, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(HeldLightPacker.apply(cir.getReturnValue(), pos));
    }
}
