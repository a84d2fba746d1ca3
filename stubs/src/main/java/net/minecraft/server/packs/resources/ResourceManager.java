// Stand-in for Minecraft's resource manager: only what the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The resource at {@code assets/<namespace>/<path>} (for client resources), if there is one. */
    Optional<Resource> getResource(Identifier id);
}
