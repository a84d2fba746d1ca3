/*
 * Builds every module at startup and keys it by switch id. Each id the SwitchIds catalogue lists
 * is registered, in catalogue order. Later flips go through setEnabled, which saves to ModSettings
 * before telling the module. The firework module is also kept in its own field so item-use code
 * can ask whether a rocket use is blocked.
 */
package com.evnebex.moreswitches.client.feature;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.config.ModSettings;
import com.evnebex.moreswitches.config.SwitchDefinition;
import com.evnebex.moreswitches.config.SwitchIds;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * Registry that wires every More Switches client module to its switch and owns the
 * one real-time gate callers query: whether a firework rocket is blocked right now.
 */
public final class ClientFeatures {

    /**
     * Keys must match catalogue ids exactly, because both registerAll and setEnabled look modules
     * up by id.
     */
    private static final Map<String, ClientFeature> MODULES = new LinkedHashMap<>();

    /** Kept so {@link #blocksItemUse} can ask whether a use is blocked. */
    private static FireworkCooldownModule fireworkCooldown;

    private ClientFeatures() {
    }

    /** Creates every module, binds it to its switch, and registers it. */
    public static void registerAll() {
        WindowLockModule windowLock = new WindowLockModule();
        fireworkCooldown = new FireworkCooldownModule();
        RainSleepModule rainSleep = new RainSleepModule();
        DropKeyModule dropKey = new DropKeyModule();
        FullscreenKeyModule fullscreenKey = new FullscreenKeyModule();
        EffectParticleModule effectParticles = new EffectParticleModule();
        LightPreviewOverlay lightPreview = new LightPreviewOverlay();
        MovingLightModule movingLight = new MovingLightModule();
        // SimpleSwitchModule takes its id in the constructor, and that id must equal the key it is
        // stored under below.
        SimpleSwitchModule packWarning = new SimpleSwitchModule("resource_pack_warning_off");
        SimpleSwitchModule campfireSmoke = new SimpleSwitchModule("campfire_smoke_off");
        SimpleSwitchModule tutorial = new SimpleSwitchModule("tutorial_off");
        CarpetFakePlayerModule carpetFakePlayer = new CarpetFakePlayerModule();
        TotemRefillModule totemRefill = new TotemRefillModule();
        SimpleSwitchModule tntSound = new SimpleSwitchModule("tnt_sound_off");
        SimpleSwitchModule minecartSound = new SimpleSwitchModule("minecart_sound_off");
        SimpleSwitchModule pistonSound = new SimpleSwitchModule("piston_sound_off");

        MODULES.put("window_lock", windowLock);
        MODULES.put("firework_cooldown", fireworkCooldown);
        MODULES.put("rain_sleep", rainSleep);
        MODULES.put("drop_key_lock", dropKey);
        MODULES.put("fullscreen_key_lock", fullscreenKey);
        MODULES.put("effect_particles_off", effectParticles);
        MODULES.put("light_preview", lightPreview);
        MODULES.put("moving_light", movingLight);
        MODULES.put("resource_pack_warning_off", packWarning);
        MODULES.put("campfire_smoke_off", campfireSmoke);
        MODULES.put("tutorial_off", tutorial);
        MODULES.put("carpet_fake_player", carpetFakePlayer);
        MODULES.put("totem_refill", totemRefill);
        MODULES.put("tnt_sound_off", tntSound);
        MODULES.put("minecart_sound_off", minecartSound);
        MODULES.put("piston_sound_off", pistonSound);

        // Every catalogue switch must resolve to a module, or flipping it writes
        // config that does nothing. A gap is logged rather than thrown.
        for (SwitchDefinition definition : SwitchIds.all()) {
            ClientFeature feature = MODULES.get(definition.id());
            if (feature == null) {
                MoreSwitchesMod.LOGGER.error("[{}] switch '{}' has no client module and will do nothing",
                        MoreSwitchesMod.MOD_ID, definition.id());
                continue;
            }
            // Only catalogued ids get here. A module in MODULES whose id the catalogue lacks is
            // never registered and keeps its initial state until its first flip.
            feature.register(definition.id());
        }
    }

    /** Whether the given switch is currently on. */
    public static boolean isEnabled(String switchId) {
        return ModSettings.get().isEnabled(switchId);
    }

    /**
     * Persists a switch flip and hands it to the module so it takes effect at once.
     */
    public static void setEnabled(String switchId, boolean enabled) {
        // The value is saved before the module is told, so a module that reads ModSettings during
        // onEnabledChanged sees the new state. An unknown id is still saved.
        ModSettings.get().setEnabled(switchId, enabled);
        ClientFeature feature = MODULES.get(switchId);
        if (feature == null) {
            // Reaching here means the catalogue and MODULES have drifted apart.
            MoreSwitchesMod.LOGGER.error("[{}] flip of unknown switch '{}' was saved but not applied",
                    MoreSwitchesMod.MOD_ID, switchId);
            return;
        }
        feature.onEnabledChanged(enabled);
    }

    /**
     * Returns {@code true} only when a firework rocket use must be suppressed this instant.
     */
    public static boolean blocksItemUse(Minecraft minecraft, Player player, InteractionHand hand) {
        // Covers calls made before registerAll, when no firework module exists yet.
        if (fireworkCooldown == null) {
            return false;
        }
        return fireworkCooldown.blocksUse(minecraft, player, hand);
    }
}
