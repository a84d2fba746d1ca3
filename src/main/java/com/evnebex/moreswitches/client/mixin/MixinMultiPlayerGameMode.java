/*
 * Stops item use on the client whenever ClientFeatures.blocksItemUse rejects the player's hand.
 * Both entry points, using an item in the air and using it against a block, ask the same check
 * with the shared Minecraft instance. A rejected use returns FAIL from the start of the method, so
 * the rest of that interaction never runs.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.client.feature.ClientFeatures;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 屏蔽烟花的客户端侧触发：{@code useItem} 管对空使用，{@code useItemOn} 管对方块使用。
 * 各自 HEAD 处返回 FAIL，交互不再继续。
 */
@Mixin(MultiPlayerGameMode.class)
public class MixinMultiPlayerGameMode {

    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$blockFireworkUse(Player player, InteractionHand hand,
                                               CallbackInfoReturnable<InteractionResult> cir) {
        if (ClientFeatures.blocksItemUse(Minecraft.getInstance(), player, hand)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    /**
     * Targeting a block needs its own hook; the hit result is not examined, so only the player and
     * the hand decide the outcome.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$blockFireworkPlacement(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
                                                     CallbackInfoReturnable<InteractionResult> cir) {
        if (ClientFeatures.blocksItemUse(Minecraft.getInstance(), player, hand)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }
}
