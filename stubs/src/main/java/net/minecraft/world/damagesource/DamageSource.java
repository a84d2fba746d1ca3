// Stand-in for Minecraft's damage source: the damage type's message id.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;

    /** {@code msgId} as Minecraft names damage types, e.g. {@code lava}, {@code inFire}, {@code genericKill}. */
    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
