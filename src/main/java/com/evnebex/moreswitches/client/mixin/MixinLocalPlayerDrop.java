/*
 * Stops the client from dropping the held item while DropKeyRule.blocksDrop() is true by
 * cancelling MultiPlayerGameMode.dropItem at its start. Single-item and whole-stack drops are both
 * cancelled, since the dropStack flag is never inspected.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.drop.DropKeyRule;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 屏蔽「丢弃当前物品」：在 {@code MultiPlayerGameMode#dropItem} 入口直接取消。
 */
@Mixin(MultiPlayerGameMode.class)
public class MixinLocalPlayerDrop {

    @Inject(method = "dropItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$blockDrop(LocalPlayer player, boolean dropStack, CallbackInfo ci) {
        if (DropKeyRule.blocksDrop()) {
            ci.cancel();
        }
    }
}
