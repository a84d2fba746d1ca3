/*
 * Registers the mod's switches. Each constant is the key used in moreswitches.json and by callers
 * of ModSettings.isEnabled, and ALL pairs those keys with the starting values that
 * ModSettings.load seeds.
 */
package com.evnebex.moreswitches.config;

import java.util.List;

/**
 * The 16 switches.
 */
public final class SwitchIds {
    /**
     * Changing one of these strings orphans the saved value: load copies the old key from the file
     * and save writes it again, while the new key starts from its default.
     */
    public static final String WINDOW_LOCK = "window_lock";
    public static final String FIREWORK_COOLDOWN = "firework_cooldown";
    public static final String RAIN_SLEEP = "rain_sleep";
    public static final String DROP_KEY_LOCK = "drop_key_lock";
    public static final String FULLSCREEN_KEY_LOCK = "fullscreen_key_lock";
    public static final String EFFECT_PARTICLES_OFF = "effect_particles_off";
    public static final String LIGHT_PREVIEW = "light_preview";
    public static final String MOVING_LIGHT = "moving_light";
    public static final String RESOURCE_PACK_WARNING_OFF = "resource_pack_warning_off";
    public static final String CAMPFIRE_SMOKE_OFF = "campfire_smoke_off";
    public static final String TUTORIAL_OFF = "tutorial_off";
    public static final String CARPET_FAKE_PLAYER = "carpet_fake_player";
    public static final String TOTEM_REFILL = "totem_refill";
    public static final String TNT_SOUND_OFF = "tnt_sound_off";
    public static final String MINECART_SOUND_OFF = "minecart_sound_off";
    public static final String PISTON_SOUND_OFF = "piston_sound_off";

    /**
     * This order is the order in which load seeds the LinkedHashMap, and so the order in which
     * switches appear in the saved file. List.of makes the list unmodifiable, so all() can hand
     * out this same instance. A constant left out of this list still works through isEnabled, but
     * it is missing from the file until it is set.
     */
    private static final List<SwitchDefinition> ALL = List.of(
            // Every switch starts off.
            new SwitchDefinition(WINDOW_LOCK, false),
            new SwitchDefinition(FIREWORK_COOLDOWN, false),
            new SwitchDefinition(RAIN_SLEEP, false),
            new SwitchDefinition(DROP_KEY_LOCK, false),
            new SwitchDefinition(FULLSCREEN_KEY_LOCK, false),
            new SwitchDefinition(EFFECT_PARTICLES_OFF, false),
            new SwitchDefinition(LIGHT_PREVIEW, false),
            new SwitchDefinition(MOVING_LIGHT, false),
            new SwitchDefinition(RESOURCE_PACK_WARNING_OFF, false),
            new SwitchDefinition(CAMPFIRE_SMOKE_OFF, false),
            new SwitchDefinition(TUTORIAL_OFF, false),
            new SwitchDefinition(CARPET_FAKE_PLAYER, false),
            new SwitchDefinition(TOTEM_REFILL, false),
            new SwitchDefinition(TNT_SOUND_OFF, false),
            new SwitchDefinition(MINECART_SOUND_OFF, false),
            new SwitchDefinition(PISTON_SOUND_OFF, false)
    );

    private SwitchIds() {
    }

    /** All switches, in registry order. */
    public static List<SwitchDefinition> all() {
        return ALL;
    }
}
