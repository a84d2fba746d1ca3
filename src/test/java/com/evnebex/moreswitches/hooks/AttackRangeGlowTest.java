/*
 * Checks the attack-range highlight through the client's shouldEntityAppearGlowing. With a diamond
 * sword held and the setting on, a zombie 1.5 blocks east glows, while one 6.0 east and a nearby
 * villager do not. The glowing tag still makes a mob glow, and both an empty hand and the setting
 * turned off stop the highlight. The setting and the held item are restored, and the spawned mobs
 * discarded, in finally.
 */
package com.evnebex.moreswitches.hooks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.config.ModSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The client's glowing decision takes the attack-range highlight. */
class AttackRangeGlowTest {

    @Test
    void hostileMobsWithinTheWeaponsRangeGlow() {
        Minecraft mc = GameSession.start();
        ModSettings settings = ModSettings.get();
        // The setting and the selected slot's item are saved first so finally can put them back.
        boolean wasOn = settings.attackRangeHighlight();
        Inventory inventory = mc.player.getInventory();
        int slot = inventory.getSelectedSlot();
        ItemStack held = inventory.getItem(slot);
        // Boxes 0.6 wide: the near ones start 1.2 blocks from the eye, the far one 5.7 (sword: 3).
        Mob near = spawn(mc, new Zombie(EntityType.ZOMBIE, mc.level), 1.5);
        Mob far = spawn(mc, new Zombie(EntityType.ZOMBIE, mc.level), 6.0);
        // A negative dx puts the villager 1.5 blocks west, within the sword's reach, so only its
        // kind keeps it from glowing.
        Mob villager = spawn(mc, new Villager(EntityType.VILLAGER, mc.level), -1.5);
        try {
            inventory.setItem(slot, new ItemStack(Items.DIAMOND_SWORD));
            settings.setAttackRangeHighlight(true);
            assertTrue(mc.shouldEntityAppearGlowing(near));
            assertFalse(mc.shouldEntityAppearGlowing(far));
            assertFalse(mc.shouldEntityAppearGlowing(villager), "only hostile mobs");
            far.setGlowingTag(true);
            assertTrue(mc.shouldEntityAppearGlowing(far), "glowing for other reasons is kept");
            inventory.setItem(slot, ItemStack.EMPTY);
            assertFalse(mc.shouldEntityAppearGlowing(near), "no weapon, no range");
            inventory.setItem(slot, new ItemStack(Items.DIAMOND_SWORD));
            settings.setAttackRangeHighlight(false);
            assertFalse(mc.shouldEntityAppearGlowing(near));
        } finally {
            settings.setAttackRangeHighlight(wasOn);
            inventory.setItem(slot, held);
            near.discard();
            far.discard();
            villager.discard();
        }
    }

    /** The client's copy of a mob, dx blocks east of the player at its height. */
    private static Mob spawn(Minecraft mc, Mob mob, double dx) {
        mob.setPos(mc.player.getX() + dx, mc.player.getY(), mc.player.getZ());
        // The mob is added to the client level only, so it exists just where the glowing check
        // looks.
        mc.level.addEntity(mob);
        return mob;
    }
}
