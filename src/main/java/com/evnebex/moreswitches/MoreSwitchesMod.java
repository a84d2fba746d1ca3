/*
 * Holds the mod id and the shared logger used by the client code. id() builds identifiers in that
 * namespace, so callers never repeat the id string.
 */
package com.evnebex.moreswitches;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's process-wide identity. */
public final class MoreSwitchesMod {

    public static final String MOD_ID = "moreswitchtracker";
    public static final Logger LOGGER = LoggerFactory.getLogger("MoreSwitchTracker");

    private MoreSwitchesMod() {
    }

    /** Namespaced id helper so call sites never hard-code the mod id. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
