// Stand-in for Minecraft's narration output: collects what a widget says about itself.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
