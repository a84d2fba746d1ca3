/*
 * Checks that the carpet_fake_player switch rewrites the commandPlayer rule in both the global
 * default carpet config and the world's carpet.conf. The global file is seeded with a commented
 * line, two commandPlayer lines with different spacing and values, and an unrelated rule. The
 * world file is deleted so that it starts absent.
 */
package com.evnebex.moreswitches.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.evnebex.GameSession;
import com.evnebex.moreswitches.client.feature.ClientFeatures;
import com.evnebex.moreswitches.config.SwitchIds;

import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

class CarpetFakePlayerTest {
    @Test
    void writesCommandPlayerIntoTheGlobalAndTheWorldConfigKeepingOtherLines() throws Exception {
        Path global = GameSession.gameDir().resolve("config/carpet/default_carpet.conf");
        Path world = GameSession.start().getSingleplayerServer().getWorldPath(LevelResource.ROOT).resolve("carpet.conf");
        Files.createDirectories(global.getParent());
        // Duplicate rule lines collapse into one in place of the first; comments and other rules stay.
        Files.write(global, List.of("# commandPlayer false", "commandPlayer ops", "fillLimit 500", "commandPlayer\tfalse"));
        // With no world file, turning the switch on creates one that holds only the rule.
        Files.deleteIfExists(world);
        try {
            ClientFeatures.setEnabled(SwitchIds.CARPET_FAKE_PLAYER, true);
            // The tab-separated duplicate is gone. The comment and fillLimit keep their places.
            assertEquals(List.of("# commandPlayer false", "commandPlayer true", "fillLimit 500"), Files.readAllLines(global));
            assertEquals(List.of("commandPlayer true"), Files.readAllLines(world));

            ClientFeatures.setEnabled(SwitchIds.CARPET_FAKE_PLAYER, false);
            // Off writes back ops, the first value seen, not the later false. It does so in both
            // files, even the world file that had no rule before, and the removed duplicate does
            // not return.
            assertEquals(List.of("# commandPlayer false", "commandPlayer ops", "fillLimit 500"), Files.readAllLines(global));
            assertEquals(List.of("commandPlayer ops"), Files.readAllLines(world));
        } finally {
            // Runs even after a failed assert, so the switch is never left on.
            ClientFeatures.setEnabled(SwitchIds.CARPET_FAKE_PLAYER, false);
        }
    }
}
