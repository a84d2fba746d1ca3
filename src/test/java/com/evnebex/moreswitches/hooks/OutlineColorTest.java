/*
 * Checks that the block outline colour reported by the level renderer follows the outline style
 * held in the mod settings while the high-contrast outline is on, and ignores it while that
 * outline is off. The chosen style and the high-contrast toggle are read first and put back in the
 * finally block, so later tests find them as they were.
 */
package com.evnebex.moreswitches.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.outline.HighContrastOutline;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.config.OutlineColorStyle;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** The block outline's colour takes the colour chosen in the Customize tab. */
class OutlineColorTest {

    @Test
    void highContrastOutlineIsDrawnInTheChosenColour() {
        Minecraft mc = GameSession.start();
        ModSettings settings = ModSettings.get();
        OutlineColorStyle chosen = settings.outlineColor();
        boolean highContrast = HighContrastOutline.enabled();
        try {
            HighContrastOutline.setEnabled(true);
            settings.setOutlineColor(OutlineColorStyle.LIME);
            // With high-contrast on, the renderer reports exactly the chosen style's argb value.
            assertEquals(OutlineColorStyle.LIME.argb(), mc.levelRenderer.getBlockOutlineColor());
            settings.setOutlineColor(OutlineColorStyle.VANILLA);
            // VANILLA is the exception: it yields HighContrastOutline.VANILLA_COLOR and not its
            // own style value.
            assertEquals(HighContrastOutline.VANILLA_COLOR, mc.levelRenderer.getBlockOutlineColor());
            // LIME is chosen again before high-contrast is switched off, so the next check shows
            // the ordinary outline ignoring the style rather than merely differing from VANILLA.
            settings.setOutlineColor(OutlineColorStyle.LIME);
            HighContrastOutline.setEnabled(false);
            assertNotEquals(OutlineColorStyle.LIME.argb(), mc.levelRenderer.getBlockOutlineColor(),
                    "the ordinary outline keeps its colour");
        } finally {
            settings.setOutlineColor(chosen);
            HighContrastOutline.setEnabled(highContrast);
        }
    }
}
