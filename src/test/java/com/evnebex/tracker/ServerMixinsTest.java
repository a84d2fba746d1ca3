package com.evnebex.tracker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evnebex.GameSession;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The server mixins are applied at load: the host's Entity.remove reaches the legacy tracker. */
class ServerMixinsTest {

    @Test
    void anItemEntityRemovalReachesTheLegacyTracker() {
        IntegratedServer server = GameSession.start().getSingleplayerServer();
        ServerPlayer dropper = server.joinPlayer("Dropper");
        List<String> heard = new ArrayList<>();
        dropper.setChatSink(message -> heard.add(message.getString()));
        dropper.teleportTo(server.getLevel(Level.END), 0.5, 64, 0.5);
        ServerLevel end = (ServerLevel) dropper.level();
        try {
            dropper.getInventory().setItem(0, new ItemStack(Items.TORCH, 2));
            dropper.hurtServer(end, new DamageSource("cactus"), 100);
            GameSession.ticks(1);
            end.getEntitiesOfClass(ItemEntity.class, dropper.getBoundingBox().inflate(1)).forEach(ItemEntity::discard);
            assertEquals("Drop vanished (unknown): Torch x2", heard.get(heard.size() - 1));
        } finally {
            server.getPlayerList().remove(dropper);
        }
    }
}
