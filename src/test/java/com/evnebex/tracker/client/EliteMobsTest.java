/*
 * Checks the elite-mob tracker as the player meets it. With the switch on, a zombie at 60 health
 * is announced in chat and one at 59 is not. Clicking the announcement highlights the elite with a
 * text marker, a health caption and an arrow label. The label is gone after the highlight's client
 * ticks have passed. The player position and the switch are restored at the end so the shared
 * session can be reused.
 */
package com.evnebex.tracker.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnebex.GameSession;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

class EliteMobsTest {
    /**
     * Sets both the max and the current health to maxHealth, so chat shows the pair as 60/60.
     */
    private static Zombie zombie(ServerLevel level, double x, double z, float maxHealth) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(x, 64, z);
        zombie.setMaxHealth(maxHealth);
        zombie.setHealth(maxHealth);
        level.addFreshEntity(zombie);
        return zombie;
    }

    /**
     * The 7 m comes from the player at 0.5, 64, 0.5 and the elite at 5.5, 64, -3.7: sqrt(5² +
     * 4.2²) ≈ 6.5, shown as 7. The 10:00 is the full highlight time.
     */
    private static boolean highlighted(GuiGraphicsExtractor frame) {
        return frame.gizmos().stream().anyMatch(g -> g.shape().contains("Zombie  7 m  10:00"))
                && frame.gizmos().stream().anyMatch(g -> g.shape().contains("60 / 60 health"))
                && frame.strings().contains("Zombie  7 m");
    }

    @Test
    void anEliteIsAnnouncedAndItsLinkHighlightsItUntilItExpires() {
        Minecraft client = GameSession.start();
        LocalPlayer me = client.player;
        double x = me.getX(), y = me.getY(), z = me.getZ();
        me.setPos(0.5, 64, 0.5);
        ServerLevel level = client.getSingleplayerServer().overworld();
        Switches.set("elite_mob_tracking", true);
        // Three times a zombie's 20 health makes an elite; one point less does not.
        List<Zombie> zombies = List.of(zombie(level, -3.5, 2.5, 59), zombie(level, 5.5, -3.7, 60));
        GameSession.clearChat();
        GameSession.ticks(20);
        // Only the 60-health zombie is announced. Its -3.7 is shown as block -4 and its 5.5 as 5.
        assertEquals(List.of("Elite mob nearby: Zombie (60/60 health) at [5, 64, -4]"), GameSession.chat());
        assertTrue(client.clickChatMessage(-1));
        // Index 1 is the reply that follows the announcement at index 0.
        assertEquals("Highlighting Zombie.", GameSession.chat().get(1));
        assertTrue(highlighted(client.renderFrame()), client.renderFrame().dump());
        // The 59-health zombie never became an elite, so asking for it by UUID gets the not-nearby
        // reply.
        assertEquals(List.of("That elite mob is not nearby."), GameSession.type("/tracker elite " + zombies.get(0).getUUID()));

        // A 10:00 highlight lasts 12000 ticks at 20 a second, and after this loop its arrow label
        // is gone.
        for (int tick = 1; tick < 12000; tick++) {
            client.tick();
        }
        assertFalse(client.renderFrame().dump().contains("Zombie  7 m"));

        zombies.forEach(Zombie::discard);
        Switches.set("elite_mob_tracking", false);
        me.setPos(x, y, z);
        GameSession.ticks(1);
    }
}
