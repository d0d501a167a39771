/*
 * Registers the analyzer's menu type, which is submitted to the menu registry when init runs.
 */
package com.ixsavan.registry;

import com.ixsavan.ESRef;
import com.ixsavan.screen.AnalyzerScreenHandler;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class ModScreenHandlers {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ESRef.MOD_ID, Registries.MENU);

    /**
     * The factory is AnalyzerScreenHandler's two-argument constructor, which creates the menu with
     * blank data that syncing then fills; VANILLA_SET enables the type under the vanilla feature
     * flags.
     */
    public static final RegistrySupplier<MenuType<AnalyzerScreenHandler>> ANALYZER = MENUS.register("analyzer",
            () -> new MenuType<>(AnalyzerScreenHandler::new, FeatureFlags.VANILLA_SET));

    private ModScreenHandlers() {}

    public static void init() {
        MENUS.register();
    }
}
