/*
 * Declares a client key mapping that opens the mod's settings screen and wires its behaviour into
 * the client tick. The category and the key mapping are created and registered as static fields
 * when the class is first loaded, so they exist before register() runs. register() then adds an
 * end-of-tick handler that toggles the screen, and keyLabel() reports the current binding for the
 * screen's button.
 */
package com.evnebex.moreswitches.client.keybind;

import com.evnebex.moreswitches.MoreSwitchesMod;
import com.evnebex.moreswitches.client.ui.SettingsScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * MoreSwitchesTracker 设置屏快捷键（客户端专有），按键分类 {@code moreswitchtracker:main}。
 *
 * <p>注册分两段：{@link #CATEGORY}/{@link #OPEN_SETTINGS} 是静态字段，类初始化时创建并登记。
 * 逻辑——开/关设置屏、键位名给按钮用——拆成显式 {@link #register()}。
 */
public final class SettingsKeybinds {

    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("moreswitchtracker", "main"));

    /**
     * Built against CATEGORY, which is declared above it, so static initialization order
     * guarantees the category already exists here.
     */
    public static final KeyMapping OPEN_SETTINGS = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.moreswitchtracker.open_settings",
                    13,
                    CATEGORY));

    private SettingsKeybinds() {
    }

    /** 把快捷键的逻辑接到每客户端 tick。 */
    public static void register() {
        // 客户端每 tick 排空一次点击；只在没有其他屏幕时打开设置屏。
        ClientTickEvents.END_CLIENT_TICK.register((Minecraft mc) -> {
            // consumeClick returns true once per queued press, so the loop handles every press
            // made since the last tick rather than just one.
            while (OPEN_SETTINGS.consumeClick()) {
                Screen current = mc.gui.screen();
                if (current instanceof SettingsScreen) {
                    mc.gui.setScreen(null); // 再按一次关闭
                } else if (current == null) {
                    // Opened with a null parent; when any other screen is showing, such as chat or
                    // an inventory, the press does nothing.
                    mc.gui.setScreen(new SettingsScreen(null));
                }
            }
        });

        MoreSwitchesMod.LOGGER.info("[{}] settings key bound by default to J",
                "moreswitchtracker");
    }

    /** 设置屏按钮要显示的键位名（如「J」）；尚未绑键时给「?」。 */
    public static String keyLabel() {
        return OPEN_SETTINGS.isUnbound()
                ? "?"
                : OPEN_SETTINGS.getTranslatedKeyMessage().getString();
    }
}
