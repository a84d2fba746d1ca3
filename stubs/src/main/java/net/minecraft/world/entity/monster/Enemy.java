// Stand-in for Minecraft's hostile marker interface.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
