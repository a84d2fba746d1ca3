/*
 * Builds the client-side /tracker command tree and routes each subcommand to the matching client
 * tracker module or to the legacy highlight state. register only adds a listener to Fabric's
 * client command registration event, so the tree is built when that event fires, not when register
 * runs. Each executor returns Brigadier's int result. The inline lambdas use 1 for success and 0
 * when there was nothing to act on, and the module-backed subcommands pass the module's own return
 * value straight through.
 */
package com.evnebex.tracker.client.command;

import com.evnebex.tracker.client.module.coords.CustomCoordTrackingClient;
import com.evnebex.tracker.client.module.elite.EliteMobTrackingClient;
import com.evnebex.tracker.client.module.gateway.EndGatewayTrackingClient;
import com.evnebex.tracker.client.module.lag.LagSourceTrackingClient;
import com.evnebex.tracker.client.module.legacy.LegacyGizmoRenderer;
import com.evnebex.tracker.client.module.legacy.LegacyHighlightState;
import com.evnebex.tracker.client.module.traders.TraderSounds;
import com.evnebex.tracker.client.module.traders.TraderTrackingClient;
import com.evnebex.tracker.net.LegacyNetworking;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class TrackerClientCommands {
    private TrackerClientCommands() {
    }

    public static void register() {
        // Subcommands: show <id> and hide control a legacy highlight; list prints every stored
        // snapshot; trader <uuid> and elite <uuid> highlight one entity; lag prints a list or,
        // with an id that Brigadier limits to 1 through 9999, highlights one entry; sound plays
        // the trader alert; gateway searches using the current client instance; coord shows, hides
        // with off, clears with clear, or sets from the rest of the line split into x, y and z
        // (a greedy string, since a word never takes "~"). They reach CustomCoordTrackingClient.set
        // as unparsed strings, a missing axis as an empty one, and the literals off and clear take
        // precedence over the axes when typed.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> dispatcher.register(
                LiteralArgumentBuilder.<FabricClientCommandSource>literal("tracker")
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("show")
                                .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("id", StringArgumentType.word())
                                        .executes(ctx -> show(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("hide")
                                .executes(ctx -> {
                                    // Hiding always reports success, even when nothing was shown.
                                    LegacyHighlightState.hide();
                                    ctx.getSource().sendFeedback(Component.translatable("tracker.command.hidden"));
                                    return 1;
                                }))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("list")
                                .executes(ctx -> {
                                    FabricClientCommandSource source = ctx.getSource();
                                    // An empty state sends a message and returns 0, so the loop
                                    // below only runs when there is something to list.
                                    if (!LegacyHighlightState.hasAnything()) {
                                        source.sendFeedback(Component.translatable("tracker.command.empty"));
                                        return 0;
                                    }
                                    for (LegacyNetworking.DeathSnap snap : LegacyHighlightState.all()) {
                                        // Each line carries the snapshot id, its position joined
                                        // as "x, y, z", the remaining time formatted from ticks by
                                        // LegacyGizmoRenderer, and the count of item ids it holds.
                                        source.sendFeedback(Component.translatable("tracker.command.list_line",
                                                snap.id(),
                                                Component.literal(snap.x() + ", " + snap.y() + ", " + snap.z()),
                                                LegacyGizmoRenderer.formatTime(snap.remainingTicks()),
                                                snap.itemIds().size()));
                                    }
                                    // Returns 1 no matter how many lines were sent.
                                    return 1;
                                }))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("trader")
                                .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("uuid", StringArgumentType.word())
                                        .executes(ctx -> TraderTrackingClient.highlight(StringArgumentType.getString(ctx, "uuid")))))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("lag")
                                .executes(ctx -> LagSourceTrackingClient.printList())
                                .then(RequiredArgumentBuilder.<FabricClientCommandSource, Integer>argument("id", IntegerArgumentType.integer(1, 9999))
                                        .executes(ctx -> LagSourceTrackingClient.highlight(IntegerArgumentType.getInteger(ctx, "id")))))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("sound")
                                .executes(ctx -> {
                                    // Plays the spawn alert on demand with no other check, then
                                    // always returns 1.
                                    TraderSounds.playSpawnAlert();
                                    ctx.getSource().sendFeedback(Component.translatable("tracker.trader.sound_test"));
                                    return 1;
                                }))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("elite")
                                .executes(ctx -> EliteMobTrackingClient.printList())
                                .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("uuid", StringArgumentType.word())
                                        .executes(ctx -> EliteMobTrackingClient.highlight(StringArgumentType.getString(ctx, "uuid")))))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("gateway")
                                .executes(ctx -> EndGatewayTrackingClient.search(Minecraft.getInstance())))
                        .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("coord")
                                .executes(ctx -> CustomCoordTrackingClient.show())
                                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("off")
                                        .executes(ctx -> CustomCoordTrackingClient.hide()))
                                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("clear")
                                        .executes(ctx -> CustomCoordTrackingClient.clear()))
                                .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("xyz", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            String[] axes = StringArgumentType.getString(ctx, "xyz").trim().split("\\s+", 3);
                                            return CustomCoordTrackingClient.set(axes[0],
                                                    axes.length > 1 ? axes[1] : "", axes.length > 2 ? axes[2] : "");
                                        })))
        ));
    }

    private static int show(FabricClientCommandSource source, String id) {
        // show reports whether the id matched; an unknown id gets an error naming it and a result
        // of 0 in place of the feedback line.
        if (LegacyHighlightState.show(id)) {
            source.sendFeedback(Component.translatable("tracker.command.showing", id));
            return 1;
        }
        source.sendError(Component.translatable("tracker.command.unknown_id", id));
        return 0;
    }
}
