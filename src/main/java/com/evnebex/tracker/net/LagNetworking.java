/*
 * Carries the lag-source list as a custom payload. write emits a varint count and then each
 * LagSnap's ten fields, and the buffer constructor reads them back through read in exactly that
 * order, with STREAM_CODEC binding the two. A field added to LagSnap must be written and read at
 * the same position, or every later field in the stream shifts.
 */
package com.evnebex.tracker.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payload listing the tracker's lag sources, each with its position, cost per
 * tick and share.
 */
public final class LagNetworking {
    public static final Identifier LIST_ID = Identifier.fromNamespaceAndPath("tracker", "lag_sources");

    private LagNetworking() {}

    public record LagSnap(int id, String kind, String typeId, int count,
                          String dimension, double x, double y, double z,
                          double millisPerTick, double share) {}

    public record LagListPayload(List<LagSnap> spots) implements CustomPacketPayload {
        public static final Type<LagListPayload> TYPE = new Type<>(LIST_ID);
        public static final StreamCodec<FriendlyByteBuf, LagListPayload> STREAM_CODEC =
                CustomPacketPayload.codec(LagListPayload::write, LagListPayload::new);

        public LagListPayload {
            // Copying makes the payload's list unmodifiable and rejects a null entry with an
            // exception.
            spots = List.copyOf(spots);
        }

        public LagListPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<LagSnap> read(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            // Capacity is bounded by the remaining bytes, so a huge declared size cannot reserve
            // more slots than the buffer could ever fill.
            List<LagSnap> out = new ArrayList<>(Math.min(size, buf.readableBytes()));
            for (int i = 0; i < size; i++) {
                // Java evaluates constructor arguments left to right, which keeps these inline
                // reads in the order write uses. kind is capped at 32 characters, and typeId and
                // dimension at 128.
                out.add(new LagSnap(buf.readVarInt(), buf.readUtf(32), buf.readUtf(128), buf.readVarInt(),
                        buf.readUtf(128), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readDouble(), buf.readDouble()));
            }
            return out;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(spots.size());
            for (LagSnap spot : spots) {
                buf.writeVarInt(spot.id());
                buf.writeUtf(spot.kind());
                buf.writeUtf(spot.typeId());
                buf.writeVarInt(spot.count());
                buf.writeUtf(spot.dimension());
                buf.writeDouble(spot.x());
                buf.writeDouble(spot.y());
                buf.writeDouble(spot.z());
                buf.writeDouble(spot.millisPerTick());
                buf.writeDouble(spot.share());
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
