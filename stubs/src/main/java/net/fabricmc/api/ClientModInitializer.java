// Stand-in for Fabric Loader's ClientModInitializer: only what the mod implements.
package net.fabricmc.api;

/** A {@code client} entrypoint: run on the client after the {@code main} entrypoints. */
public interface ClientModInitializer {
    void onInitializeClient();
}
