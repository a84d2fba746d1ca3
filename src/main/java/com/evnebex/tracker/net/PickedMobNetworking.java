/*
 * Sends the list of picked mobs as a custom payload. write puts a varint count and then each
 * snapshot's fields, and the buffer constructor rebuilds the list by reading the same fields in
 * the same order, with STREAM_CODEC binding the two. The read order in read and the write order in
 * write together form the wire format and have to stay in step.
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
 * Payload listing picked mobs: position, mob type, the item holding it, count
 * and custom name.
 */
public final class PickedMobNetworking {
    public static final Identifier LIST_ID = Identifier.fromNamespaceAndPath("tracker", "picked_mobs");

    private PickedMobNetworking() {}

    public record PickedMobSnap(int id, UUID uuid, String dimension,
                                double x, double y, double z,
                                String typeId, String itemId,
                                int count, String customName) {}

    public record PickedMobListPayload(List<PickedMobSnap> mobs) implements CustomPacketPayload {
        public static final Type<PickedMobListPayload> TYPE = new Type<>(LIST_ID);
        public static final StreamCodec<FriendlyByteBuf, PickedMobListPayload> STREAM_CODEC =
                CustomPacketPayload.codec(PickedMobListPayload::write, PickedMobListPayload::new);

        public PickedMobListPayload {
            // The copy is unmodifiable and throws on a null list or a null element.
            mobs = List.copyOf(mobs);
        }

        public PickedMobListPayload(FriendlyByteBuf buf) { this(read(buf)); }

        private static List<PickedMobSnap> read(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            // The remaining byte count caps the reserved capacity, so a large declared size cannot
            // allocate ahead of the data actually present.
            List<PickedMobSnap> out = new ArrayList<>(Math.min(size, buf.readableBytes()));
            for (int i = 0; i < size; i++) {
                // Arguments are evaluated left to right, so these reads match the order in write.
                // The custom name is capped at 64 characters and must be non-null, because
                // writeUtf cannot encode null.
                out.add(new PickedMobSnap(buf.readVarInt(), buf.readUUID(), buf.readUtf(128),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readUtf(128), buf.readUtf(128), buf.readVarInt(), buf.readUtf(64)));
            }
            return out;
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(mobs.size());
            for (PickedMobSnap mob : mobs) {
                buf.writeVarInt(mob.id());
                buf.writeUUID(mob.uuid());
                buf.writeUtf(mob.dimension());
                buf.writeDouble(mob.x());
                buf.writeDouble(mob.y());
                buf.writeDouble(mob.z());
                buf.writeUtf(mob.typeId());
                buf.writeUtf(mob.itemId());
                buf.writeVarInt(mob.count());
                // Cut to the 64 characters that read accepts, so a long custom name still decodes.
                String name = mob.customName();
                buf.writeUtf(name.length() > 64 ? name.substring(0, 64) : name);
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
