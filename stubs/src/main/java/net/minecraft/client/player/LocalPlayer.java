// Stand-in for Minecraft's local player: the client's copy of the player's own server player
// (same UUID, the same inventory). The client keeps its position in step with the server's.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer serverPlayer;
    private double syncedX;
    private double syncedY;
    private double syncedZ;
    private float syncedYRot;
    private float syncedXRot;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getUUID(), serverPlayer.getName().getString(), serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        remember();
    }

    /** Host: the player on the integrated server. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /**
     * Host: a move made here is sent to the server; otherwise a move the server made (a teleport)
     * is taken over.
     */
    public void syncWithServer() {
        boolean movedHere = getX() != syncedX || getY() != syncedY || getZ() != syncedZ
                || getYRot() != syncedYRot || getXRot() != syncedXRot;
        if (movedHere) {
            serverPlayer.setPos(getX(), getY(), getZ());
            serverPlayer.setYRot(getYRot());
            serverPlayer.setXRot(getXRot());
        } else {
            setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
            setYRot(serverPlayer.getYRot());
            setXRot(serverPlayer.getXRot());
        }
        remember();
    }

    private void remember() {
        syncedX = getX();
        syncedY = getY();
        syncedZ = getZ();
        syncedYRot = getYRot();
        syncedXRot = getXRot();
    }
}
