/*
 * Turns @name mentions into player highlights. onChatSent scans outgoing text for every @ followed
 * by 1 to 16 letters, digits or underscores, and hands each captured name to highlightNow.
 * MentionInput also calls highlightNow directly when a suggestion is picked. highlightNow resolves
 * the name against the connection's player list, starts the highlight in PlayerHighlightState
 * under the player's UUID and server-side name, and posts a local chat line either way.
 */
package com.evnebex.tracker.client.module.players;

import com.evnebex.tracker.module.TrackerModules;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Highlights players mentioned with {@code @name} in outgoing chat.
 *
 * <p>A highlight only starts for a player that is actually online. Both entry points therefore resolve
 * the name against the live player list before highlighting, announce the misses, and return.
 */
public final class AtMentionHandler {
    /**
     * Group 1 is the name without the @. The quantifier is greedy, so a run of 20 name characters
     * yields its first 16 as the name.
     */
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_]{1,16})");

    private AtMentionHandler() {
    }

    public static void onChatSent(String message) {
        if (!TrackerModules.isEnabled("player_tracking") || message == null) {
            return;
        }
        Matcher matcher = MENTION.matcher(message);
        // Each match is handled on its own, so a message naming the same player twice highlights
        // it twice, which only restarts its timer. A message with no @ does nothing.
        while (matcher.find()) {
            highlightNow(matcher.group(1));
        }
    }

    /**
     * Starts the highlight for {@code name} when, and only when, that player is online on this server.
     */
    public static void highlightNow(String name) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a local player there is no world to highlight in, so the call is dropped without
        // any feedback.
        if (minecraft.player == null || name == null || name.isEmpty()) {
            return;
        }
        PlayerInfo info = lookup(name);
        if (info == null) {
            feedback(minecraft, Component.translatable("tracker.players.unknown", name));
            return;
        }
        // Use the on-server casing, not whatever the user typed.
        String realName = info.getProfile().name();
        PlayerHighlightState.highlight(info.getProfile().id(), realName);
        feedback(minecraft, Component.translatable("tracker.players.highlighted", realName));
    }

    /** The online player named {@code name}, case-insensitively, or {@code null}. */
    private static PlayerInfo lookup(String name) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Having no connection, as outside a world, counts the same as the player not being
        // online.
        return connection == null ? null : connection.getPlayerInfoIgnoreCase(name);
    }

    /** Writes {@code message} to the local chat only — nothing is sent to the server. */
    private static void feedback(Minecraft minecraft, Component message) {
        minecraft.gui.hud.getChat().addClientSystemMessage(message);
    }
}
