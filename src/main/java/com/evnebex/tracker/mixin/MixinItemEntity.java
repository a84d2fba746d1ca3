/*
 * Reports three item-entity events to the legacy tracker: server-side damage, a player taking the
 * whole stack, and a merge attempt with another item entity. The damage hook runs at method entry
 * and the pickup hook just before the entity discards itself, so both come before the removal
 * hook; the merge attempt is bracketed, so a removal inside it is left to the merge hook.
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
     * Injected at the discard call, so it runs only when the player took the whole stack, not when
     * a pickup delay or a full inventory leaves the item on the ground.
     */
    @Inject(method = "playerTouch", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/item/ItemEntity;discard()V"), require = 0)
    private void tracker$onPlayerTouch(Player player, CallbackInfo ci) {
        LegacyTracker.onDropTakenByPlayer((ItemEntity) (Object) this, player);
    }

    /**
     * At entry, the tracker learns which two entities a removal during the merge belongs to.
     */
    @Inject(method = "tryToMerge", at = @At("HEAD"), require = 0)
    private void tracker$onTryToMergeStart(ItemEntity other, CallbackInfo ci) {
        LegacyTracker.onMergeStarting((ItemEntity) (Object) this, other);
    }

    /**
     * At return, the tracker sees both entities after any merge has been applied.
     */
    @Inject(method = "tryToMerge", at = @At("RETURN"), require = 0)
    private void tracker$onTryToMerge(ItemEntity other, CallbackInfo ci) {
        LegacyTracker.onMergeResolved((ItemEntity) (Object) this, other);
    }
}
