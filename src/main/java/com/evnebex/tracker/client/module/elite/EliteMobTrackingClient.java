/*
 * Finds elite hostile mobs on the client, announces them in chat and keeps timed highlights that
 * EliteMobOverlay draws. tick runs at the end of every client tick. It advances clientTicks, drops
 * expired highlights, rebuilds ELITES from level.entitiesForRendering() every SCAN_INTERVAL ticks,
 * and updates highlight positions and health from live entities. Because ELITES is replaced on
 * each scan, a mob is announced only on the first scan that sees it after it was absent.
 * highlight() takes the UUID carried by the chat link's command and copies that scanned Elite into
 * HIGHLIGHTS with an expiry tick.
 */
package com.evnebex.tracker.client.module.elite;

import com.evnebex.tracker.client.module.ClientTrackerModule;
import com.evnebex.tracker.module.TrackerModules;
import com.evnebex.tracker.module.elite.EliteMobTrackingModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

/**
 * Scans the loaded entity list for elite hostile mobs, announces new ones in
 * chat and manages which ones are currently highlighted via the
 * {@code /tracker elite} command.
 */
public final class EliteMobTrackingClient implements ClientTrackerModule {
    /**
     * 10 minutes.
     */
    static final int HIGHLIGHT_TICKS = 12000;
    /**
     * Full rescans happen once every 20 ticks; refreshHighlights still runs on every tick in
     * between.
     */
    private static final int SCAN_INTERVAL = 20;
    /**
     * announced is only ever incremented, so after 30 announcements no further chat messages
     * appear while the class stays loaded.
     */
    private static final int ANNOUNCE_LIMIT = 30;

    /**
     * Results of the latest scan keyed by entity UUID; insertion order follows entity iteration
     * order, which printList reproduces.
     */
    private static final Map<UUID, Elite> ELITES = new LinkedHashMap<>();
    /**
     * Keyed by UUID, so highlighting the same mob again replaces its entry and restarts its timer.
     */
    private static final Map<UUID, Highlight> HIGHLIGHTS = new LinkedHashMap<>();
    /**
     * Ticks since the last scan, reset to zero when a scan runs.
     */
    private static int scanTimer;
    /**
     * Client tick counter that serves as the time base for every untilTick and remaining() value.
     */
    private static int clientTicks;
    private static int announced;
    /**
     * Per-instance guard, while the handlers it registers are static; a second registerClient on
     * the same instance is ignored.
     */
    private boolean registered;

    /**
     * @param uuid entity UUID
     * @param name translated entity name
     * @param health current health
     * @param maxHealth maximum health
     * @param dimension dimension identifier
     * @param x X coordinate
     * @param y Y coordinate
     * @param z Z coordinate
     */
    record Elite(UUID uuid, String name, float health, float maxHealth,
                 String dimension, double x, double y, double z) {
    }

    /**
     * @param name translated entity name
     * @param dimension dimension identifier
     * @param x X coordinate
     * @param y Y coordinate
     * @param z Z coordinate
     * @param health current health
     * @param maxHealth maximum health
     * @param untilTick client tick count at which the highlight disappears
     */
    record Highlight(String name, float health, float maxHealth, String dimension,
                     double x, double y, double z, int untilTick) {
        /**
         * Clamped at zero. Example: untilTick 12100 at clientTicks 100 gives 12000; once the tick
         * passes untilTick it stays at 0 until tick removes the entry.
         */
        int remaining() {
            return Math.max(0, untilTick - clientTicks);
        }
    }

    @Override
    public String id() {
        return "elite_mob_tracking";
    }

    @Override
    public void registerClient() {
        if (registered) {
            return;
        }
        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(EliteMobTrackingClient::tick);
        EliteMobOverlay.register();
    }

    private static void tick(Minecraft client) {
        clientTicks++;
        // Expiry runs before the enabled check, so highlights keep counting down and expiring
        // while the module is off.
        HIGHLIGHTS.entrySet().removeIf(entry -> clientTicks >= entry.getValue().untilTick());
        // Disabling here clears only ELITES; HIGHLIGHTS is emptied in onEnabledChanged.
        if (!TrackerModules.isEnabled("elite_mob_tracking")) {
            ELITES.clear();
            return;
        }
        // Pre-increment means a scan runs on every 20th call, with scanTimer reset to 0 right
        // after.
        if (++scanTimer < SCAN_INTERVAL) {
            refreshHighlights(client);
            return;
        }
        scanTimer = 0;
        scan(client);
        refreshHighlights(client);
    }

    private static void scan(Minecraft client) {
        ClientLevel level = client.level;
        LocalPlayer player = client.player;
        if (level == null || player == null) {
            ELITES.clear();
            return;
        }
        String dimension = level.dimension().identifier().toString();
        Map<UUID, Elite> found = new LinkedHashMap<>();
        // Only entities that are a Mob and an Enemy are considered.
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof Mob mob) || !(mob instanceof Enemy)) {
                continue;
            }
            float max = mob.getMaxHealth();
            if (!isElite(mob, max)) {
                continue;
            }
            Elite elite = new Elite(mob.getUUID(), mob.getName().getString(), mob.getHealth(), max,
                    dimension, mob.getX(), mob.getY(), mob.getZ());
            found.put(elite.uuid(), elite);
            // Compared against the previous scan's ELITES before it is replaced, so only newly
            // seen UUIDs are announced, including mobs that left the entity list and came back.
            if (!ELITES.containsKey(elite.uuid())) {
                announce(elite, player);
            }
        }
        // Replacing the map wholesale drops mobs that were not found in this scan.
        ELITES.clear();
        ELITES.putAll(found);
    }

    /**
     * At least 100 hp, or at least three times the default maximum health of
     * its kind.
     *
     * @param mob candidate hostile mob
     * @param maxHealth current maximum health
     * @return whether the mob counts as an elite mob
     */
    private static boolean isElite(Mob mob, float maxHealth) {
        // Any mob with at least 100 max health qualifies outright, for example one with 120.
        if (maxHealth >= EliteMobTrackingModule.ELITE_MIN_HEALTH) {
            return true;
        }
        AttributeSupplier supplier;
        try {
            // A raw cast is used because getSupplier takes an EntityType of a LivingEntity. Any
            // runtime failure in the lookup counts as not elite.
            @SuppressWarnings({"unchecked", "rawtypes"})
            EntityType<? extends LivingEntity> type = (EntityType) mob.getType();
            supplier = DefaultAttributes.getSupplier(type);
        } catch (RuntimeException exception) {
            return false;
        }
        if (supplier == null) {
            return false;
        }
        double usual = supplier.getValue(Attributes.MAX_HEALTH);
        // Example: a kind with a default of 20 needs at least 60 max health. A default of 0 or
        // less never qualifies, which keeps the multiplied threshold meaningful.
        return usual > 0.0 && maxHealth >= usual * EliteMobTrackingModule.ELITE_HEALTH_RATIO;
    }

    private static void announce(Elite elite, LocalPlayer player) {
        if (announced >= ANNOUNCE_LIMIT || elite.dimension() == null) {
            return;
        }
        announced++;
        // The coordinates are those of the mob's block, so -3.7 shows as -4. Clicking the bold text
        // runs the highlight command with the mob's UUID.
        MutableComponent coordinates = Component.literal("[" + (int) Math.floor(elite.x()) + ", "
                        + (int) Math.floor(elite.y()) + ", " + (int) Math.floor(elite.z()) + "]")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/tracker elite " + elite.uuid()))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.translatable("tracker.elite.click_hint"))));
        Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(Component.translatable("tracker.elite.found",
                Component.literal(elite.name()).withStyle(ChatFormatting.RED),
                String.format("%.0f/%.0f", elite.health(), elite.maxHealth()), coordinates));
    }

    private static void refreshHighlights(Minecraft client) {
        // Runs every tick, so it returns early when nothing is highlighted or no level is loaded.
        if (HIGHLIGHTS.isEmpty() || client.level == null) {
            return;
        }
        for (Map.Entry<UUID, Highlight> entry : HIGHLIGHTS.entrySet()) {
            // When the entity is not found in the level, the highlight keeps its last known
            // position and health until it expires.
            Entity entity = client.level.getEntity(entry.getKey());
            if (entity instanceof LivingEntity living) {
                Highlight old = entry.getValue();
                entry.setValue(new Highlight(old.name(), living.getHealth(), living.getMaxHealth(),
                        old.dimension(), entity.getX(), entity.getY(), entity.getZ(), old.untilTick()));
            }
        }
    }

    /**
     * @param rawUuid entity UUID from a clicked chat link
     * @return command result
     */
    public static int highlight(String rawUuid) {
        Minecraft client = Minecraft.getInstance();
        UUID uuid;
        try {
            // Malformed input and UUIDs not in the latest scan both give the same "unknown"
            // feedback and result 0.
            uuid = UUID.fromString(rawUuid);
        } catch (IllegalArgumentException exception) {
            feedback(client, Component.translatable("tracker.elite.unknown"));
            return 0;
        }
        // Only mobs present in the most recent scan can be highlighted.
        Elite elite = ELITES.get(uuid);
        if (elite == null) {
            feedback(client, Component.translatable("tracker.elite.unknown"));
            return 0;
        }
        // put replaces any existing highlight for this mob, resetting its expiry to a full
        // HIGHLIGHT_TICKS from now.
        HIGHLIGHTS.put(uuid, new Highlight(elite.name(), elite.health(), elite.maxHealth(),
                elite.dimension(), elite.x(), elite.y(), elite.z(), clientTicks + HIGHLIGHT_TICKS));
        feedback(client, Component.translatable("tracker.elite.highlighted", elite.name()));
        return 1;
    }

    /**
     * @return command result
     */
    public static int printList() {
        // Prints one line per scanned elite with health and rounded coordinates, followed by a
        // grey hint. It returns 0 when nothing has been found.
        Minecraft client = Minecraft.getInstance();
        if (ELITES.isEmpty()) {
            feedback(client, Component.translatable("tracker.elite.empty"));
            return 0;
        }
        feedback(client, Component.translatable("tracker.elite.header"));
        for (Elite elite : ELITES.values()) {
            feedback(client, Component.translatable("tracker.elite.line", Component.literal(elite.name()),
                    String.format("%.0f/%.0f", elite.health(), elite.maxHealth()),
                    Component.literal(String.format("%.0f, %.0f, %.0f", elite.x(), elite.y(), elite.z()))));
        }
        feedback(client, Component.translatable("tracker.elite.hint").withStyle(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * Returns a copy, so callers such as the overlay can iterate while tick and refreshHighlights
     * change the map.
     */
    static List<Highlight> highlights() {
        return new ArrayList<>(HIGHLIGHTS.values());
    }

    static List<Elite> elites() {
        return new ArrayList<>(ELITES.values());
    }

    /**
     * @param highlight highlight to test
     * @param eye player eye position
     * @return whether the highlight is close enough to draw
     */
    static boolean withinRange(Highlight highlight, Vec3 eye) {
        // Straight-line distance from the eye, inclusive of OVERLAY_RANGE.
        return eye.distanceTo(new Vec3(highlight.x(), highlight.y(), highlight.z())) <= OVERLAY_RANGE;
    }

    private static void feedback(Minecraft client, Component message) {
        client.gui.hud.getChat().addClientSystemMessage(message);
    }

    /**
     * @param ticks remaining client ticks
     * @return compact clock text
     */
    static String clock(int ticks) {
        // Integer division drops partial seconds and negatives are clamped. Example: 12000 ticks
        // gives 600 seconds, shown as 10:00; 59 ticks gives 2 seconds, shown as 0:02.
        int totalSeconds = Math.max(0, ticks) / 20;
        return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Turning the module off clears both maps, so highlights do not reappear when it is turned
        // back on; enabling does nothing here.
        if (!enabled) {
            ELITES.clear();
            HIGHLIGHTS.clear();
        }
    }

    /**
     * Distance in blocks within which a highlight counts as in range.
     */
    private static final double OVERLAY_RANGE = 30.0;
}
