// Stand-in for Minecraft's pack type: only what the mod calls.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
