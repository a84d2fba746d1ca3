/*
 * Hands Mod Menu a factory that builds the settings screen from the parent screen Mod Menu passes
 * in.
 */
package com.evnebex.tracker.compat;

import com.evnebex.moreswitches.client.ui.SettingsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.screens.Screen;

/** Opens the settings screen from Mod Menu. */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<Screen> getModConfigScreenFactory() {
        // The constructor reference works as the factory because the constructor takes that parent
        // screen.
        return SettingsScreen::new;
    }
}
