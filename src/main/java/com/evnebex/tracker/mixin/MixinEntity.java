/*
 * Tells the legacy tracker about every item entity removal, with its reason, before the entity's
 * own removal logic runs.
 */
package com.evnebex.tracker.mixin;

import com.evnebex.tracker.module.legacy.LegacyTracker;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports item entity removals to the legacy tracker. */
@Mixin(Entity.class)
public abstract class MixinEntity {
    /**
     * With require = 0, a missing target is tolerated and item removals simply go unreported.
     */
    @Inject(method = "remove", at = @At("HEAD"), require = 0)
    private void tracker$onRemove(Entity.RemovalReason reason, CallbackInfo ci) {
        // The hook applies to every entity type, so this filter keeps non-item entities away from
        // the tracker.
        if ((Object) this instanceof ItemEntity item) {
            LegacyTracker.onDropRemoved(item, reason);
        }
    }
}
