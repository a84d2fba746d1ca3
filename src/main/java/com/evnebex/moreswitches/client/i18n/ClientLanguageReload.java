/*
 * Rereads the mod's language strings whenever client resources reload, passing the resource
 * manager and the language the client currently has selected to ModLang.reload; the listener keeps
 * no state between reloads.
 */
package com.evnebex.moreswitches.client.i18n;

import com.evnebex.moreswitches.i18n.ModLang;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** 客户端侧的语言热重载入口 —— 资源重载时按当前所选语言重新读取 lang。 */
public final class ClientLanguageReload implements ResourceManagerReloadListener {

    private ClientLanguageReload() {}

    /**
     * Only way to get an instance, since the constructor is private; each call returns a new
     * listener.
     */
    public static ResourceManagerReloadListener listener() {
        return new ClientLanguageReload();
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        ModLang.reload(manager, Minecraft.getInstance().getLanguageManager().getSelected());
    }
}
