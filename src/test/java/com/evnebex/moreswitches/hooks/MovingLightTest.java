/*
 * Checks that with moving_light enabled, LevelRenderer.getLightCoords raises the block light
 * sampled near a held torch, but never lowers a brighter stored value. The player is placed at
 * (0.5, 64, 0.5) facing south with no hit result, which fixes where the torch light falls. The
 * stored block light at (0, 64, 0) is set to 5 and later to 13. Position, rotation, hit result,
 * held item, stored light and the switch are all restored in finally.
 */
package com.evnebex.moreswitches.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.HitResult;
import org.junit.jupiter.api.Test;

/** With moving_light on, the light a section mesh samples is raised by the held torch. */
class MovingLightTest {

    @Test
    void heldTorchBrightensTheSampledLight() {
        Minecraft mc = GameSession.start();
        LocalPlayer player = mc.player;
        boolean wasOn = ClientFeatures.isEnabled(SwitchIds.MOVING_LIGHT);
        Inventory inventory = player.getInventory();
        int slot = inventory.getSelectedSlot();
        ItemStack held = inventory.getItem(slot);
        HitResult hit = mc.hitResult;
        double x = player.getX(), y = player.getY(), z = player.getZ();
        float yRot = player.getYRot(), xRot = player.getXRot();
        BlockPos feet = new BlockPos(0, 64, 0);
        // The stored light is read before any change so finally can restore it.
        int stored = mc.level.getBrightness(LightLayer.BLOCK, feet);
        try {
            // Looking south at nothing, the torch's light hangs 1.5 blocks before the eyes, in
            // block (0, 65, 2): 3 blocks from the feet, so 14 - 3 = 11 there.
            player.setPos(0.5, 64, 0.5);
            player.setYRot(0);
            player.setXRot(0);
            mc.hitResult = null;
            inventory.setItem(slot, new ItemStack(Items.TORCH));
            mc.level.setBlockLight(feet, 5);
            ClientFeatures.setEnabled(SwitchIds.MOVING_LIGHT, false);
            int plain = LevelRenderer.getLightCoords(mc.level, feet);
            // With the switch off, the sampled block light is just the stored 5.
            assertEquals(5, LightCoordsUtil.block(plain));
            ClientFeatures.setEnabled(SwitchIds.MOVING_LIGHT, true);
            // Only the block part changes: withBlock keeps plain's other light bits and sets the
            // block light to the torch's 11.
            assertEquals(LightCoordsUtil.withBlock(plain, 11), LevelRenderer.getLightCoords(mc.level, feet));
            mc.level.setBlockLight(feet, 13);
            // 13 is above the torch's 11 here, so the larger stored value is the one sampled.
            assertEquals(13, LightCoordsUtil.block(LevelRenderer.getLightCoords(mc.level, feet)),
                    "a brighter stored light is kept");
        } finally {
            ClientFeatures.setEnabled(SwitchIds.MOVING_LIGHT, wasOn);
            mc.level.setBlockLight(feet, stored);
            inventory.setItem(slot, held);
            mc.hitResult = hit;
            player.setPos(x, y, z);
            player.setYRot(yRot);
            player.setXRot(xRot);
        }
    }
}
