/*
 * Carries the wandering-trader watch list as a custom payload. write emits a varint count and then
 * each trader's UUID, dimension, coordinates, despawn ticks and detection flag, and the buffer
 * constructor reads them back in that order through STREAM_CODEC. The two methods define the wire
 * format together, so a change to one needs the same change to the other.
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
 * Payload for the tracker's wandering-trader watch: one snapshot per trader.
 */
public final class TraderNetworking {
    public static final Identifier LIST_ID = Identifier.fromNamespaceAndPath("tracker", "traders");

    private TraderNetworking() {}

    /** One trader: position, ticks until despawn, and whether it was just detected. */
    public record TraderSnap(UUID uuid, String dimension, double x, double y, double z,
                             int despawnTicks, boolean justDetected) {}

    public record TraderListPayload(List<TraderSnap> traders) implements CustomPacketPayload {
        public static final Type<TraderListPayload> TYPE = new Type<>(LIST_ID);
        public static final StreamCodec<FriendlyByteBuf, TraderListPayload> STREAM_CODEC =
                CustomPacketPayload.codec(TraderListPayload::write, TraderListPayload::new);

        public TraderListPayload {
            // The copy is unmodifiable and throws on a null list or a null entry.
            traders = List.copyOf(traders);
        }

        public TraderListPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<TraderSnap> read(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            // Each trader needs at least 43 bytes: 16 for the UUID, 1 for an empty dimension, 24
            // for the doubles, 1 for the varint and 1 for the flag. Capping at the byte count is
            // therefore loose: 86 readable bytes reserve 86 slots but hold at most two traders.
            List<TraderSnap> out = new ArrayList<>(Math.min(size, buf.readableBytes()));
            for (int i = 0; i < size; i++) {
                out.add(new TraderSnap(buf.readUUID(), buf.readUtf(128),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readVarInt(), buf.readBoolean()));
            }
            return out;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(traders.size());
            for (TraderSnap trader : traders) {
                buf.writeUUID(trader.uuid());
                buf.writeUtf(trader.dimension());
                buf.writeDouble(trader.x());
                buf.writeDouble(trader.y());
                buf.writeDouble(trader.z());
                // A varint needs one byte up to 127 and two up to 16383, so 300 ticks take two
                // bytes, while a negative value takes five.
                buf.writeVarInt(trader.despawnTicks());
                // The flag goes out as a single byte and is read back by readBoolean as the last
                // field.
                buf.writeBoolean(trader.justDetected());
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
