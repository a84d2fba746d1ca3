// Stand-in for Fabric Loader's FabricLoader: only what the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInLoader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandInLoader.getInstance();
    }

    /** The {@code config} folder under the game folder (created when asked for). */
    Path getConfigDir();

    /** The instances of the entrypoints named under {@code key} in fabric.mod.json, in order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
