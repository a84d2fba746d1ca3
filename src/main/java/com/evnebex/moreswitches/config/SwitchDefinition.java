package com.evnebex.moreswitches.config;

/**
 * One of the mod's switches: a stable id (the key in {@code moreswitches.json})
 * and the value a fresh install starts with.
 */
public record SwitchDefinition(String id, boolean defaultEnabled) {
}
