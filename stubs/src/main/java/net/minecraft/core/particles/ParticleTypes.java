// Stand-in for Minecraft's particle types: the two the mod names, and plain ones for the host.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType ENTITY_EFFECT = new SimpleParticleType();
    public static final SimpleParticleType INSTANT_EFFECT = new SimpleParticleType();
    public static final SimpleParticleType FLAME = new SimpleParticleType();
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType();
}
