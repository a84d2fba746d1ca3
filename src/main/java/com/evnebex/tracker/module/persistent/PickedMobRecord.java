/*
 * Holds one numbered mob's last known place and item. Id, UUID, dimension, type and name are fixed
 * at construction; position, stack and lastSeen change through refresh and refreshStack. snapshot
 * packs the current values for the network list.
 */
package com.evnebex.tracker.module.persistent;

import com.evnebex.tracker.net.PickedMobNetworking;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * One tracked mob. The stack is a copy of the last non-empty stack the mob picked up, so later
 * changes to the live item do not alter what the report shows.
 */
public final class PickedMobRecord {
    private final int id;
    private final UUID uuid;
    /**
     * Taken once from the mob's level; a later dimension change is not recorded, and the tracker's
     * position lookups search only this dimension.
     */
    private final Identifier dimension;
    private BlockPos pos;
    private ItemStack stack;
    private final Identifier typeId;
    /** empty when the mob was never named. */
    private final String customName;
    private long lastSeen;

    public PickedMobRecord(int id, Mob mob, ItemStack stack, long gameTime) {
        this.id = id;
        this.uuid = mob.getUUID();
        this.dimension = mob.level().dimension().identifier();
        this.pos = mob.blockPosition();
        this.stack = stack.copy();
        this.typeId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        // Only a custom name is stored; otherwise the report derives the name from typeId.
        this.customName = mob.hasCustomName() ? mob.getName().getString() : "";
        this.lastSeen = gameTime;
    }

    public int id() {
        return id;
    }

    /** "#00548": the id zero-padded to 5 digits. */
    public String label() {
        // The zero padding sets a minimum width, so ids above 99999 would print wider; the tracker
        // wraps its counter before that.
        return String.format("#%05d", id);
    }

    public UUID uuid() {
        return uuid;
    }

    public Identifier dimension() {
        return dimension;
    }

    public BlockPos pos() {
        return pos;
    }

    public ItemStack stack() {
        return stack;
    }

    public Identifier typeId() {
        return typeId;
    }

    public String customName() {
        return customName;
    }

    public long lastSeen() {
        return lastSeen;
    }

    public void refresh(BlockPos newPos, long gameTime) {
        this.lastSeen = gameTime;
        // A null position keeps the old one, while lastSeen still advances.
        if (newPos != null) {
            this.pos = newPos;
        }
    }

    public void refreshStack(ItemStack newStack) {
        // Keep a record of what it held even if that slot got emptied.
        if (!newStack.isEmpty()) {
            this.stack = newStack.copy();
        }
    }

    public PickedMobNetworking.PickedMobSnap snapshot() {
        // Adds 0.5 to x and z to point at the block's centre, while y stays at its floor: block
        // 10, 64, -3 becomes 10.5, 64, -2.5.
        return new PickedMobNetworking.PickedMobSnap(id, uuid, dimension.toString(),
                pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                typeId.toString(), BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                stack.getCount(), customName);
    }
}
