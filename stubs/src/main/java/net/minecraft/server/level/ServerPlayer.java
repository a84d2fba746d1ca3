// Stand-in for Minecraft's server-side player: system messages go to a chat sink.
package net.minecraft.server.level;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private Consumer<Component> chatSink;
    private BlockPos sleepingPos;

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

    /** Host: the player travels to (x, y, z) in {@code level}, leaving its own level when that is another dimension. */
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        setPos(x, y, z);
        if (level != level()) {
            level().onEntityRemoved(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
    }

    public void sendSystemMessage(Component message) {
        chatSink.accept(message);
    }

    /**
     * The player lies down in the bed at {@code pos}: refused in daylight (the problem is returned),
     * otherwise they sleep there and nothing is returned.
     */
    public Optional<Player.BedSleepingProblem> startSleepInBed(BlockPos pos) {
        if (level().isBrightOutside()) {
            return Optional.of(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
        }
        sleepingPos = pos;
        return Optional.empty();
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void stopSleepInBed() {
        sleepingPos = null;
    }

    /** A sleeping player wakes once it is daylight. */
    @Override
    public void tick() {
        super.tick();
        if (isSleeping() && level().isBrightOutside()) {
            stopSleepInBed();
        }
    }
}
