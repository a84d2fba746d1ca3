/*
 * Sends each mob item pickup to two trackers at the start of the pickup call, before the item is
 * taken.
 */
package com.evnebex.tracker.mixin;

import com.evnebex.tracker.module.legacy.LegacyTracker;
import com.evnebex.tracker.module.persistent.PickedMobTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports item pickups by mobs to the legacy and picked-mob trackers. */
@Mixin(Mob.class)
public abstract class MixinMob {
    /**
     * With require = 1, mixin application fails if pickUpItem cannot be matched.
     */
    @Inject(method = "pickUpItem", at = @At("HEAD"), require = 1)
    private void tracker$onPickUpItem(ServerLevel level, ItemEntity item, CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        // The legacy tracker is always notified first, then the picked-mob tracker, both with the
        // same mob and item.
        LegacyTracker.onDropTakenByMob(item, mob);
        PickedMobTracker.onPickup(mob, level, item);
    }
}
