// Stand-in for Minecraft's player: name, inventory and menus, cooldowns, item pickup, death drops.
package net.minecraft.world.entity.player;

import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private static final Random DROP_SCATTER = new Random();

    private final String name;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** The menu the player has open; their own inventory when none. */
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, UUID uuid, String name) {
        this(level, uuid, name, new Inventory());
    }

    /** A player that shares {@code inventory} (the client's copy of a server player). */
    protected Player(Level level, UUID uuid, String name, Inventory inventory) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        this.inventory = inventory;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /** The eyes sit 1.62 blocks above the feet. */
    public Vec3 getEyePosition() {
        return new Vec3(getX(), getY() + 1.62, getZ());
    }

    /** No movement between ticks here, so the partial tick changes nothing. */
    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** The main hand is the selected hotbar slot, the off hand slot 40. */
    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    /** The reach of an attack with the item: the player's 3-block interaction range. */
    public AttackRange getAttackRangeWith(ItemStack stack) {
        return new AttackRange(0.0F, 3.0F);
    }

    /** Counts cooldowns down; on the server, a living player touches what its box (grown by 1, 0.5, 1) reaches. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel level && isAlive() && !isSpectator()) {
            for (Entity entity : level.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (entity != this && !entity.isRemoved()) entity.playerTouch(this);
            }
        }
    }

    /** The whole inventory falls within a quarter block of the player, owned by it, not to be picked up for 40 ticks. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            inventory.setItem(slot, ItemStack.EMPTY);
            ItemEntity item = new ItemEntity(level, getX() + (DROP_SCATTER.nextDouble() - 0.5) / 2, getY() + 0.3,
                    getZ() + (DROP_SCATTER.nextDouble() - 0.5) / 2, stack);
            item.setPickUpDelay(40);
            item.setThrower(this);
            level.addFreshEntity(item);
        }
    }

    /** Why a player cannot get into bed. */
    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW
    }
}
