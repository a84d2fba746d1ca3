/*
 * Answers whether the drop key is locked, by reading the drop_key_lock switch from
 * ModSettings.get() at call time, so a changed setting counts from the next call.
 */
package com.evnebex.moreswitches.drop;

import com.evnebex.moreswitches.config.ModSettings;

public final class DropKeyRule {
    private DropKeyRule() {
    }

    public static boolean blocksDrop() {
        return ModSettings.get().isEnabled("drop_key_lock");
    }
}
