/*
 * Exercises death and drop tracking on the integrated server. Players are killed with named damage
 * sources, and their drops are picked up, destroyed, merged or left to despawn. The chat each
 * player receives is compared line by line. The first test kills the client's own player and also
 * reads the client's synced death spots. The other two use a second player sent to the End by
 * joinInTheEnd, whose chat goes into a list. Each test restores what it changed in its finally
 * block.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.legacy.LegacyHighlightState;
import com.evnebex.tracker.net.LegacyNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Death and drop tracking (legacy_tracking): what the dead player is told, and the client's sync. */
class LegacyTrackingTest {

    @Test
    void eachDropEndIsReportedOnceAndSyncedEverySecond() {
        Minecraft client = GameSession.start();
        IntegratedServer server = client.getSingleplayerServer();
        ServerLevel level = server.overworld();
        // The server-side copy of the client's player, whose inventory and health the test changes
        // directly.
        ServerPlayer player = server.getPlayerList().getPlayer(client.player.getUUID());
        Inventory inventory = player.getInventory();
        List<ItemStack> saved = new ArrayList<>();
        // Saves and empties every slot, so the drops are exactly the four stacks set below. The
        // finally block puts the saved stacks back.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            saved.add(inventory.getItem(slot));
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        Zombie zombie = EntityType.ZOMBIE.create(level);
        try {
            inventory.setItem(0, new ItemStack(Items.TORCH, 5));
            inventory.setItem(1, new ItemStack(Items.FIREWORK_ROCKET, 3));
            inventory.setItem(2, new ItemStack(Items.TOTEM_OF_UNDYING));
            inventory.setItem(3, new ItemStack(Items.DIAMOND_SWORD));
            BlockPos at = player.blockPosition();
            GameSession.clearChat();
            // The "lava" source appears as "(lava)" in the death message. Taking 100 damage kills
            // the player where it stands.
            player.hurtServer(level, new DamageSource("lava"), 100);
            // Filtering on age 0 keeps only the item entities this death created. Their order is
            // the order the synced itemIds must match.
            List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1), e -> e.getAge() == 0);
            // A zombie that may pick up loot stands on the drops. It takes the torches, which the
            // report credits to Zombie.
            zombie.setPos(player.getX(), player.getY(), player.getZ());
            zombie.setCanPickUpLoot(true);
            level.addFreshEntity(zombie);

            // 21 ticks is more than the 20-tick second, so at least one sync reaches the client.
            GameSession.ticks(21);
            List<LegacyNetworking.DeathSnap> synced = List.copyOf(LegacyHighlightState.all());
            // The newest death spot is the last one in the synced list.
            LegacyNetworking.DeathSnap first = synced.get(synced.size() - 1);
            assertEquals(drops.stream().map(ItemEntity::getUUID).toList(), first.itemIds());
            // Message 1 is the "Death spot" line. Clicking it shows that spot and adds the
            // "Showing death spot" reply.
            assertTrue(client.clickChatMessage(1));
            GameSession.ticks(20);
            LegacyNetworking.DeathSnap second = LegacyHighlightState.active();
            // The next sync, 20 ticks later, reports exactly 20 fewer remaining ticks.
            assertEquals(first.remainingTicks() - 20, second.remainingTicks());

            // Explosion damage destroys the rockets, which is reported with "(explosion)".
            drop(drops, Items.FIREWORK_ROCKET).hurtServer(level, new DamageSource("explosion"), 10);
            // Moves the sword off the death spot. The revived player does not collect it, and the
            // sword stays there until it despawns.
            drop(drops, Items.DIAMOND_SWORD).setPos(player.getX() + 5, player.getY(), player.getZ());
            // The player is revived on its drops and collects the totem, which the report credits
            // to player Player.
            player.revive();
            // 6000 ticks is long enough for the sword to despawn, which closes the report with the
            // despawn list.
            GameSession.ticks(6000);

            assertEquals(List.of(
                    "You died (lava). Your drops are being tracked.",
                    "Death spot: [" + at.getX() + ", " + at.getY() + ", " + at.getZ() + "] (click to highlight)",
                    "Showing death spot " + first.id() + ".",
                    "Drop picked up by Zombie: Torch x5",
                    "Drop destroyed (explosion): Firework Rocket x3",
                    "Drop picked up by player Player: Totem of Undying x1",
                    "These drops despawned:",
                    " - Diamond Sword x1"), GameSession.chat());
            // Once every drop has ended, the synced active spot lists no item ids.
            assertEquals(List.of(), LegacyHighlightState.active().itemIds());
        } finally {
            // Hides any shown spot, so later tests start without one.
            GameSession.type("/tracker hide");
            zombie.discard();
            player.revive();
            for (int slot = 0; slot < saved.size(); slot++) inventory.setItem(slot, saved.get(slot));
        }
    }

    @Test
    void deathWithoutDropsIsNoticedOnce() {
        List<String> heard = new ArrayList<>();
        // Diver's chat goes into heard. Placed in the End at (0.5, 64, 0.5), its block spot is [0,
        // 64, 0].
        ServerPlayer diver = joinInTheEnd("Diver", heard);
        try {
            // outOfWorld with an empty inventory gives the "(the void)" wording and no drops.
            diver.hurtServer((ServerLevel) diver.level(), new DamageSource("outOfWorld"), 100);
            // After 100 ticks the no-drops notice has come, and the list shows it came only once.
            GameSession.ticks(100);
            assertEquals(List.of("You died (the void). Your drops are being tracked.",
                    "Death spot: [0, 64, 0] (click to highlight)",
                    "No drops were found at your death spot."), heard);
        } finally {
            GameSession.start().getSingleplayerServer().getPlayerList().remove(diver);
        }
    }

    /** Faults once seen: a merge was told as "vanished", a touch that took nothing as "picked up". */
    @Test
    void mergedDropsAndDropsLeftOnTheGroundAreNotReported() {
        List<String> heard = new ArrayList<>();
        ServerPlayer hoarder = joinInTheEnd("Hoarder", heard);
        ServerLevel end = (ServerLevel) hoarder.level();
        try {
            // The two torch stacks of 5 and 7 drop as separate entities that merge into one on the
            // ground.
            hoarder.getInventory().setItem(0, new ItemStack(Items.TORCH, 5));
            hoarder.getInventory().setItem(1, new ItemStack(Items.TORCH, 7));
            hoarder.hurtServer(end, new DamageSource("lava"), 100);
            // Revived on its drops, but every inventory slot is filled with swords next, so
            // touching the torches picks up nothing.
            hoarder.revive();
            // Each of the Inventory.INVENTORY_SIZE slots holds a sword, leaving no room for
            // torches.
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) hoarder.getInventory().setItem(slot, new ItemStack(Items.DIAMOND_SWORD));
            GameSession.ticks(60);
            // Only the two death lines arrive: neither the merge nor the touch produces a message.
            assertEquals(2, heard.size(), heard.toString());
            List<ItemEntity> left = end.getEntitiesOfClass(ItemEntity.class, hoarder.getBoundingBox().inflate(1));
            assertEquals(1, left.size());
            // 5 + 7 = 12, so the single entity left is the merged stack.
            assertEquals(12, left.get(0).getItem().getCount());
            // Destroying the merged entity is still reported as the end of a drop.
            left.get(0).hurtServer(end, new DamageSource("cactus"), 10);
            assertTrue(heard.get(2).startsWith("Drop destroyed (cactus): Torch"), heard.toString());
        } finally {
            end.getServer().getPlayerList().remove(hoarder);
        }
    }

    private static ItemEntity drop(List<ItemEntity> drops, Item item) {
        // Returns the first drop holding that item and fails the test if there is none.
        return drops.stream().filter(e -> e.getItem().is(item)).findFirst().orElseThrow();
    }

    /** Another player joins and goes to the End (out of the watching client's sight), its chat collected. */
    private static ServerPlayer joinInTheEnd(String name, List<String> heard) {
        IntegratedServer server = GameSession.start().getSingleplayerServer();
        ServerPlayer player = server.joinPlayer(name);
        // Collects the plain text of each message sent to this player.
        player.setChatSink((Component message) -> heard.add(message.getString()));
        // The End keeps this player away from the client's player in the overworld.
        player.teleportTo(server.getLevel(Level.END), 0.5, 64, 0.5);
        return player;
    }
}
