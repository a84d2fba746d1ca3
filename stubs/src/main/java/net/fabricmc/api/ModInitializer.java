// Stand-in for Fabric Loader's ModInitializer: only what the mod implements.
package net.fabricmc.api;

/** A {@code main} entrypoint: run on both sides when the game starts. */
public interface ModInitializer {
    void onInitialize();
}
