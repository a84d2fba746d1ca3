/*
 * Checks the switches that silence pack warnings, the tutorial with recipe toasts, and three
 * groups of sounds. Each test turns its switch on, checks the effect and turns it off in finally.
 * It then checks that the game behaves normally again, so the pair of checks shows that the switch
 * alone caused the change.
 */
package com.evnebex.moreswitches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine.PlayResult;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

import org.junit.jupiter.api.Test;

class QuietSwitchesTest {
    @Test
    void packWarningOffReportsEveryPackCompatible() {
        GameSession.start();
        // A pack entry built as too old gives the compatibility that the selection screen would
        // read for it.
        PackSelectionModel.EntryBase oldPack = new PackSelectionModel().add("old_pack", PackCompatibility.TOO_OLD);
        try {
            ClientFeatures.setEnabled(SwitchIds.RESOURCE_PACK_WARNING_OFF, true);
            assertTrue(PackCompatibility.TOO_NEW.isCompatible());
            // With the warning off, both the TOO_NEW constant and a too-old entry report
            // themselves as compatible.
            assertEquals(PackCompatibility.COMPATIBLE, oldPack.getCompatibility());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.RESOURCE_PACK_WARNING_OFF, false);
        }
        assertFalse(PackCompatibility.TOO_NEW.isCompatible());
        assertEquals(PackCompatibility.TOO_OLD, oldPack.getCompatibility());
    }

    @Test
    void tutorialOffStopsTheTutorialAndRecipeToasts() {
        GameSession.start();
        ToastManager toasts = new ToastManager();
        Tutorial tutorial = new Tutorial(toasts);
        // An empty recipe display is enough, since the test only checks whether a toast is queued,
        // not what it shows.
        RecipeDisplay recipe = new RecipeDisplay() {
        };
        try {
            ClientFeatures.setEnabled(SwitchIds.TUTORIAL_OFF, true);
            tutorial.start();
            RecipeToast.addOrUpdate(toasts, recipe);
            assertFalse(tutorial.isStarted());
            assertTrue(toasts.toasts().isEmpty());
        } finally {
            ClientFeatures.setEnabled(SwitchIds.TUTORIAL_OFF, false);
        }
        tutorial.start();
        RecipeToast.addOrUpdate(toasts, recipe);
        assertTrue(tutorial.isStarted());
        // With the switch off, both toasts are queued, the tutorial's first and then the recipe's,
        // matching the order of the calls above.
        assertEquals(List.of("tutorial", "recipe"), toasts.toasts().stream().map(ToastManager.Shown::kind).toList());
    }

    @Test
    void soundSwitchesMuteTheirSoundsOnly() {
        SoundManager sounds = GameSession.start().getSoundManager();
        // Maps each sound switch to the sound ids it must mute; the first id of each list is the
        // sample used to check that the other switches leave it audible.
        Map<String, List<String>> muted = Map.of(
                SwitchIds.TNT_SOUND_OFF, List.of("entity.generic.explode"),
                SwitchIds.MINECART_SOUND_OFF, List.of("entity.minecart.riding", "entity.minecart.inside",
                        "entity.minecart.inside.underwater"),
                SwitchIds.PISTON_SOUND_OFF, List.of("block.piston.extend", "block.piston.contract"));
        muted.forEach((switchId, ids) -> {
            try {
                ClientFeatures.setEnabled(switchId, true);
                for (String id : ids) {
                    assertEquals(PlayResult.NOT_STARTED, play(sounds, id), id);
                }
                // While one switch is on, the first sound of every other switch and a button click
                // still start, so each switch mutes only its own sounds.
                muted.forEach((otherSwitch, otherIds) -> {
                    if (!otherSwitch.equals(switchId)) {
                        assertEquals(PlayResult.STARTED, play(sounds, otherIds.get(0)), otherIds.get(0));
                    }
                });
                assertEquals(PlayResult.STARTED, play(sounds, "ui.button.click"));
            } finally {
                ClientFeatures.setEnabled(switchId, false);
            }
            // Once the switch is off, its first sound starts again.
            assertEquals(PlayResult.STARTED, play(sounds, ids.get(0)), ids.get(0));
        });
    }

    private static PlayResult play(SoundManager sounds, String path) {
        // Builds a sound in the default namespace with volume and pitch 1 and returns whether the
        // manager started it.
        return sounds.play(new SimpleSoundInstance(Identifier.withDefaultNamespace(path), 1.0F, 1.0F));
    }
}
