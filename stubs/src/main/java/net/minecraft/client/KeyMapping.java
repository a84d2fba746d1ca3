// Stand-in for Minecraft's key mapping: a named binding to an SDL scancode that counts clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final int UNBOUND = -1;
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private int key;
    private int clickCount;

    public KeyMapping(String name, int scancode, Category category) {
        this.name = name;
        this.key = scancode;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int scancode) {
        this.key = scancode;
    }

    public boolean isUnbound() {
        return key == UNBOUND;
    }

    /** True once for each click that happened since the last call. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return !isUnbound() && event.scancode() == key;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(isUnbound() ? "" : KeyEvent.scancodeName(key));
    }

    /** Host: every mapping made so far, in creation order. */
    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return List.copyOf(ALL);
        }
    }

    /** Host: a key press (no screen open) clicks every mapping bound to that scancode. */
    public static void click(int scancode) {
        for (KeyMapping mapping : all()) {
            if (!mapping.isUnbound() && mapping.key == scancode) {
                mapping.clickCount++;
            }
        }
    }

    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            synchronized (CATEGORIES) {
                for (Category category : CATEGORIES) {
                    if (category.id.equals(id)) {
                        return category;
                    }
                }
                Category category = new Category(id);
                CATEGORIES.add(category);
                return category;
            }
        }
    }
}
