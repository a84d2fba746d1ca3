/*
 * Holds the changing state of one dropped item between polls. The identity and the copied stack
 * are set once in the constructor, and every other field is overwritten through paired getters and
 * setters with no checks between them. stillInWorld treats ALIVE and PAUSED alike, so a frozen
 * drop still counts as possibly present when deciding whether to re-check it.
 */
package com.evnebex.tracker.module.legacy;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Runtime state for a single dropped item. {@code uuid} and {@code stack} are fixed at detection
 * time; the rest is updated each poll.
 */
public final class TrackedDrop {
    /** Final or current disposition, rendered into the HUD / chat log. */
    public enum State {
        ALIVE,            // still on the ground
        PAUSED,           // alive but its chunk is not loaded this tick
        DESTROYED,        // discarded
        TAKEN_BY_MOB,     // a mob is carrying it
        TAKEN_BY_PLAYER,  // a player collected it
        MERGED,           // merged into another stack of the same item
        EXPIRED,          // aged out
        UNKNOWN           // no entity and no known history, cause not determinable
    }

    private final UUID uuid;
    private final ItemStack stack;

    /**
     * Every drop starts ALIVE, and nothing in this class moves it on, so the caller must set the
     * outcome.
     */
    private State state = State.ALIVE;
    private int lastAge;
    /**
     * Stays -1 until a caller records an entity id, which marks that none has been stored yet.
     */
    private int entityId = -1;
    /**
     * Null until a caller attaches the live entity; the getter returns whatever was last set,
     * including null.
     */
    private ItemEntity entity;
    /** Which thing specifically took it; for a mob, the mob's name. */
    private Component detail;
    /** Set once this item's drop event has been reported. */
    private boolean reported;

    public TrackedDrop(UUID uuid, ItemStack stack) {
        this.uuid = uuid;
        // Copied so that later changes to the caller's stack, such as its count shrinking, do not
        // alter the recorded one.
        this.stack = stack.copy();
    }

    public UUID uuid() {
        return uuid;
    }

    public ItemStack stack() {
        return stack;
    }

    public State state() {
        return state;
    }

    public void state(State s) {
        // Any state may replace any other; no transition is checked here.
        this.state = s;
    }

    public int lastAge() {
        return lastAge;
    }

    public void lastAge(int age) {
        this.lastAge = age;
    }

    public int entityId() {
        return entityId;
    }

    public void entityId(int id) {
        this.entityId = id;
    }

    public ItemEntity entity() {
        return entity;
    }

    public void entity(ItemEntity entity) {
        this.entity = entity;
    }

    public Component detail() {
        return detail;
    }

    public void detail(Component detail) {
        this.detail = detail;
    }

    public boolean reported() {
        return reported;
    }

    public void reported(boolean reported) {
        this.reported = reported;
    }

    /** Whether the item may still exist somewhere in the world (live or frozen). Gate for re-check. */
    public boolean stillInWorld() {
        // True for the two states in which the entity may still exist; every final disposition
        // returns false.
        return state == State.ALIVE || state == State.PAUSED;
    }
}
