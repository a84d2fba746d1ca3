// Stand-in for Fabric API's HUD element registry: elements drawn in order on each frame's HUD.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    /** Adds an element drawn after all others. */
    public static void addLast(Identifier id, HudElement element) {
        synchronized (ELEMENTS) {
            if (ELEMENTS.containsKey(id)) {
                throw new IllegalArgumentException("A HUD element with id " + id + " is already registered");
            }
            ELEMENTS.put(id, element);
        }
    }

    /** Host: draws every element, in order. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        HudElement[] elements;
        synchronized (ELEMENTS) {
            elements = ELEMENTS.values().toArray(new HudElement[0]);
        }
        for (HudElement element : elements) {
            element.render(graphics, deltaTracker);
        }
    }
}
