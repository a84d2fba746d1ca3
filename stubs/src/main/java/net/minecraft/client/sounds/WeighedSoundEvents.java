// Stand-in for Minecraft's registered sound event: one event that a sounds.json registered.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
