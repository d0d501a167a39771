package com.ixsavan.client;

import com.ixsavan.client.net.ClientCatalogCache;
import com.ixsavan.client.net.ClientNetworking;
import com.ixsavan.client.screen.CatalogScreen;
import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Keybindings. "Open Catalog" is registered under the "Exposure Space" category and can be rebound
 * in the Controls screen.
 *
 * <p>The key is registered through Architectury's {@code KeyMappingRegistry} and its clicks are
 * consumed from {@code ClientTickEvent.CLIENT_POST}.
 */
@OnlyIn(Dist.CLIENT)
public final class ESKeybinds {

    /**
     * Default "G". Rebindable in {@code Controls → Exposure Space}.
     */
    public static KeyMapping openCatalog;

    private ESKeybinds() {
    }

    /**
     * Each call builds a new mapping and adds another tick listener, so this must run only once.
     */
    public static void register() {
        openCatalog = new KeyMapping(
                "key.exposure_space.open_catalog",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_G,
                "key.categories.exposure_space");
        KeyMappingRegistry.register(openCatalog);

        ClientTickEvent.CLIENT_POST.register(client -> {
            // Drain every queued press of the key.
            while (openCatalog.consumeClick()) {
                // A press with no player is still consumed, so it is dropped rather than kept for
                // later.
                if (client.player == null) continue;
                // If the catalogue sync hasn't arrived yet (opened right on login), fetch it on the fly.
                if (ClientCatalogCache.totalCount() == 0) ClientNetworking.requestSync();
                // Each queued press in the same tick opens a fresh CatalogScreen in place of the
                // previous one.
                client.setScreen(new CatalogScreen());
            }
        });
    }
}
