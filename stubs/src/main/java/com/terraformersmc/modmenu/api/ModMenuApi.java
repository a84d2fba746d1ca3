// Stand-in for Mod Menu's entrypoint interface: only what the mod overrides.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
