// Stand-in for Minecraft's dropped item: ages, despawns at 6000 ticks, merges with like items (every 40 ticks),
// is picked up by players that touch it, and is destroyed by enough damage.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    /** A resting item looks for like items to merge with every this many ticks of its age. */
    private static final int MERGE_INTERVAL = 40;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public int getAge() {
        return age;
    }

    /** Who threw or dropped the item, if that entity is in this level. */
    public Entity getOwner() {
        return level().getEntity(thrower);
    }

    public void setThrower(Entity entity) {
        this.thrower = entity == null ? null : entity.getUUID();
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0) pickupDelay--;
        age++;
        if (level() instanceof ServerLevel level && age % MERGE_INTERVAL == 0) {
            for (ItemEntity other : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(0.5, 0.0, 0.5),
                    other -> other != this && other.isMergeable())) {
                if (!isMergeable()) break;
                tryToMerge(other);
            }
        }
        if (level() instanceof ServerLevel && !isRemoved() && age >= LIFETIME) discard();
    }

    private boolean isMergeable() {
        return isAlive() && !item.isEmpty() && item.getCount() < item.getMaxStackSize();
    }

    /** Two stacks of one item merge: the smaller moves into the larger as far as it fits. */
    public void tryToMerge(ItemEntity other) {
        if (isRemoved() || other.isRemoved() || item.getItem() != other.item.getItem()) return;
        if (other.item.getCount() < item.getCount()) merge(this, other);
        else merge(other, this);
    }

    private static void merge(ItemEntity into, ItemEntity from) {
        int moved = Math.min(into.item.getMaxStackSize() - into.item.getCount(), from.item.getCount());
        if (moved <= 0) return;
        into.item.grow(moved);
        from.item.shrink(moved);
        into.pickupDelay = Math.max(into.pickupDelay, from.pickupDelay);
        into.age = Math.min(into.age, from.age);
        if (from.item.isEmpty()) from.discard();
    }

    /** Without a pickup delay, the stack goes into the player's inventory as far as it fits. */
    @Override
    public void playerTouch(Player player) {
        if (!(level() instanceof ServerLevel) || pickupDelay > 0 || item.isEmpty()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    /** Damage wears the item's 5 health down; at zero it is gone. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return false;
        health -= amount;
        if (health <= 0.0F) discard();
        return true;
    }
}
