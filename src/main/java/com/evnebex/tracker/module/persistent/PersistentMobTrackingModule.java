/*
 * Declares the picked-item mob tracking feature, off by default. registerCommon adds the
 * clientbound list payload type, which the tracker needs before it can send that payload, and
 * registerServer starts the tracker.
 */
package com.evnebex.tracker.module.persistent;

import com.evnebex.tracker.module.TrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.net.PickedMobNetworking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** 防强迫症玩家人生污点: every mob that holds items is numbered and listed. */
public final class PersistentMobTrackingModule implements TrackerModule {
    @Override
    public String id() {
        return "persistent_mob_tracking";
    }

    @Override
    public boolean defaultEnabled() {
        return false;
    }

    public static boolean isActive() {
        // Read on every call, so a toggle takes effect at the next pickup or tick.
        return TrackerModules.isEnabled("persistent_mob_tracking");
    }

    @Override
    public void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(PickedMobNetworking.PickedMobListPayload.TYPE,
                PickedMobNetworking.PickedMobListPayload.STREAM_CODEC);
    }

    @Override
    public void registerServer() {
        PickedMobTracker.init();
    }
}
