/*
 * Registers the client networking, keybinds, sky renderer and Analyzer screen. It then adds a HUD
 * callback that draws the viewfinder overlay on each frame where the player has an active camera.
 */
package com.ixsavan.client;

import com.ixsavan.client.hud.ViewfinderHud;
import com.ixsavan.client.net.ClientNetworking;
import com.ixsavan.client.platform.ClientRenderHooks;
import com.ixsavan.client.render.CosmicSkyRenderer;
import com.ixsavan.integration.exposure.ExposureCompat;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client setup shared by the platforms.
 */
@OnlyIn(Dist.CLIENT)
public final class IxsaVanClient {
    private IxsaVanClient() {}

    public static void init() {
        ClientNetworking.register();
        ESKeybinds.register();
        CosmicSkyRenderer.register();
        ClientRenderHooks.registerAnalyzerScreen();
        // The viewfinder overlay, every HUD frame while the player looks through an active camera.
        ClientGuiEvent.RENDER_HUD.register((graphics, delta) -> {
            Minecraft mc = Minecraft.getInstance();
            // No player exists before a world is joined, and activeCamera needs one.
            if (mc.player == null) return;
            ItemStack camera = ExposureCompat.activeCamera(mc.player);
            // An empty stack stands for "no active camera", so the overlay is skipped.
            if (!camera.isEmpty()) ViewfinderHud.renderInViewfinder(graphics, camera);
        });
    }
}
