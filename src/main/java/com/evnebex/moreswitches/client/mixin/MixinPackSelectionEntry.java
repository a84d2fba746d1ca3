/*
 * Keeps the pack menu's compatibility badge consistent with MixinPackCompatibility. Under the same
 * skip-warning switch, each entry reports COMPATIBLE before its own lookup runs. The nested entry
 * type is named by its binary name, with $ separating it from the outer class.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.quiet.QuietRules;

import net.minecraft.server.packs.repository.PackCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 资源包菜单侧的兼容徽标跟判定走：开「跳过资源包格式提示」时按兼容显示，
 * 关时回落到真实判定。
 */
@Mixin(targets = "net.minecraft.client.gui.screens.packs.PackSelectionModel$EntryBase")
public class MixinPackSelectionEntry {

    @Inject(method = "getCompatibility", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$reportCompatible(CallbackInfoReturnable<PackCompatibility> cir) {
        if (QuietRules.skipResourcePackWarning()) {
            cir.setReturnValue(PackCompatibility.COMPATIBLE);
        }
    }
}
