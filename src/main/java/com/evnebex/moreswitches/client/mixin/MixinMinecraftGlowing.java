/*
 * Lets the attack-range highlight make entities glow. At the start of
 * Minecraft.shouldEntityAppearGlowing, an entity that AttackRangeHighlight.shouldGlow accepts is
 * answered true at once. Every other entity, and every call while the switch is off, gets the
 * game's own answer, so glowing from other causes is kept.
 */
package com.evnebex.moreswitches.client.mixin;

import com.evnebex.moreswitches.client.attackrange.AttackRangeHighlight;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 攻击距离高亮：武器够得着的敌对生物在客户端显示为发光。 */
@Mixin(Minecraft.class)
public class MixinMinecraftGlowing {

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true, require = 1)
    private void moreswitches$attackRangeGlow(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (AttackRangeHighlight.shouldGlow(entity)) {
            cir.setReturnValue(true);
        }
    }
}
