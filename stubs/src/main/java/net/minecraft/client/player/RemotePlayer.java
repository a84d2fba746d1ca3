// Stand-in for Minecraft's other-player entity on the client: follows its server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends AbstractClientPlayer {
    private final Player source;

    public RemotePlayer(ClientLevel level, Player source) {
        super(level, source.getUUID(), source.getName().getString(), source.getInventory());
        this.source = source;
        follow();
    }

    /** Takes the source player's position, rotation and health. */
    public void follow() {
        setPos(source.getX(), source.getY(), source.getZ());
        setYRot(source.getYRot());
        setXRot(source.getXRot());
        setMaxHealth(source.getMaxHealth());
        setHealth(source.getHealth());
    }
}
