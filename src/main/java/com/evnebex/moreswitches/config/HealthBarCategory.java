/*
 * Lists the mob groups the world health bar tells apart, each with a lowercase string id.
 */
package com.evnebex.moreswitches.config;

/**
 * Mob groups for the world health bar.
 */
public enum HealthBarCategory {
    MONSTER("monster"),
    VILLAGER("villager"),
    GOLEM("golem"),
    ANIMAL("animal");

    /** The group's id. */
    private final String id;

    HealthBarCategory(String id) {
        this.id = id;
    }

    /** The group's id. */
    public String id() {
        return id;
    }

}
