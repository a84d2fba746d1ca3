/*
 * Maps six sound event ids to three mute switches. blocked says whether an id is muted right now,
 * isKnown says whether the id is one of the six at all, and anyEnabled says whether any of the
 * three mute switches is on.
 */
package com.evnebex.moreswitches.sound;

import com.evnebex.moreswitches.config.ModSettings;

public final class SoundRules {
    public static final String EXPLODE = "minecraft:entity.generic.explode";
    public static final String MINECART_RIDING = "minecraft:entity.minecart.riding";
    public static final String MINECART_INSIDE = "minecraft:entity.minecart.inside";
    public static final String MINECART_INSIDE_UNDERWATER = "minecraft:entity.minecart.inside.underwater";
    public static final String PISTON_EXTEND = "minecraft:block.piston.extend";
    public static final String PISTON_CONTRACT = "minecraft:block.piston.contract";

    private SoundRules() {
    }

    public static boolean blocked(String soundId) {
        // A null id is never blocked; the check must come first because a switch on a null String
        // throws a NullPointerException.
        if (soundId == null) {
            return false;
        }
        // The three minecart ids share one switch and both piston ids share another; every other
        // id is allowed, e.g. "minecraft:block.piston.extend" is blocked exactly when
        // piston_sound_off is on.
        return switch (soundId) {
            case EXPLODE -> ModSettings.get().isEnabled("tnt_sound_off");
            case MINECART_RIDING, MINECART_INSIDE, MINECART_INSIDE_UNDERWATER ->
                    ModSettings.get().isEnabled("minecart_sound_off");
            case PISTON_EXTEND, PISTON_CONTRACT -> ModSettings.get().isEnabled("piston_sound_off");
            default -> false;
        };
    }

    public static boolean isKnown(String soundId) {
        if (soundId == null) {
            return false;
        }
        return switch (soundId) {
            case EXPLODE, MINECART_RIDING, MINECART_INSIDE, MINECART_INSIDE_UNDERWATER,
                 PISTON_EXTEND, PISTON_CONTRACT -> true;
            default -> false;
        };
    }

    /**
     * The || short-circuits, so settings are read only up to the first switch found on.
     */
    public static boolean anyEnabled() {
        return ModSettings.get().isEnabled("tnt_sound_off")
                || ModSettings.get().isEnabled("minecart_sound_off")
                || ModSettings.get().isEnabled("piston_sound_off");
    }
}
