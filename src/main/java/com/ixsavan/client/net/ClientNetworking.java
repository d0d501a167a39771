package com.ixsavan.client.net;

import com.ixsavan.client.render.CosmicSkyRenderer;
import com.ixsavan.net.ModNetworking;
import com.ixsavan.net.payload.RequestSyncC2SPayload;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Registers the three S2C handlers and exposes a {@link #requestSync()} helper for the client to ask
 * the server for a fresh catalog sync.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientNetworking {
    private ClientNetworking() {}

    public static void register() {
        // Each assignment replaces any handler set before.
        ModNetworking.onRegistry = payload -> {
            ClientCatalogCache.setRegistry(payload.objects());
            // Runs after the registry is replaced, so the renderer prepares from the new catalog.
            CosmicSkyRenderer.prepare();
        };
        ModNetworking.onCatalog = p -> ClientCatalogCache.setStudied(p.studied());
        ModNetworking.onEventState = p -> ClientEventCache.set(p.activeId(), p.active(), p.allExclusive());
    }

    /**
     * Ask the server for the player's current catalog state. Skipped if the level isn't ready yet or
     * the server can't receive the request.
     */
    public static void requestSync() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Skips servers that have no handler for this request, such as ones without the mod.
        if (!NetworkManager.canServerReceive(RequestSyncC2SPayload.ID)) return;
        // The request carries no data; an empty buffer is enough.
        RegistryFriendlyByteBuf buf =
            new RegistryFriendlyByteBuf(Unpooled.buffer(), mc.level.registryAccess());
        NetworkManager.sendToServer(RequestSyncC2SPayload.ID, buf);
    }
}
