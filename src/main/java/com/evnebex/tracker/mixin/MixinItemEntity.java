/*
 * Reports three item-entity events to the legacy tracker: server-side damage, contact with a
 * player, and the end of a merge attempt with another item entity. The damage and touch hooks run
 * at method entry, before vanilla can change or remove the entity; the merge hook runs afterwards.
 * Every injection uses require = 0, so a missing target only drops that event.
 */
package com.evnebex.tracker.mixin;

import com.evnebex.tracker.module.legacy.LegacyTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hooks item-entity damage, player pickup, and merging logic on the Minecraft server. */
@Mixin(ItemEntity.class)
public abstract class MixinItemEntity {
    /**
     * Reached on every hurt call, whatever the result, which is left unchanged.
     */
    @Inject(method = "hurtServer", at = @At("HEAD"), require = 0)
    private void tracker$onHurtServer(
            ServerLevel level, DamageSource damageSource, float amount, CallbackInfoReturnable<Boolean> cir) {
        LegacyTracker.onDropDamaged((ItemEntity) (Object) this, damageSource);
    }

    /**
     * Injected at entry, so it runs whether or not the pickup then succeeds.
     */
    @Inject(method = "playerTouch", at = @At("HEAD"), require = 0)
    private void tracker$onPlayerTouch(Player player, CallbackInfo ci) {
        LegacyTracker.onDropTakenByPlayer((ItemEntity) (Object) this, player);
    }

    /**
     * At return, the tracker sees both entities after any merge has been applied.
     */
    @Inject(method = "tryToMerge", at = @At("RETURN"), require = 0)
    private void tracker$onTryToMerge(ItemEntity other, CallbackInfo ci) {
        LegacyTracker.onMergeResolved((ItemEntity) (Object) this, other);
    }
}
