/*
 * Defines two custom payloads for player tracking: WatchPayload carries a list of player UUIDs and
 * PositionPayload a list of positions. Each payload writes a varint count followed by its entries,
 * and its buffer constructor reads them back in the same order through its STREAM_CODEC. The two
 * payloads share no state; each has its own channel id and Type.
 */
package com.evnebex.tracker.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payloads for the tracker's player-tracking feature.
 *
 * <ul>
 *   <li><b>Positions</b>: where each watched player is, with its dimension.</li>
 *   <li><b>Watch</b>: which players are being watched.</li>
 * </ul>
 */
public final class PlayerTrackNetworking {
    public static final Identifier WATCH_ID = Identifier.fromNamespaceAndPath("tracker", "player_watch");
    public static final Identifier POSITION_ID = Identifier.fromNamespaceAndPath("tracker", "player_position");

    private PlayerTrackNetworking() {}

    /** Where one watched player is. */
    public record Position(UUID uuid, String dimension, double x, double y, double z) {}

    /** The set of players to watch. */
    public record WatchPayload(List<UUID> targets) implements CustomPacketPayload {
        public static final Type<WatchPayload> TYPE = new Type<>(WATCH_ID);
        public static final StreamCodec<FriendlyByteBuf, WatchPayload> STREAM_CODEC =
                CustomPacketPayload.codec(WatchPayload::write, WatchPayload::new);

        public WatchPayload {
            // The copy is unmodifiable and rejects null ids with an exception.
            targets = List.copyOf(targets);
        }

        public WatchPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<UUID> read(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            // Each id takes 16 bytes, so the remaining byte count is a loose upper bound. With 32
            // readable bytes and a declared size of 500, only 32 slots are reserved, and reading
            // throws on the third UUID.
            List<UUID> ids = new ArrayList<>(Math.min(size, buf.readableBytes()));
            // Duplicate ids are kept as sent; nothing here removes them.
            for (int i = 0; i < size; i++) ids.add(buf.readUUID());
            return ids;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(targets.size());
            for (UUID id : targets) buf.writeUUID(id);
        }

        /**
         * Returning TYPE ties each instance to the player_watch channel.
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Positions of watched players. */
    public record PositionPayload(List<Position> positions) implements CustomPacketPayload {
        public static final Type<PositionPayload> TYPE = new Type<>(POSITION_ID);
        public static final StreamCodec<FriendlyByteBuf, PositionPayload> STREAM_CODEC =
                CustomPacketPayload.codec(PositionPayload::write, PositionPayload::new);

        public PositionPayload {
            positions = List.copyOf(positions);
        }

        public PositionPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<Position> read(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            // Each position takes 16 bytes for the UUID, a length-prefixed dimension of at most
            // 128 characters, and 24 bytes for the three doubles.
            List<Position> out = new ArrayList<>(Math.min(size, buf.readableBytes()));
            for (int i = 0; i < size; i++) {
                out.add(new Position(buf.readUUID(), buf.readUtf(128),
                        buf.readDouble(), buf.readDouble(), buf.readDouble()));
            }
            return out;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(positions.size());
            for (Position p : positions) {
                buf.writeUUID(p.uuid());
                buf.writeUtf(p.dimension());
                buf.writeDouble(p.x());
                buf.writeDouble(p.y());
                buf.writeDouble(p.z());
            }
        }

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
