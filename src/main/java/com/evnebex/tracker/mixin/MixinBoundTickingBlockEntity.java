/*
 * Times the tick of each bound block entity: the profiler's start hook runs at method entry and
 * its end hook at every return, so the end hook receives the ticker and the block entity's level.
 */
package com.evnebex.tracker.mixin;

import com.evnebex.tracker.module.lag.LagProfiler;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 逐个方块实体记录 tick 耗时：从 tick() 的 HEAD 计到每一个 RETURN，
 * 包括提前返回的路径。
 */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public abstract class MixinBoundTickingBlockEntity {
    /**
     * Shadowed so the end hook can read the wrapped block entity's level.
     */
    @Shadow @Final private BlockEntity blockEntity;

    /**
     * With require = 1, mixin application fails if no tick method matches, rather than silently
     * not profiling.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 1)
    private void tracker$lagBlockEntityStart(CallbackInfo ci) {
        LagProfiler.blockEntityStart();
    }

    @Inject(method = "tick", at = @At("RETURN"), require = 1)
    private void tracker$lagBlockEntityEnd(CallbackInfo ci) {
        // The double cast lets the mixin pass itself as the ticking interface that the target
        // class implements.
        LagProfiler.blockEntityEnd((TickingBlockEntity) (Object) this, this.blockEntity.getLevel());
    }
}
