/*
 * Carries a snapshot of death remnants as a custom packet payload. write serializes the list as a
 * varint count followed by each remnant's fields, and the buffer constructor rebuilds it by
 * reading the same fields in the same order. Both directions run through STREAM_CODEC, so the
 * order of writes in write and of reads in read is the wire format, and the two must change
 * together.
 */
package com.evnebex.tracker.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The legacy death snapshot payload: a list of death remnants, each with its
 * position, remaining ticks and the ids of the items it holds.
 */
public final class LegacyNetworking {

    /** Legacy death snapshot channel. */
    public static final Identifier LEGACY_SYNC_ID = Identifier.fromNamespaceAndPath("tracker", "legacy_sync");

    private LegacyNetworking() {}

    /** A death remnant: position, remaining ticks and the ids of its items. */
    public record DeathSnap(String id, String dimension, int x, int y, int z,
                            int remainingTicks, List<UUID> itemIds) {
        public DeathSnap {
            // List.copyOf makes the item list unmodifiable and throws on a null list or a null
            // element, so later changes to the caller's list cannot reach the snapshot.
            itemIds = List.copyOf(itemIds);
        }
    }

    public record LegacySyncPayload(List<DeathSnap> deaths) implements CustomPacketPayload {
        public static final Type<LegacySyncPayload> TYPE = new Type<>(LEGACY_SYNC_ID);
        public static final StreamCodec<FriendlyByteBuf, LegacySyncPayload> STREAM_CODEC =
                CustomPacketPayload.codec(LegacySyncPayload::write, LegacySyncPayload::new);

        public LegacySyncPayload {
            deaths = List.copyOf(deaths);
        }

        public LegacySyncPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<DeathSnap> read(FriendlyByteBuf buf) {
            int dc = buf.readVarInt();
            // The capacity is capped by the bytes left. A declared count of 1,000,000 with 40
            // readable bytes reserves only 40 slots, and the loop then fails on the first read
            // past the end of the buffer.
            List<DeathSnap> deaths = new ArrayList<>(Math.min(dc, buf.readableBytes()));
            for (int i = 0; i < dc; i++) {
                // The id is limited to 32 characters and the dimension to 128; a longer string
                // makes the read throw.
                String deadId = buf.readUtf(32);
                String deadDim = buf.readUtf(128);
                int dx = buf.readVarInt();
                int dy = buf.readVarInt();
                int dz = buf.readVarInt();
                int ticks = buf.readVarInt();
                int ic = buf.readVarInt();
                // The same cap applies to the item ids, each of which takes 16 bytes on the wire
                // as two longs.
                List<UUID> items = new ArrayList<>(Math.min(ic, buf.readableBytes()));
                for (int k = 0; k < ic; k++) items.add(buf.readUUID());
                deaths.add(new DeathSnap(deadId, deadDim, dx, dy, dz, ticks, items));
            }
            return deaths;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(deaths.size());
            for (DeathSnap d : deaths) {
                buf.writeUtf(d.id());
                buf.writeUtf(d.dimension());
                buf.writeVarInt(d.x());
                buf.writeVarInt(d.y());
                buf.writeVarInt(d.z());
                buf.writeVarInt(d.remainingTicks());
                buf.writeVarInt(d.itemIds().size());
                for (UUID u : d.itemIds()) buf.writeUUID(u);
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }

        /**
         * An empty snapshot encodes as a single varint 0 and decodes back to an empty list.
         */
        public static LegacySyncPayload empty() {
            return new LegacySyncPayload(Collections.emptyList());
        }
    }
}
