// Stand-in for Minecraft's pack selection model: the packs listed in the pack menu, each entry
// reporting the compatibility badge it would show.
package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.repository.PackCompatibility;

public class PackSelectionModel {
    private final List<EntryBase> entries = new ArrayList<>();

    /** Host: lists a pack. */
    public EntryBase add(String packId, PackCompatibility compatibility) {
        EntryBase entry = new EntryBase(packId, compatibility);
        entries.add(entry);
        return entry;
    }

    public List<EntryBase> entries() {
        return List.copyOf(entries);
    }

    public static class EntryBase {
        private final String packId;
        private final PackCompatibility compatibility;

        EntryBase(String packId, PackCompatibility compatibility) {
            this.packId = packId;
            this.compatibility = compatibility;
        }

        public String getId() {
            return packId;
        }

        public PackCompatibility getCompatibility() {
            return compatibility;
        }
    }
}
