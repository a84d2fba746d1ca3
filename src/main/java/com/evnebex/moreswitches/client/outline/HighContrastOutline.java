/*
 * Connects the mod's outline settings to the game's highContrastBlockOutline option. enabled and
 * setEnabled read and write that option. customColorSelected and colorFor consult the
 * OutlineColorStyle held in ModSettings to decide whether an outline colour is swapped.
 */
package com.evnebex.moreswitches.client.outline;

import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.config.OutlineColorStyle;

import net.minecraft.client.Minecraft;

/**
 * Bridges the mod's outline settings to the vanilla
 * "High contrast block outline" option and recolours matching outlines
 * with the selected custom colour.
 */
public final class HighContrastOutline {

    /**
     * The outline colour that {@link #colorFor} may replace; any other colour
     * passes through unchanged.
     */
    public static final int VANILLA_COLOR = 0xFF57FFE1;

    private HighContrastOutline() {}

    /** Whether the selected outline colour replaces the vanilla one. */
    public static boolean customColorSelected() {
        return ModSettings.get().outlineColor().overridesVanilla();
    }

    /**
     * Returns the selected custom colour for {@link #VANILLA_COLOR}, or the given
     * colour unchanged when it differs or no custom colour is selected.
     */
    public static int colorFor(int vanillaColor) {
        // Only an exact ARGB match, alpha included, can be replaced; 0xFF57FFE0, for example,
        // comes back as it is.
        if (vanillaColor != VANILLA_COLOR) {
            return vanillaColor;
        }
        final OutlineColorStyle style = ModSettings.get().outlineColor();
        return style.overridesVanilla() ? style.argb() : vanillaColor;
    }

    /** State of the vanilla {@code highContrastBlockOutline} option. */
    public static boolean enabled() {
        // Boolean.TRUE.equals turns a null option value into false instead of failing on unboxing.
        return Boolean.TRUE.equals(Minecraft.getInstance().options.highContrastBlockOutline().get());
    }

    public static void setEnabled(boolean enabled) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.options.highContrastBlockOutline().set(enabled);
        // The options are saved at once, so the new value is written out and not only held in
        // memory.
        minecraft.options.save();
    }
}
