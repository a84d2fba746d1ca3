// Stand-in for Minecraft's attributes: only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    public static final Attribute MAX_HEALTH = new Attribute("minecraft:max_health");
}
