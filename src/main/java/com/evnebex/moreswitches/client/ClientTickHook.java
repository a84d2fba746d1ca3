/*
 * Keeps a static list of end-of-tick callbacks. The first call registers one Fabric handler, which
 * runs them all in the order they were added.
 */
package com.evnebex.moreswitches.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

/**
 * Registers client-tick listeners on Fabric's {@code END_CLIENT_TICK} and
 * dispatches to them. The Fabric event is registered only once, on the first
 * listener.
 */
public final class ClientTickHook {

    private static final List<Consumer<Minecraft>> LISTENERS = new ArrayList<>();
    private static boolean registered;

    private ClientTickHook() {
    }

    /** Adds a listener to be invoked at the end of every client tick. */
    public static void onEndTick(Consumer<Minecraft> listener) {
        LISTENERS.add(listener);
        if (!registered) {
            registered = true;
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // The loop runs over a copy, so a listener that adds another listener mid-tick
                // does not disturb it. The new listener first runs on the next tick.
                for (Consumer<Minecraft> action : new ArrayList<>(LISTENERS)) {
                    action.accept(client);
                }
            });
        }
    }
}
