/*
 * Brackets two server-level tick methods with profiler start and end calls: one tick of a single
 * entity and one tick of a chunk. Each start hook takes no arguments. The matching end hook passes
 * the level plus the entity or chunk just ticked.
 */
package com.evnebex.tracker.mixin;

import com.evnebex.tracker.module.lag.LagProfiler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 逐实体/逐区块的 tick 耗时统计。 */
@Mixin(ServerLevel.class)
public abstract class MixinServerLevel {

    /**
     * require = 1 on all four hooks makes mixin application fail if either target method cannot be
     * matched.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), require = 1)
    private void tracker$lagEntityStart(Entity entity, CallbackInfo ci) {
        LagProfiler.entityStart();
    }

    /**
     * A return injection covers every return path, including early ones.
     */
    @Inject(method = "tickNonPassenger", at = @At("RETURN"), require = 1)
    private void tracker$lagEntityEnd(Entity entity, CallbackInfo ci) {
        LagProfiler.entityEnd((ServerLevel) (Object) this, entity);
    }

    @Inject(method = "tickChunk", at = @At("HEAD"), require = 1)
    private void tracker$lagChunkStart(LevelChunk chunk, int randomTickSpeed, CallbackInfo ci) {
        LagProfiler.chunkStart();
    }

    /**
     * The random tick speed appears only to match the target signature and is not passed on.
     */
    @Inject(method = "tickChunk", at = @At("RETURN"), require = 1)
    private void tracker$lagChunkEnd(LevelChunk chunk, int randomTickSpeed, CallbackInfo ci) {
        LagProfiler.chunkEnd((ServerLevel) (Object) this, chunk);
    }
}
