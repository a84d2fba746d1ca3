// Stand-in for Minecraft's entity attribute.
package net.minecraft.world.entity.ai.attributes;

/**
 * Keeps only a name, unlike Minecraft's attribute, which also holds a default value.
 */
public final class Attribute {
    private final String name;

    public Attribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
