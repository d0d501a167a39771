package com.ixsavan.fabric.client.compat;

import com.ixsavan.client.compat.ESConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.architectury.platform.Platform;

/**
 * Mod Menu integration for opening the Cloth Config screen from the mods list.
 * Safe to load only on client; requires Mod Menu (and preferably Cloth Config).
 */
public final class ModMenuIntegration implements ModMenuApi {
    /**
     * Either mod id, "cloth_config" or "cloth-config", counts as Cloth Config being present.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // If Cloth Config isn't present, return a factory that yields no screen.
        if (!Platform.isModLoaded("cloth_config") && !Platform.isModLoaded("cloth-config")) {
            return parent -> null;
        }

        // ESConfigScreen is only reached inside this lambda, which is returned only when Cloth
        // Config is loaded.
        return parent -> ESConfigScreen.create(parent);
    }
}
