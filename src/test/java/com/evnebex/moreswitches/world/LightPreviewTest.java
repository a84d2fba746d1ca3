/*
 * Checks the light preview overlay. With a torch in the selected hotbar slot and the switch on, a
 * rendered frame carries cyan number labels for the light levels the torch would give around the
 * targeted floor spot. Each test first lays a stone floor at y 63 and aims the player down at it.
 * cleanUp turns the switch off, empties the hand, clears the injected block light and removes the
 * floor. Labels are picked out of a frame by their colour alone.
 */
package com.evnebex.moreswitches.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LightPreviewTest {
    /**
     * Only texts in exactly this colour count as preview numbers; everything else in the frame is
     * ignored.
     */
    private static final int CYAN = 0xFF00E5E5;
    private final Minecraft mc = GameSession.start();
    private final ServerLevel level = mc.getSingleplayerServer().overworld();
    /**
     * The selected slot is read once when the instance is built. The tests and cleanUp put items
     * into this slot and empty it.
     */
    private final int hand = mc.player.getInventory().getSelectedSlot();

    /** A stone floor at y 63 under the player at (0.5, 64, 0.5), who looks down at (0, 63, 2). */
    @BeforeEach
    void standOnAFloor() {
        floor(Blocks.STONE);
        mc.player.setPos(0.5, 64, 0.5);
        mc.player.setYRot(0);
        // Pitch 45 tilts the view down, so that from (0.5, 64, 0.5) the crosshair lands two blocks
        // ahead on the floor.
        mc.player.setXRot(45);
        // One tick lets the new position and rotation take effect before anything renders.
        GameSession.ticks(1);
    }

    @AfterEach
    void cleanUp() {
        ClientFeatures.setEnabled(SwitchIds.LIGHT_PREVIEW, false);
        mc.player.getInventory().setItem(hand, ItemStack.EMPTY);
        // Clears the level of 13 that the first test injects, so it cannot hide labels in the
        // other test.
        level.setBlockLight(new BlockPos(0, 64, 2), 0);
        floor(Blocks.AIR);
        mc.player.setXRot(0);
        GameSession.ticks(1);
    }

    @Test
    void showsTheLevelsAHeldTorchWouldGiveNearestFirst() {
        mc.player.getInventory().setItem(hand, new ItemStack(Items.TORCH));
        ClientFeatures.setEnabled(SwitchIds.LIGHT_PREVIEW, true);
        List<String> numbers = cyanNumbers();
        // The light sits on the targeted face, above (0, 63, 2): 13 there; (0, 63, 1) is nearest the eye.
        assertEquals("12", numbers.get(0));
        // The first label, 12, belongs to the nearest block; the targeted block's 13 only has to
        // appear somewhere in the list.
        assertTrue(numbers.contains("13"));

        // A block whose open space above is already as bright as the held light would make it
        // gets no number.
        level.setBlockLight(new BlockPos(0, 64, 2), 13);
        // With 13 already in place, the targeted block's label drops out, because the torch would
        // not raise the light there.
        assertFalse(cyanNumbers().contains("13"));
    }

    @Test
    void showsNothingWhenOffOrWithoutALight() {
        ClientFeatures.setEnabled(SwitchIds.LIGHT_PREVIEW, true);
        // The switch is on but the hand is empty, so there are no labels.
        assertTrue(cyanNumbers().isEmpty());
        mc.player.getInventory().setItem(hand, new ItemStack(Items.TORCH));
        ClientFeatures.setEnabled(SwitchIds.LIGHT_PREVIEW, false);
        // A torch is held but the switch is off, so there are still no labels.
        assertTrue(cyanNumbers().isEmpty());
    }

    private List<String> cyanNumbers() {
        // Each call renders a fresh frame, so it reflects any light or setting changed just
        // before.
        return mc.renderFrame().texts().stream().filter(text -> text.color() == CYAN).map(text -> text.text()).toList();
    }

    private void floor(Block block) {
        // x runs from -3 to 3 and z from -3 to 6, which gives 70 blocks covering the player's spot
        // and the target at z 2 with room around them.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 6; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), block.defaultBlockState());
            }
        }
    }
}
