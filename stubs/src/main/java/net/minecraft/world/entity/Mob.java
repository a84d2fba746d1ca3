// Stand-in for Minecraft's mob: a target and item pickup. No AI.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean canPickUpLoot;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** A mob that may pick up loot and has an empty main hand takes an item entity it touches. */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level) || !canPickUpLoot || !isAlive()) return;
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0))) {
            if (!getMainHandItem().isEmpty()) return;
            if (!item.isRemoved() && !item.getItem().isEmpty() && !item.hasPickUpDelay()) {
                pickUpItem(level, item);
            }
        }
    }

    /** Takes the item entity's stack into the main hand; the item entity goes away. */
    protected void pickUpItem(ServerLevel level, ItemEntity item) {
        setItemInHand(InteractionHand.MAIN_HAND, item.getItem().copy());
        item.discard();
    }
}
