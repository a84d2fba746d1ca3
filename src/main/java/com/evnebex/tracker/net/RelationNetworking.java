/*
 * Registers and serializes the clientbound relation list. registerPayload binds
 * RelationListPayload.TYPE to its STREAM_CODEC in Fabric's clientbound play registry, and that has
 * to happen before the payload is sent. Encoding writes a varint count and then each relation's
 * kind, source UUID, dimension, source coordinates, target id and target coordinates, and decoding
 * reads the same sequence back. The string constants are the kind values defined here for
 * RelationSnap.kind.
 */
package com.evnebex.tracker.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Clientbound payload for the tracker's relation view: each relation links a
 * source entity to a target, both with coordinates.
 */
public final class RelationNetworking {
    public static final Identifier LIST_ID = Identifier.fromNamespaceAndPath("tracker", "relations");

    /** A villager and its bed. */
    public static final String VILLAGER_BED = "villager_bed";
    /** A villager and its job site. */
    public static final String VILLAGER_JOB = "villager_job";
    /** A zombie and its target. */
    public static final String ZOMBIE_AGGRO = "zombie_aggro";
    /** The ender dragon and its target. */
    public static final String DRAGON_AGGRO = "dragon_aggro";

    private RelationNetworking() {}

    /** Set once the payload type has been registered. */
    private static boolean payloadRegistered;

    /** Registers the payload's clientbound direction; later calls do nothing. */
    public static void registerPayload() {
        // The flag is checked and set before the registry call, so only the first call reaches the
        // registry and every later call returns at once.
        if (payloadRegistered) return;
        payloadRegistered = true;
        // Only the clientbound play direction is registered here.
        PayloadTypeRegistry.clientboundPlay().register(RelationListPayload.TYPE, RelationListPayload.STREAM_CODEC);
    }

    /**
     * One relation: {@code kind} says which view links it. The source sits at
     * (sx, sy, sz); the target named by {@code targetId} at (tx, ty, tz).
     */
    public record RelationSnap(String kind, UUID source, String dimension,
                               double sx, double sy, double sz,
                               String targetId,
                               double tx, double ty, double tz) {}

    public record RelationListPayload(List<RelationSnap> relations) implements CustomPacketPayload {
        public static final Type<RelationListPayload> TYPE = new Type<>(LIST_ID);
        public static final StreamCodec<FriendlyByteBuf, RelationListPayload> STREAM_CODEC =
                CustomPacketPayload.codec(RelationListPayload::write, RelationListPayload::new);

        public RelationListPayload {
            // The copy is unmodifiable and throws on a null list or a null relation.
            relations = List.copyOf(relations);
        }

        public RelationListPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<RelationSnap> read(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            // The remaining bytes cap the reserved capacity, so an inflated count reserves no more
            // slots than the buffer holds bytes.
            List<RelationSnap> out = new ArrayList<>(Math.min(size, buf.readableBytes()));
            for (int i = 0; i < size; i++) {
                // Left-to-right argument evaluation keeps these reads in the order write uses.
                // kind is capped at 32 characters, the dimension at 128 and targetId at 64.
                out.add(new RelationSnap(buf.readUtf(32), buf.readUUID(), buf.readUtf(128),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readUtf(64), buf.readDouble(), buf.readDouble(), buf.readDouble()));
            }
            return out;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(relations.size());
            for (RelationSnap snap : relations) {
                buf.writeUtf(snap.kind());
                buf.writeUUID(snap.source());
                buf.writeUtf(snap.dimension());
                buf.writeDouble(snap.sx());
                buf.writeDouble(snap.sy());
                buf.writeDouble(snap.sz());
                // targetId travels as a string rather than a UUID, so any identifier up to 64
                // characters decodes. A null value cannot be written.
                buf.writeUtf(snap.targetId());
                buf.writeDouble(snap.tx());
                buf.writeDouble(snap.ty());
                buf.writeDouble(snap.tz());
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
