// Stand-in for Fabric API's client play networking: the client half of the in-process loopback.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientPlayNetworking");
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile ServerPlayer connection;

    private ClientPlayNetworking() {}

    /** Host: the client is in game on the server as {@code player}; null disconnects. */
    public static void connect(ServerPlayer player) {
        connection = player;
    }

    /** Handles payloads of the type that the server sends; false if the type already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Whether the client is in game and the server has a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return connection != null && ServerPlayNetworking.getGlobalReceivers().contains(type.id());
    }

    /** Sends to the server: encoded and decoded with the registered serverbound codec, then handed to its receiver. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = connection;
        if (player == null) throw new IllegalStateException("No world joined: nothing to send to");
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().transfer(payload));
    }

    /** Loopback: a payload the server sent to {@code player}; it reaches the client playing as that player. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        if (player == null || player != connection) return;
        PlayPayloadHandler<CustomPacketPayload> handler =
                (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler == null) {
            LOGGER.debug("No client receiver for payload {}; dropped", payload.type().id());
            return;
        }
        handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client that received the payload. */
    public record Context(Minecraft client) {
    }
}
