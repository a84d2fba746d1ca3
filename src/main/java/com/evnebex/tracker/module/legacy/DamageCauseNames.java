/*
 * Turns a damage source or an entity into a short chat component for death and drop messages.
 * shortName switches on the source's message id and maps known ids to fixed tracker.cause
 * translation keys. pickerName uses the entity's own display name. Both fall back to the
 * unknown-cause key on null input, so callers can pass whatever they receive.
 */
package com.evnebex.tracker.module.legacy;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * 把伤害来源翻译成简短的原因文本：按伤害类型的 msgId 映射到固定的翻译键，
 * 映射表里没有的直接显示 msgId 原文。
 */
public final class DamageCauseNames {

    /**
     * Only static helpers, so the private constructor keeps instances from being created.
     */
    private DamageCauseNames() {
    }

    /** 提示里用的简短原因：来源或 msgId 缺失时为「未知」。 */
    public static Component shortName(DamageSource source) {
        if (source == null) return Component.translatable("tracker.cause.unknown");
        String msgId = source.getMsgId();
        // An empty id is treated like a missing source. Any other id the switch does not list
        // reaches the default branch and is shown as is; for example, an id "drown" would appear
        // as the literal text drown.
        if (msgId == null || msgId.isEmpty()) return Component.translatable("tracker.cause.unknown");
        return switch (msgId) {
            case "inFire" -> Component.translatable("tracker.cause.in_fire");
            case "onFire" -> Component.translatable("tracker.cause.on_fire");
            case "lava" -> Component.translatable("tracker.cause.lava");
            case "hotFloor" -> Component.translatable("tracker.cause.hot_floor");
            // Ids listed together share one key, so each variant shows the same text.
            case "genericKill", "generic" -> Component.translatable("tracker.cause.generic");
            case "outOfWorld" -> Component.translatable("tracker.cause.void");
            case "cactus" -> Component.translatable("tracker.cause.cactus");
            case "stalagmite" -> Component.translatable("tracker.cause.stalagmite");
            case "sweetBerryBush" -> Component.translatable("tracker.cause.sweet_berry_bush");
            case "explosion", "explosion.player" -> Component.translatable("tracker.cause.explosion");
            case "lightningBolt" -> Component.translatable("tracker.cause.lightning");
            case "campfire" -> Component.translatable("tracker.cause.campfire");
            case "freeze" -> Component.translatable("tracker.cause.freeze");
            case "outsideBorder" -> Component.translatable("tracker.cause.world_border");
            // 没有预设翻译键的伤害类型：直接显示 msgId
            default -> Component.literal(msgId);
        };
    }

    /**
     * No mapping table is used here: a null entity gives the unknown key, and anything else gives
     * its display name.
     */
    public static Component pickerName(Entity entity) {
        if (entity == null) return Component.translatable("tracker.cause.unknown");
        return entity.getDisplayName();
    }

}
