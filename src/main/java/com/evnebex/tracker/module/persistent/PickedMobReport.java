/*
 * Turns the tracker's records into messages for every online player. Below CHAT_LIMIT it sends a
 * header, one translated line per record and a hint. At or above it, it writes the whole list to a
 * text file in the world folder and sends a clickable link, the path and the hint instead. Nothing
 * is sent when there is no server, no record or no player, and a failed write only logs.
 */
package com.evnebex.tracker.module.persistent;

import com.evnebex.tracker.TrackerMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Presenting the records: a few lines straight into chat while the list is short, a clickable txt
 * file once it reaches the chat limit. Printing a long list would scroll away before anyone reads it.
 */
public final class PickedMobReport {
    /** Below this is chat, at and above this is a file. */
    static final int CHAT_LIMIT = 10;
    private static final String FILE_NAME = "tracker-picked-mobs.txt";

    private PickedMobReport() {
    }

    public static void report(MinecraftServer server, List<PickedMobRecord> records) {
        // An empty list returns before anything is written, so an existing file stays as it was.
        if (server == null || records.isEmpty()) {
            return;
        }

        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            return; // nobody to tell; the record is kept and shows up on the next report
        }

        // With 9 records each player gets 11 chat lines: header, nine entries and hint. With 10
        // records a file is written instead.
        if (records.size() < CHAT_LIMIT) {
            for (ServerPlayer player : players) {
                player.sendSystemMessage(Component.translatable("tracker.picked.header", records.size()));
                for (PickedMobRecord record : records) {
                    player.sendSystemMessage(line(record));
                }
                player.sendSystemMessage(Component.translatable("tracker.picked.hint").withStyle(ChatFormatting.GRAY));
            }

            return;
        }

        Path file = writeFile(server, records);
        if (file == null) {
            return; // writing failed; the failure is already in the log
        }

        for (ServerPlayer player : players) {
            // The record count and the link fill the two placeholders of the translated message.
            player.sendSystemMessage(Component.translatable("tracker.picked.file_written", records.size(), fileLink(file)));
            player.sendSystemMessage(Component.translatable("tracker.picked.file_path", file.toString())
                    .withStyle(ChatFormatting.GRAY));
            player.sendSystemMessage(Component.translatable("tracker.picked.hint").withStyle(ChatFormatting.GRAY));
        }
    }

    /** One chat line: label, mob name, held item and count, dimension and coordinates. */
    private static Component line(PickedMobRecord r) {
        return Component.translatable("tracker.picked.line",
                Component.literal(r.label()).withStyle(ChatFormatting.GOLD),
                mobName(r), r.stack().getHoverName(), r.stack().getCount(),
                dimensionName(r.dimension()), Component.literal(coords(r.pos())));
    }

    private static Component mobName(PickedMobRecord r) {
        // A custom name wins over the type; with no custom name and a null registry lookup, the
        // raw type id is shown.
        if (!r.customName().isEmpty()) {
            return Component.literal(r.customName());
        }

        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(r.typeId());
        return type == null ? Component.literal(r.typeId().toString()) : type.getDescription();
    }

    private static Component dimensionName(Identifier dimension) {
        // For minecraft:the_nether the key is tracker.dimension.minecraft.the_nether; when no
        // translation exists, the id text is shown.
        String key = "tracker.dimension." + dimension.getNamespace() + "." + dimension.getPath();
        return Component.translatableWithFallback(key, dimension.toString());
    }

    private static String coords(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /** Click opens the file; the path sits in the line below for copying. */
    private static Component fileLink(Path file) {
        return Component.literal(FILE_NAME).withStyle(Style.EMPTY
                .withColor(ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent.OpenFile(file))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable("tracker.picked.file_hover"))));
    }

    private static Path writeFile(MinecraftServer server, List<PickedMobRecord> records) {
        // The file sits in the world's root folder under one fixed name, so each write replaces
        // the previous list.
        Path file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        List<String> lines = new ArrayList<>();
        lines.add("tracker - mobs holding picked-up items (" + records.size() + ")");
        lines.add("type a #id in chat to highlight that mob in game for 10 minutes");
        lines.add("");
        for (PickedMobRecord r : records) {
            // An example line reads #00001  Zombie  |  Iron Ingot x3  |  minecraft:overworld  12,
            // 64, -30; here the dimension is the raw id, not the translated name.
            lines.add(String.format("%s  %s  |  %s x%d  |  %s  %s",
                    r.label(), mobName(r).getString(), r.stack().getHoverName().getString(),
                    r.stack().getCount(), r.dimension(), coords(r.pos())));
        }

        try {
            // Creates the parent folder if missing; Files.write then creates the file or truncates
            // an existing one.
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
            return file;
        } catch (IOException e) {
            TrackerMod.LOGGER.warn("[tracker] picked-mob: could not write {}", file, e);
            // Null tells report to send nothing, since there is no file to link.
            return null;
        }
    }
}
