/*
 * Starts the mod under a Fabric loader with a real server and client in a temporary game folder,
 * then checks registration, datapack loading (including the external config datapack) and each
 * sync path. Standard error is copied into LOG so tests can search for log lines, and the client
 * hooks of ModNetworking append every received payload to RECEIVED, which is cleared before each
 * test. A reload listener throws while failReload is set, letting one test force a failed reload.
 * All tests share one server and client, and each removes the player it connected.
 */
package com.ixsavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.cosmic.CosmicObjectManager;
import com.ixsavan.cosmic.event.CosmicEvent;
import com.ixsavan.fabric.compat.AnalyzerEnergyStorageFabric;
import com.ixsavan.net.ModNetworking;
import com.ixsavan.net.payload.CatalogS2CPayload;
import com.ixsavan.net.payload.CosmicRegistryS2CPayload;
import com.ixsavan.net.payload.EventStateS2CPayload;
import com.ixsavan.net.payload.RequestSyncC2SPayload;
import com.ixsavan.registry.ModAttachments;
import com.ixsavan.registry.ModBlocks;
import com.ixsavan.registry.ModItemGroups;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.reborn.energy.api.EnergyStorage;

class ServerStartTest {
    @TempDir
    static Path game;
    /**
     * LOG is never cleared, so a check can match text logged at any earlier point in the run.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * The hooks fill this list in arrival order, and the tests read it by index in that order.
     */
    static final List<Object> RECEIVED = new ArrayList<>();
    static boolean failReload;
    static MinecraftServer server;
    static Minecraft client;

    @BeforeAll
    static void start() {
        PrintStream err = System.err;
        // The redirect is set before loading, so lines logged while the mod initialises are
        // captured too.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                err.write(b);
            }
        }, true));
        FabricLoader.getInstance().load(game, EnvType.CLIENT);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // The hooks are set after the entrypoints run but before any player connects; receivers
        // read them only when a payload arrives.
        ModNetworking.onRegistry = RECEIVED::add;
        ModNetworking.onCatalog = RECEIVED::add;
        ModNetworking.onEventState = RECEIVED::add;
        // The listener is registered before the server starts, so it runs on the server's data
        // reloads.
        ResourceManagerHelper.get(PackType.SERVER_DATA).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public ResourceLocation getFabricId() {
                return ESRef.id("test_failure");
            }

            @Override
            public void onResourceManagerReload(ResourceManager manager) {
                // Throwing here makes reloadResources return false.
                if (failReload) throw new IllegalStateException("broken pack");
            }
        });
        server = MinecraftServer.start(game.resolve("world"));
        client = Minecraft.start();
    }

    @BeforeEach
    void clear() {
        RECEIVED.clear();
    }

    @Test
    void theLoaderStartsTheModWithItsTabAndEnergyLookup() {
        assertTrue(LOG.toString().contains("Exposure: Space initialized."));
        // The four items are the three lenses and the analyzer's block item.
        assertEquals(4, ItemGroupEvents.displayItems(ModItemGroups.EXPOSURE_TAB).size());
        BlockPos pos = new BlockPos(0, 70, 0);
        server.overworld().setBlock(pos, ModBlocks.ANALYZER.get().defaultBlockState(), 3);
        // The block must be placed in the world before the sided energy lookup can find its block
        // entity.
        assertInstanceOf(AnalyzerEnergyStorageFabric.class, EnergyStorage.SIDED.find(server.overworld(), pos, Direction.NORTH));
    }

    @Test
    void objectsComeFromTheModAndTheExternalDatapack() throws IOException {
        // The expected list fixes the iteration order of the registry as well as its contents.
        assertEquals(List.of("andromeda", "crab_pulsar", "halley", "vega"),
                CosmicObjectManager.objects().keySet().stream().map(ResourceLocation::getPath).toList());
        assertTrue(CosmicObjectManager.events().containsKey(ESRef.id("perseids")));

        Path dir = game.resolve("config/exposure_space/datapack/data/exposure_space/cosmic_object");
        Files.createDirectories(dir);
        // polaris is valid, while broken gives a number where texture needs a string, so broken
        // must be skipped with a log line and the other objects still load.
        Files.writeString(dir.resolve("polaris.json"), "{\"name\": \"p\", \"type\": \"t.star\", \"texture\": \"exposure_space:textures/p.png\"}");
        Files.writeString(dir.resolve("broken.json"), "{\"name\": \"b\", \"type\": \"t.star\", \"texture\": 5}");
        // A single bad file does not fail the whole reload.
        assertTrue(server.reloadResources());
        assertTrue(CosmicObjectManager.objects().containsKey(ESRef.id("polaris")));
        assertFalse(CosmicObjectManager.objects().containsKey(ESRef.id("broken")));
        assertTrue(CosmicObjectManager.objects().containsKey(ESRef.id("vega")));
        assertTrue(LOG.toString().contains("Skipping exposure_space:cosmic_object/broken.json"));
    }

    @Test
    void aJoiningClientGetsRegistryEventAndCatalogAndEveryReloadResendsTheRegistry() {
        ServerPlayer player = client.connect(server, "Ann");
        // On join the expected order is registry, then event, then catalog.
        CosmicRegistryS2CPayload registry = (CosmicRegistryS2CPayload) RECEIVED.get(0);
        assertEquals(CosmicObjectManager.objects(), registry.objects());
        EventStateS2CPayload event = (EventStateS2CPayload) RECEIVED.get(1);
        // halley is reserved by some event, so it appears in allExclusive whatever tonight's event
        // is.
        assertTrue(event.allExclusive().contains(ESRef.id("halley")));
        assertInstanceOf(CatalogS2CPayload.class, RECEIVED.get(2));

        RECEIVED.clear();
        // Even when the reload fails, the registry and the event are sent again.
        failReload = true;
        assertFalse(server.reloadResources());
        failReload = false;
        assertInstanceOf(CosmicRegistryS2CPayload.class, RECEIVED.get(0));
        assertInstanceOf(EventStateS2CPayload.class, RECEIVED.get(1));
        server.getPlayerList().remove(player);
    }

    @Test
    void aSyncRequestIsAnsweredWithThePlayersCatalog() {
        ServerPlayer player = client.connect(server, "Bo");
        PlayerCatalog catalog = new PlayerCatalog(Map.of(ESRef.id("vega"), new PlayerCatalog.RewardState(5, 1)));
        ModAttachments.setCatalog(player, catalog);
        RECEIVED.clear();
        assertTrue(NetworkManager.canServerReceive(RequestSyncC2SPayload.ID));
        // The buffer is empty because the request has no body.
        NetworkManager.sendToServer(RequestSyncC2SPayload.ID, new RegistryFriendlyByteBuf(Unpooled.buffer(), client.level.registryAccess()));
        // Exactly one payload is expected, holding the catalog set above; records compare by
        // value.
        assertEquals(List.of(new CatalogS2CPayload(catalog.studied())), RECEIVED);
        server.getPlayerList().remove(player);
    }

    @Test
    void tonightsEventIsResentWhenTheDayChanges() {
        ServerPlayer player = client.connect(server, "Cy");
        // The first tick records the current day, so a second tick on the same day sends nothing.
        server.tick();
        RECEIVED.clear();
        server.tick();
        assertTrue(RECEIVED.isEmpty());
        // 24000 * 9 + 100 = 216100, and 216100 / 24000 = 9, a new day index.
        server.overworld().setDayTime(24000L * 9 + 100);
        server.tick();
        // Tonight's event on day 9 may be null, and the id comparison holds either way.
        var tonight = CosmicEvent.tonight(CosmicObjectManager.events(), 9);
        assertEquals(tonight == null ? null : tonight.getKey(), ((EventStateS2CPayload) RECEIVED.get(0)).activeId());
        server.getPlayerList().remove(player);
    }
}
