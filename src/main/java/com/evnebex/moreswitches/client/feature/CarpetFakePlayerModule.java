/*
 * Switches Carpet's commandPlayer rule by editing config text files rather than calling Carpet.
 * Turning on writes "true" and turning off writes "ops". The target is the global
 * default_carpet.conf under the Fabric config dir, plus the hosted world's carpet.conf when there
 * is an integrated server. Each file goes through CarpetConfig.withRule and is rewritten only when
 * its lines differ.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.carpet.CarpetConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Lets ordinary players spawn and control fake players with Carpet's {@code /player} command.
 *
 * <p>This class never references a Carpet class. The whole job is done through Carpet's config
 * files: the global {@code default_carpet.conf} and the {@code carpet.conf} of the world this client
 * is hosting.
 */
public final class CarpetFakePlayerModule implements ClientFeature {

    /**
     * Holds the last state applied, so a repeated flip to the same value writes nothing.
     */
    private boolean active;

    @Override
    public void register(String switchId) {
        active = enabled(switchId);
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' starts {}",
                MoreSwitchesMod.MOD_ID, "carpet_fake_player", active ? "on" : "off");

        // The rule is written as soon as the switch starts on. A switch that starts off writes nothing.
        if (active) {
            // A file left at "true" stays that way until the switch is turned on and then off.
            apply(true);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (active == enabled) {
            return;
        }
        active = enabled;
        MoreSwitchesMod.LOGGER.info("[{}] switch '{}' -> {}",
                MoreSwitchesMod.MOD_ID, "carpet_fake_player", enabled);
        apply(enabled);
    }

    /** Sets {@value CarpetConfig#RULE} in the global config and in the hosted world's config. */
    private static void apply(boolean allow) {
        String value = allow ? CarpetConfig.VALUE_ALLOW : CarpetConfig.VALUE_DEFAULT;
        Path global = FabricLoader.getInstance().getConfigDir().resolve("carpet").resolve("default_carpet.conf");
        // A file that already holds the value is not counted, so zero also results when nothing
        // needed changing.
        int changed = 0;
        if (writeRule(global, value)) {
            changed++;
        }
        for (Path world : currentWorldConfigs()) {
            if (writeRule(world, value)) {
                changed++;
            }
        }
        if (changed == 0) {
            MoreSwitchesMod.LOGGER.warn("[{}] carpet: could not update any config file; is Carpet installed? "
                    + "Looked at {}", MoreSwitchesMod.MOD_ID, global);
        } else {
            MoreSwitchesMod.LOGGER.info("[{}] carpet: {} file(s) set to '{} {}'; takes effect next time a world loads",
                    MoreSwitchesMod.MOD_ID, changed, CarpetConfig.RULE, value);
        }
    }

    /**
     * The {@code carpet.conf} belonging to the world this client is hosting, or nothing when there is
     * no integrated server.
     */
    private static List<Path> currentWorldConfigs() {
        List<Path> paths = new ArrayList<>(1);
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = minecraft.getSingleplayerServer();
        // On the title screen or on a remote server there is no integrated server, so only the
        // global file is updated.
        if (server == null) {
            return paths;
        }
        try {
            paths.add(server.getWorldPath(LevelResource.ROOT).resolve("carpet.conf"));
        } catch (RuntimeException e) {
            MoreSwitchesMod.LOGGER.warn("[{}] carpet: could not resolve the save directory yet",
                    MoreSwitchesMod.MOD_ID, e);
        }
        return paths;
    }

    /**
     * Sets the rule in one file. Returns {@code true} when the file was changed. Rewrites the file
     * through {@link CarpetConfig#withRule}, so every line that is not this rule is kept verbatim, and
     * does nothing when there is nothing to change.
     */
    private static boolean writeRule(Path file, String value) {
        try {
            // A missing file is treated as empty, so it gets created holding just the rule line.
            List<String> lines = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
            List<String> updated = CarpetConfig.withRule(lines, value);
            // Lists are compared line by line. A file holding "commandPlayer  true" with two
            // spaces still gets rewritten to the single-space form.
            if (updated.equals(lines)) {
                return false;
            }
            // Creates the parent directory, such as config/carpet, when it does not exist yet.
            Files.createDirectories(file.getParent());
            Files.write(file, updated, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            // Read and write failures are logged and counted as unchanged, so one bad file does
            // not stop the others.
            MoreSwitchesMod.LOGGER.warn("[{}] carpet: could not write {}", MoreSwitchesMod.MOD_ID, file, e);
            return false;
        }
    }
}
