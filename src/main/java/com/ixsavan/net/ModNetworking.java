/*
 * Sends the cosmic object registry, tonight's event and a player's catalog from server to client,
 * and answers the client's sync request with that player's catalog. Each send makes a fresh
 * registry-aware buffer, lets the payload encode into it and passes it to Architectury's
 * NetworkManager. On the client, a receiver decodes the payload on the network thread and queues
 * the hand-off onto the game thread, where the static hook set by client code takes it. The last
 * seen overworld day is kept in static state, so the event is resent only when the day index
 * changes.
 */
package com.ixsavan.net;

import com.ixsavan.cosmic.CosmicObjectManager;
import com.ixsavan.cosmic.event.CosmicEvent;
import com.ixsavan.net.payload.CatalogS2CPayload;
import com.ixsavan.net.payload.CosmicRegistryS2CPayload;
import com.ixsavan.net.payload.EventStateS2CPayload;
import com.ixsavan.net.payload.RequestSyncC2SPayload;
import com.ixsavan.registry.ModAttachments;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server to client sync of the registry, tonight's event and the player's catalog, and the
 * client's request for its catalog.
 */
public final class ModNetworking {
    /** Client hooks, set by ClientNetworking; the S2C receivers hand each decoded payload to them. */
    public static Consumer<CosmicRegistryS2CPayload> onRegistry;
    public static Consumer<CatalogS2CPayload> onCatalog;
    public static Consumer<EventStateS2CPayload> onEventState;

    /**
     * A day index is a quotient by 24000 and can never reach Long.MIN_VALUE, so the first call of
     * syncEventOnNewDay always sends.
     */
    private static long lastDay = Long.MIN_VALUE;

    private ModNetworking() {}

    /** The S2C receivers, on the client only: a dedicated server has no client networking. */
    public static void registerPayloads() {
        if (Platform.getEnvironment() != Env.CLIENT) return;
        receiveS2C(CosmicRegistryS2CPayload.ID, CosmicRegistryS2CPayload::decode, () -> onRegistry);
        receiveS2C(CatalogS2CPayload.ID, CatalogS2CPayload::decode, () -> onCatalog);
        receiveS2C(EventStateS2CPayload.ID, EventStateS2CPayload::decode, () -> onEventState);
    }

    private static <T> void receiveS2C(ResourceLocation id, Function<FriendlyByteBuf, T> decoder,
                                       Supplier<Consumer<T>> hook) {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, id, (buf, context) -> {
            T payload = decoder.apply(buf);
            context.queue(() -> {
                // The hook is read when the queued task runs, not at registration, so hooks
                // assigned after registerPayloads still take effect; while a hook is null the
                // payload is dropped.
                Consumer<T> h = hook.get();
                if (h != null) h.accept(payload);
            });
        });
    }

    /** A sync request is answered with the sender's catalog. */
    public static void registerServerReceivers() {
        // The request body is never read, and the reply is built on the server thread through the
        // queue.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, RequestSyncC2SPayload.ID, (buf, context) ->
                context.queue(() -> syncCatalog((ServerPlayer) context.getPlayer())));
    }

    /** The registry, then tonight's event. */
    public static void syncRegistry(ServerPlayer player) {
        // The registry payload is sent first and the event payload follows it.
        send(player, CosmicRegistryS2CPayload.ID, new CosmicRegistryS2CPayload(CosmicObjectManager.objects())::encode);
        syncEvent(player);
    }

    public static void syncCatalog(ServerPlayer player) {
        send(player, CatalogS2CPayload.ID, new CatalogS2CPayload(ModAttachments.getCatalog(player).studied())::encode);
    }

    public static void syncRegistryToAll(MinecraftServer server) {
        server.getPlayerList().getPlayers().forEach(ModNetworking::syncRegistry);
    }

    /** Resends tonight's event to everyone when the overworld's day has changed since the last tick. */
    public static void syncEventOnNewDay(MinecraftServer server) {
        // Integer division gives the day index: 216100 / 24000 = 9, so every time within one
        // 24000-tick day maps to the same index.
        long day = server.overworld().getDayTime() / 24000L;
        if (day == lastDay) return;
        lastDay = day;
        server.getPlayerList().getPlayers().forEach(ModNetworking::syncEvent);
    }

    private static void syncEvent(ServerPlayer player) {
        Map<ResourceLocation, CosmicEvent> events = CosmicObjectManager.events();
        // Tonight is worked out from the player's own level day time, while the day-change check
        // reads the overworld.
        var tonight = CosmicEvent.tonight(events, player.serverLevel().getDayTime() / 24000L);
        // When no event is chosen tonight, the id and the event are both sent as null.
        send(player, EventStateS2CPayload.ID, new EventStateS2CPayload(
                tonight == null ? null : tonight.getKey(),
                tonight == null ? null : tonight.getValue(),
                CosmicEvent.allExclusive(events))::encode);
    }

    private static void send(ServerPlayer player, ResourceLocation id, Consumer<FriendlyByteBuf> writer) {
        // The unpooled buffer grows as the payload writes, and registryAccess lets registry-aware
        // codecs write into it.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.server.registryAccess());
        writer.accept(buf);
        NetworkManager.sendToPlayer(player, id, buf);
    }
}
