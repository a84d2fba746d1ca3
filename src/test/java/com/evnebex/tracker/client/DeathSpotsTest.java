/*
 * Drives one game session through the death-spot tracker from start to finish. A player dies
 * carrying two item stacks, and the chat list names the new record. The show command then puts a
 * text marker and a selected arrow label into the next rendered frame. Hide removes the marker but
 * leaves an unselected label, and after thirty minutes away the record is gone. Every check reads
 * what the player sees, through chat replies and the rendered frame's captured gizmos and strings.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class DeathSpotsTest {
    /**
     * Keeps only gizmos of kind "text" and returns their shape strings, which carry the marker
     * captions that the assertions search.
     */
    private static List<String> gizmoTexts(GuiGraphicsExtractor frame) {
        return frame.gizmos().stream().filter(g -> g.kind().equals("text")).map(GizmoProperties::shape).toList();
    }

    @Test
    void aDeathWithDropsIsListedShownHiddenAndForgotten() {
        Minecraft client = GameSession.start();
        ServerPlayer victim = client.player.serverPlayer();
        ServerLevel level = (ServerLevel) victim.level();
        double x = victim.getX(), y = victim.getY(), z = victim.getZ();
        // The list reports this spot as block 20, 64, -8, so that is where the death must happen.
        victim.teleportTo(level, 20.5, 64, -7.5);
        victim.getInventory().add(new ItemStack(Items.TORCH, 5));
        victim.getInventory().add(new ItemStack(Items.DIAMOND_SWORD));
        victim.kill(level);
        // The time shown in the list and labels afterwards begins with 4:5, so these 21 ticks must
        // leave it between 4:50 and 4:59.
        GameSession.ticks(21);

        List<String> list = GameSession.type("/tracker list");
        // Captures the id (D plus digits) while also pinning the position, a time left of 4:50 to
        // 4:59 and the count of 2 stacks (torches and sword).
        Matcher line = Pattern.compile("(D\\d+) at 20, 64, -8, 4:5\\d left, 2 items").matcher(String.join("\n", list));
        assertTrue(line.find(), list.toString());
        String id = line.group(1);

        assertEquals(List.of("Showing death spot " + id + "."), GameSession.type("/tracker show " + id));
        GuiGraphicsExtractor frame = client.renderFrame();
        assertTrue(gizmoTexts(frame).stream().anyMatch(t -> t.contains(id + "  4:5")), frame.dump());
        assertTrue(gizmoTexts(frame).stream().anyMatch(t -> t.contains("Torch x5")), frame.dump());
        // The arrow label for the selected spot starts with ▶ and ends with the stack count in
        // parentheses, here (2).
        assertTrue(frame.strings().stream().anyMatch(s -> s.matches("▶ " + id + "  4:5\\d  \\(2\\)")), frame.dump());

        assertEquals(List.of("No death spot with id X9."), GameSession.type("/tracker show X9"));
        assertEquals(List.of("Death spot highlight hidden."), GameSession.type("/tracker hide"));
        frame = client.renderFrame();
        // After hide, no text gizmo names the id, yet the label stays, indented by two spaces
        // where ▶ was.
        assertTrue(gizmoTexts(frame).stream().noneMatch(t -> t.contains(id)), frame.dump());
        assertTrue(frame.strings().stream().anyMatch(s -> s.startsWith("  " + id + "  4:5")), frame.dump());

        // Back on its feet, the player leaves; the record runs out its retention and the list empties.
        victim.revive();
        // The box reaches about ten blocks around the death spot at 20.5, 64, -7.5 (x 10..31, y
        // 54..75, z -18..3), so it removes the dropped torches and sword.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(10, 54, -18, 31, 75, 3)).forEach(ItemEntity::discard);
        victim.teleportTo(level, x, y, z);
        // 36000 ticks is thirty minutes at 20 ticks a second, which is past the record's
        // retention.
        GameSession.ticks(36000);
        assertEquals(List.of("No death spots stored."), GameSession.type("/tracker list"));
    }
}
