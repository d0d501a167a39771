/*
 * Bootstraps the mod from one static init call: config, data components, attachments, content
 * registries, network payloads and receivers, a server-data reload listener, the external datapack
 * hooks and server event handlers are registered in turn, then a built-in, always-enabled resource
 * pack is added. The server event handlers push registry and catalog data to joining players and
 * refresh the registry for everyone after a datapack reload.
 */
package com.ixsavan;

import com.ixsavan.config.ESConfig;
import com.ixsavan.cosmic.CosmicObjectManager;
import com.ixsavan.data.ExternalDatapack;
import com.ixsavan.net.ModNetworking;
import com.ixsavan.registry.ModAttachments;
import com.ixsavan.registry.ModBlockEntities;
import com.ixsavan.registry.ModBlocks;
import com.ixsavan.registry.ModComponents;
import com.ixsavan.registry.ModItemGroups;
import com.ixsavan.registry.ModItems;
import com.ixsavan.registry.ModScreenHandlers;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExposureSpace {
    public static final Logger LOGGER = LoggerFactory.getLogger("IxsaVan");

    private ExposureSpace() {}

    public static void init() {
        ESConfig.register();
        ModComponents.init();
        ModAttachments.init();
        // Blocks before items: the analyzer's block item needs its block.
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModScreenHandlers.init();
        ModItemGroups.init();

        // Payload types are registered before the server receivers are attached.
        ModNetworking.registerPayloads();
        ModNetworking.registerServerReceivers();

        // The cosmic object loader runs as a server-data reload listener, so it reads its data on
        // every datapack load and /reload.
        ResourceManagerHelper.get(PackType.SERVER_DATA)
                .registerReloadListener(new CosmicObjectManager());

        // Only hooks the server-start and reload events here; the folder copy itself happens when
        // those events fire.
        ExternalDatapack.register();

        registerServerEvents();

        // built-in language override pack, always enabled
        FabricLoader.getInstance().getModContainer(ESRef.MOD_ID).ifPresent(c ->
                ResourceManagerHelper.registerBuiltinResourcePack(
                        ESRef.id("lang_override"), c, ResourcePackActivationType.ALWAYS_ENABLED));

        LOGGER.info("Exposure: Space initialized.");
    }

    private static void registerServerEvents() {
        // Each joining player is sent the current registry and then the catalog.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.player;
            ModNetworking.syncRegistry(player);
            ModNetworking.syncCatalog(player);
        });

        // The success flag is ignored, so every online player gets the registry again even after a
        // failed reload.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((s, resourceManager, success) ->
                ModNetworking.syncRegistryToAll(s));

        // Tonight's event goes out again whenever the overworld's day changes.
        ServerTickEvents.END_SERVER_TICK.register(ModNetworking::syncEventOnNewDay);
    }
}
