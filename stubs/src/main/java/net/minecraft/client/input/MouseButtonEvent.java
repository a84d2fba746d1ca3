// Stand-in for Minecraft's mouse button event: where (GUI-scaled) and which button (0 left, 1 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
