/*
 * Registers the mod content with ExposureSpace.init, starts one server in a static temporary game
 * folder, and then checks registrations, the player catalog attachment, the analyzer's energy
 * storage and its menu. The folder and server are shared by every test, so the block tests place
 * their analyzers at different positions, and the catalog test stops the server and starts another
 * one on the same world folder.
 */
package com.ixsavan.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixsavan.ESRef;
import com.ixsavan.ExposureSpace;
import com.ixsavan.block.AnalyzerBlockEntity;
import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.fabric.compat.AnalyzerEnergyStorageFabric;
import com.ixsavan.lens.LensTier;
import com.ixsavan.registry.fabric.ModAttachmentsImpl;
import com.ixsavan.screen.AnalyzerScreenHandler;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModContentTest {
    @TempDir
    static Path game;
    static MinecraftServer server;

    @BeforeAll
    static void init() {
        FabricLoader.getInstance().setGameDir(game);
        ExposureSpace.init();
        server = MinecraftServer.start(game.resolve("world"));
    }

    @Test
    void registriesHoldTheModsContent() {
        Registry<Item> items = BuiltInRegistries.ITEM;
        Item lens = items.get(ESRef.id("advanced_telescopic_lens"));
        // A fresh lens stack carries its tier as a data component.
        assertEquals(LensTier.ADVANCED, new ItemStack(lens).get(ModComponents.LENS_TIER.get()));
        assertNotNull(items.get(ESRef.id("normal_telescopic_lens")));
        assertNotNull(items.get(ESRef.id("elite_telescopic_lens")));
        assertNotNull(items.get(ESRef.id("analyzer")));
        assertSame(ModBlocks.ANALYZER.get(), BuiltInRegistries.BLOCK.get(ESRef.id("analyzer")));
        assertSame(ModBlockEntities.ANALYZER.get(), BuiltInRegistries.get(Registries.BLOCK_ENTITY_TYPE).get(ESRef.id("analyzer")));
        assertSame(ModScreenHandlers.ANALYZER.get(), BuiltInRegistries.get(Registries.MENU).get(ESRef.id("analyzer")));
        assertNotNull(BuiltInRegistries.get(Registries.CREATIVE_MODE_TAB).get(ModItemGroups.EXPOSURE_TAB.location()));
        // The creative tab lists the three lenses in tier order, followed by the analyzer.
        List<Item> tab = new ArrayList<>();
        ModItemGroups.forEachItem(tab::add);
        assertEquals(List.of(items.get(ESRef.id("normal_telescopic_lens")), items.get(ESRef.id("advanced_telescopic_lens")),
                items.get(ESRef.id("elite_telescopic_lens")), items.get(ESRef.id("analyzer"))), tab);
    }

    @Test
    void catalogIsSavedWithThePlayerAndSurvivesDeath() {
        // A new player starts with the shared EMPTY catalog. The catalog that is set must survive
        // a respawn, and a server stop and restart on the same world, which shows it is saved with
        // the player.
        ServerPlayer player = server.join("Ann");
        assertSame(PlayerCatalog.EMPTY, ModAttachmentsImpl.getCatalog(player));
        PlayerCatalog studied = new PlayerCatalog(Map.of(ESRef.id("vega"), new PlayerCatalog.RewardState(100, 2)));
        ModAttachmentsImpl.setCatalog(player, studied);
        assertEquals(studied, ModAttachmentsImpl.getCatalog(server.getPlayerList().respawn(player)));

        server.stop();
        assertEquals(studied, ModAttachmentsImpl.getCatalog(MinecraftServer.start(game.resolve("world")).join("Ann")));
    }

    @Test
    void cablesPushEnergyInsideTransactions() {
        BlockPos pos = new BlockPos(1, 64, 1);
        server.overworld().setBlock(pos, ModBlocks.ANALYZER.get().defaultBlockState(), 3);
        AnalyzerBlockEntity be = (AnalyzerBlockEntity) server.overworld().getBlockEntity(pos);
        var storage = new AnalyzerEnergyStorageFabric(be);
        assertEquals(100_000, storage.getCapacity());

        // The transaction is never committed, so closing it rolls back, and the insert leaves both
        // energy and the change count at zero.
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(60_000, storage.insert(60_000, tx));
        }
        assertEquals(0, be.getEnergy());
        assertEquals(0, be.changes());

        // Within one committed transaction, 60,000 goes in, the 5,000,000,000 request takes only
        // the 40,000 left below the 100,000 capacity, and extracting 10 returns 0; the commit
        // counts as a single change.
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(60_000, storage.insert(60_000, tx));
            assertEquals(40_000, storage.insert(5_000_000_000L, tx));
            assertEquals(0, storage.extract(10, tx));
            tx.commit();
        }
        assertEquals(100_000, be.getEnergy());
        assertEquals(1, be.changes());

        // Saving and then loading into a new block entity at the same position keeps the stored
        // energy.
        CompoundTag saved = be.saveWithoutMetadata(server.registryAccess());
        AnalyzerBlockEntity loaded = new AnalyzerBlockEntity(pos, be.getBlockState());
        loaded.loadWithComponents(saved, server.registryAccess());
        assertEquals(100_000, loaded.getEnergy());
    }

    @Test
    void usingTheAnalyzerOpensItsMenuWithTheEnergy() {
        BlockPos pos = new BlockPos(5, 64, 5);
        server.overworld().setBlock(pos, ModBlocks.ANALYZER.get().defaultBlockState(), 3);
        AnalyzerBlockEntity be = (AnalyzerBlockEntity) server.overworld().getBlockEntity(pos);
        // With the flag set to true, the call reports the 30,000 of 50,000 that would fit but
        // stores nothing, so energy stays at 70,000.
        assertEquals(70_000, be.receiveEnergy(70_000, false));
        assertEquals(30_000, be.receiveEnergy(50_000, true));
        assertEquals(70_000, be.getEnergy());

        ServerPlayer player = server.join("Bo");
        // Using the block with an empty hand opens the analyzer menu, which reports the block
        // entity's energy and capacity.
        be.getBlockState().useWithoutItem(server.overworld(), player, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
        AnalyzerScreenHandler menu = assertInstanceOf(AnalyzerScreenHandler.class, player.containerMenu);
        assertEquals(70_000, menu.getEnergy());
        assertEquals(100_000, menu.getCapacity());
    }
}
