// Stand-in for Minecraft's command build context: handed to command registration; the mod reads
// nothing from it.
package net.minecraft.commands;

public interface CommandBuildContext {
}
