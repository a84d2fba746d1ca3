// Stand-in for Minecraft's server-side player: system messages go to a chat sink.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private Consumer<Component> chatSink;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.chatSink = message -> System.out.println("[to " + name + "] " + message.getString());
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Host: where this player's system messages go (the client's chat); stdout until set. */
    public void setChatSink(Consumer<Component> chatSink) {
        this.chatSink = chatSink;
    }

    public void sendSystemMessage(Component message) {
        chatSink.accept(message);
    }
}
