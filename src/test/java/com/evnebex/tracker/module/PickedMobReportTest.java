/*
 * Follows the picked-mob report through one session. Zombies that may pick up loot are spawned on
 * diamond swords, and PickedMobTracker numbers each pickup. After each pickup the chat report is
 * checked, along with the synced client record and later the world file. Below ten records the
 * report lists every mob in chat; at ten it switches to pointing at tracker-picked-mobs.txt. The
 * last part stops the server and opens another world, where the records are cleared and numbering
 * starts again at 1. The empty-list assert at the start relies on no pickup happening earlier in
 * the JVM.
 */
package com.evnebex.tracker.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;
import com.evnebex.tracker.client.module.persistent.PickedMobHighlightState;
import com.evnebex.tracker.module.persistent.PickedMobRecord;
import com.evnebex.tracker.module.persistent.PickedMobTracker;
import com.evnebex.tracker.net.PickedMobNetworking.PickedMobSnap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/**
 * Mobs picking up items: numbered, listed in chat below ten records, written to a file from ten on. The tracker
 * keeps its records for the whole session, so this test runs in a JVM of its own (mod.pom.xml), from none.
 */
class PickedMobReportTest {
    private static final String MODULE = "persistent_mob_tracking";

    @Test
    void pickupsAreListedInChatThenInTheWorldFile() throws Exception {
        Minecraft minecraft = GameSession.start();
        assertEquals(List.of(), PickedMobTracker.sorted(), "no mob picked anything up before");
        boolean wasOn = TrackerModules.isEnabled(MODULE);
        TrackerModules.setEnabled(MODULE, true);
        List<Zombie> zombies = new ArrayList<>();
        try {
            String longName = "N".repeat(70);
            // A 70-character custom name, shown in full in chat but cut in the synced record.
            Zombie named = pickUp(minecraft, zombies, 60.5, -40.5, longName);
            // count includes every record so far, and the size checks are made relative to it.
            int count = PickedMobTracker.sorted().size();
            String label = String.format("#%05d", id(named));
            List<String> chat = GameSession.chat();
            assertEquals(count + " mobs are holding picked-up items:", chat.get(0));
            // The block position comes from flooring: x 60.5 gives 60 and z -40.5 gives -41.
            assertTrue(chat.contains(label + " " + longName + " holds Diamond Sword x1 in Overworld at 60, 64, -41"), chat::toString);
            // The header, one line per record and the closing hint make count + 2 lines.
            assertEquals(count + 2, chat.size());
            List<Component> messages = minecraft.gui.hud.getChat().messages();
            assertEquals("Type # and a number in chat to highlight that mob.", chat.get(count + 1));
            // The hint is gray, checked on the chat component at the same index.
            assertEquals(ChatFormatting.GRAY.getColor(), messages.get(count + 1).getStyle().getColor());

            // tracker:picked_mobs within a second; the 70-character name still decodes, cut to 64.
            GameSession.ticks(20);
            // The record as synced over tracker:picked_mobs, looked up by the zombie's UUID.
            PickedMobSnap snap = PickedMobHighlightState.record(named.getUUID());
            assertEquals(id(named), snap.id());
            assertEquals("minecraft:diamond_sword", snap.itemId());
            // The 70 characters come back as the first 64.
            assertEquals(longName.substring(0, 64), snap.customName());

            Zombie last = named;
            // Each step places a zombie 3 blocks further east, at x = 60.5 + 3i, until the tracker
            // holds ten records.
            for (int i = 1; PickedMobTracker.sorted().size() < 10; i++) {
                last = pickUp(minecraft, zombies, 60.5 + 3 * i, -40.5, null);
            }
            // Made absolute and normalized to match the path printed in chat.
            Path file = GameSession.gameDir().resolve("saves/world/tracker-picked-mobs.txt").toAbsolutePath().normalize();
            // At ten records chat holds only the pointer, the file path and the hint, with nothing
            // per mob.
            assertEquals(List.of("10 mobs are holding items; the list is in tracker-picked-mobs.txt", "File: " + file,
                    "Type # and a number in chat to highlight that mob."), GameSession.chat());
            // The last zombie's file line; for example, an x of 63.5 floors to 63.
            String lastLine = String.format("#%05d  Zombie  |  Diamond Sword x1  |  minecraft:overworld  %d, 64, -41",
                    id(last), (int) Math.floor(last.getX()));
            List<String> lines = Files.readAllLines(file);
            assertTrue(lines.contains(lastLine), lines::toString);
            assertEquals(13, lines.size()); // two heading lines, a blank one, ten records

            // The player leaves this world and opens another: it starts from no records, numbered from 1.
            minecraft.getSingleplayerServer().stopServer();
            // Stopping the server empties the tracker.
            assertEquals(List.of(), PickedMobTracker.sorted());
            MinecraftServer other = new MinecraftServer(Files.createTempDirectory("other-world"));
            // A player is placed in the new world before the pickup.
            other.getPlayerList().placeNewPlayer(new ServerPlayer(other, other.overworld(), UUID.randomUUID(), "Player"));
            Zombie there = GameSession.spawn(EntityType.ZOMBIE, other.overworld(), 0.5, 64, 0.5);
            there.setCanPickUpLoot(true);
            other.overworld().addFreshEntity(new ItemEntity(other.overworld(), 0.5, 64, 0.5, new ItemStack(Items.DIAMOND_SWORD)));
            // One tick is enough for the pickup, and its record is numbered 1.
            other.tickServer();
            assertEquals(List.of(1), PickedMobTracker.sorted().stream().map(PickedMobRecord::id).toList());
        } finally {
            zombies.forEach(Zombie::discard);
            TrackerModules.setEnabled(MODULE, wasOn);
        }
    }

    /** A zombie that may pick up loot, with a diamond sword at its feet; one tick for the pickup. */
    private static Zombie pickUp(Minecraft minecraft, List<Zombie> zombies, double x, double z, String name) {
        ServerLevel level = minecraft.getSingleplayerServer().overworld();
        Zombie zombie = GameSession.spawn(EntityType.ZOMBIE, level, x, 64, z);
        zombie.setCanPickUpLoot(true);
        // With no name, the zombie shows its type, "Zombie", in the file.
        if (name != null) {
            zombie.setCustomName(Component.literal(name));
        }
        zombies.add(zombie);
        level.addFreshEntity(new ItemEntity(level, x, 64, z, new ItemStack(Items.DIAMOND_SWORD)));
        // Cleared before the tick, so chat afterwards holds only the report from this pickup.
        GameSession.clearChat();
        GameSession.ticks(1);
        return zombie;
    }

    private static int id(Zombie zombie) {
        // Looks up the tracker's number for this zombie by UUID, and orElseThrow fails the test if
        // there is no record.
        return PickedMobTracker.sorted().stream().filter(r -> r.uuid().equals(zombie.getUUID()))
                .mapToInt(PickedMobRecord::id).findFirst().orElseThrow();
    }
}
