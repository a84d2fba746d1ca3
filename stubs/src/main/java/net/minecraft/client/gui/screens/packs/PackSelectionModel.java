// Stand-in for Minecraft's pack selection model: the packs listed in the pack menu, each entry
// reporting the compatibility badge it would show.
package net.minecraft.client.gui.screens.packs;

import net.minecraft.server.packs.repository.PackCompatibility;

public class PackSelectionModel {
    /** Host: lists a pack. */
    public EntryBase add(String packId, PackCompatibility compatibility) {
        return new EntryBase(compatibility);
    }

    public static class EntryBase {
        private final PackCompatibility compatibility;

        EntryBase(PackCompatibility compatibility) {
            this.compatibility = compatibility;
        }

        public PackCompatibility getCompatibility() {
            return compatibility;
        }
    }
}
