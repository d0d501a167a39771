/*
 * Drives the client end to end against a local server through a loop of server ticks, client ticks
 * and renders, then checks the drawn strings, fills and vertices uploaded for each texture. setup
 * puts an active camera with a chosen filter in the main hand, sets the world time and aims the
 * player. study replaces the player's catalog on the server and syncs it to the client. All tests
 * share one server, client and player, so global state they set, such as config values, can carry
 * into later tests.
 */
package com.ixsavan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsavan.ESRef;
import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.client.net.ClientCatalogCache;
import com.ixsavan.client.screen.AnalyzerScreen;
import com.ixsavan.client.screen.CatalogScreen;
import com.ixsavan.config.ESConfig;
import com.ixsavan.cosmic.CosmicObject;
import com.ixsavan.net.ModNetworking;
import com.ixsavan.registry.ModAttachments;
import com.ixsavan.registry.ModBlocks;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.mortuusars.exposure.item.CameraItem;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.shedaniel.clothconfig2.api.ConfigBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    /**
     * Day 1 at 18000 ticks: 24000 + 18000 = 42000.
     */
    static final long DAY1_NIGHT = 24000 + 18000;
    @TempDir
    static Path game;
    static MinecraftServer server;
    static Minecraft mc;
    static ServerPlayer player;
    /**
     * One CameraItem instance, used to build and configure every test camera stack.
     */
    static final CameraItem CAMERA = new CameraItem(new Item.Properties());

    @BeforeAll
    static void start() {
        FabricLoader.getInstance().launch(game, EnvType.CLIENT);
        server = MinecraftServer.start(game.resolve("world"));
        mc = Minecraft.start();
        player = mc.connect(server, "Ann");
    }

    /**
     * Sleeps 15 ms each frame, ticks the server and then the client, renders, and returns only the
     * last frame's graphics, or null when n is 0.
     */
    static GuiGraphics frames(int n) throws InterruptedException {
        GuiGraphics g = null;
        for (int i = 0; i < n; i++) {
            Thread.sleep(15);
            server.tick();
            mc.tick();
            g = mc.render();
        }
        return g;
    }

    /**
     * Adds up the vertex counts of every recorded draw whose texture path ends with the given
     * name; four vertices make one quad.
     */
    static int vertices(String texture) {
        return BufferUploader.draws().stream().filter(d -> d.texture().getPath().endsWith(texture))
                .mapToInt(d -> d.mesh().vertexCount()).sum();
    }

    /**
     * A null lens leaves the hand empty, an empty string gives an active camera with no filter,
     * "stone" uses a plain unregistered item as the filter, and any other value is looked up as
     * that tier's telescopic lens item.
     */
    static void setup(long time, String lens, float yaw, float pitch) {
        mc.setScreen(null);
        server.overworld().setDayTime(time);
        ItemStack camera = ItemStack.EMPTY;
        if (lens != null) {
            camera = new ItemStack(CAMERA);
            CAMERA.setActive(camera, true);
            Item filter = lens.isEmpty() ? null : lens.equals("stone") ? new Item(new Item.Properties())
                    : BuiltInRegistries.ITEM.get(ESRef.id(lens + "_telescopic_lens"));
            if (filter != null) CAMERA.setFilter(camera, new ItemStack(filter));
        }
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, camera);
        mc.player.setYRot(yaw);
        mc.player.setXRot(pitch);
    }

    static void study(Map<String, PlayerCatalog.RewardState> studied) {
        ModAttachments.setCatalog(player, new PlayerCatalog(studied.entrySet().stream()
                .collect(java.util.stream.Collectors.toMap(e -> ESRef.id(e.getKey()), Map.Entry::getValue))));
        ModNetworking.syncCatalog(player);
    }

    @Test
    void catalogScreenListsSelectsAndScrolls() throws Exception {
        setup(18000, null, 0, 0);
        // A three-day window, which gives the 1/3 and "Resets in 3 days" text checked below.
        ESConfig.get().repeatRewardDays = 3;
        // This change is not synced here, yet the isStudied check after the screen opens shows the
        // catalog has reached the client.
        ModAttachments.setCatalog(player, new PlayerCatalog(Map.of(ESRef.id("vega"), new PlayerCatalog.RewardState(server.overworld().getGameTime(), 1))));
        var registry = ClientCatalogCache.registry();
        // The registry is emptied while the screen opens and restored afterwards, and the grid is
        // then drawn from the restored registry.
        ClientCatalogCache.setRegistry(Map.of());
        mc.pressKey('G');
        frames(1);
        assertInstanceOf(CatalogScreen.class, mc.screen);
        assertTrue(ClientCatalogCache.isStudied(ESRef.id("vega")));
        ClientCatalogCache.setRegistry(registry);
        GuiGraphics grid = mc.render();
        List<String> shown = grid.strings();
        assertTrue(shown.contains("1/3"), shown::toString);
        assertEquals("textures/catalog/vega.png", grid.blits().get(0).texture().getPath());
        assertEquals(2, shown.stream().filter("?"::equals).count());

        // The grid's origin is the centred 320 by 200 panel moved 10 right and 26 down; clicking
        // at +5 picks the first tile (Vega) and +35 picks the next.
        int left = (mc.screen.width - 320) / 2 + 10, top = (mc.screen.height - 200) / 2 + 26;
        mc.click(left + 5, top + 5);
        shown = mc.render().strings();
        assertTrue(shown.containsAll(List.of("Vega", "Star", "Lens tier 1", "Reward now 50%", "Resets in 3 days")), shown::toString);
        // With repeat rewards off, the same entry shows "Reward received" instead of a percentage.
        ESConfig.get().repeatRewardEnabled = false;
        assertTrue(mc.render().strings().contains("Reward received"));
        ESConfig.get().repeatRewardEnabled = true;
        int nameY = mc.render().texts().stream().filter(t -> t.text().equals("Vega")).findFirst().get().y();
        // One scroll step over the detail area moves the text up by 12 pixels.
        mc.scroll(left + 200, top + 60, -1);
        assertEquals(nameY - 12, mc.render().texts().stream().filter(t -> t.text().equals("Vega")).findFirst().get().y());

        mc.click(left + 35, top + 5);
        shown = mc.render().strings();
        // An unstudied object shows as "Unknown object" with its tier, and its name is not shown.
        assertTrue(shown.containsAll(List.of("Unknown object", "Lens tier 2", "Capture this object")), shown::toString);
        assertFalse(shown.contains("Andromeda Galaxy"));

        Map<ResourceLocation, CosmicObject> many = new HashMap<>();
        // Thirty copies of vega under new ids make the grid long enough to scroll, so a scroll
        // must move the thumb down; thumbY finds the thumb as a fill 3 wide in that colour.
        for (int i = 0; i < 30; i++) many.put(ESRef.id("o" + i), registry.get(ESRef.id("vega")));
        ClientCatalogCache.setRegistry(many);
        int thumb = thumbY(mc.render());
        mc.scroll(left + 5, top + 5, -1);
        assertTrue(thumbY(mc.render()) > thumb);
        ClientCatalogCache.setRegistry(registry);
        // Key code 256 closes the screen.
        mc.pressKey(256);
        assertNull(mc.screen);
    }

    static int thumbY(GuiGraphics g) {
        return g.fills().stream().filter(f -> f.color() == 0xFF7390D8 && f.x2() - f.x1() == 3).findFirst().get().y1();
    }

    @Test
    void viewfinderHudFollowsFilterTimeAndAim() throws Exception {
        study(Map.of());
        // With an active camera and no filter, the HUD draws only empty strings.
        setup(18000, "", 40, -55);
        assertTrue(frames(2).strings().stream().allMatch(String::isEmpty));
        setup(18000, "stone", 40, -55);
        assertEquals(List.of("No telescopic lens"), frames(1).strings());
        // At 6000 it is daytime, so the HUD asks the player to wait for night.
        setup(6000, "normal", 40, -55);
        assertEquals(List.of("Wait for the night"), frames(1).strings());
        // Pitch 10 looks slightly down, where there is nothing to scan.
        setup(18000, "normal", 40, 10);
        assertEquals(List.of("Scan the sky"), frames(1).strings());
        // Aiming at 42, -54, a few degrees off the 40, -55 used above, still finds vega.
        setup(18000, "normal", 42, -54);
        frames(1);
        Thread.sleep(250);
        GuiGraphics g = frames(1);
        assertEquals(List.of("Vega", "Star · T1", "Ready to capture"), g.strings());
        assertTrue(g.fills().size() > 20);
        // Once vega is in the catalog, the HUD adds "Already studied".
        study(Map.of("vega", new PlayerCatalog.RewardState(0, 0)));
        assertTrue(frames(1).strings().contains("Already studied"));
    }

    @Test
    void skyDrawsWhatTheLensDetectsWithEventLayersAndTrails() throws Exception {
        study(Map.of());
        // Night of day 1, with an advanced lens aimed where vega and the comet lie.
        setup(DAY1_NIGHT, "advanced", 204, -40);
        frames(3);
        int atlas = vertices("sky_atlas");
        assertTrue(atlas >= 8, "vega and the comet at least: " + atlas);
        assertTrue(vertices("fireball.png") >= 4);
        assertTrue(vertices("milky_way.png") > 0 && vertices("aurora.png") > 0);
        // Alpha, the fourth colour component of the first atlas draw, must rise over three more
        // frames as the objects fade in.
        float before = BufferUploader.draws().stream().filter(d -> d.texture().getPath().equals("sky_atlas")).findFirst().get().mesh().colors()[3];
        frames(3);
        float after = BufferUploader.draws().stream().filter(d -> d.texture().getPath().equals("sky_atlas")).findFirst().get().mesh().colors()[3];
        assertTrue(after > before, before + " fades in to " + after);

        // Turning 180 degrees and looking down leaves fewer atlas vertices.
        setup(DAY1_NIGHT, "advanced", 24, 40);
        frames(2);
        assertTrue(vertices("sky_atlas") < atlas);
        // With a normal lens, after 60 frames exactly one quad of four vertices remains.
        setup(DAY1_NIGHT, "normal", 204, -40);
        frames(60);
        assertEquals(4, vertices("sky_atlas"));
    }

    @Test
    void stellarViewShowsStudiedObjectsOnlyAndReloadRebuildsTheAtlasWithGlow() throws Exception {
        // With no camera, nothing is drawn until vega is studied, and then one quad is drawn.
        setup(18000, null, 40, -55);
        study(Map.of());
        frames(3);
        assertEquals(0, vertices("sky_atlas"));
        study(Map.of("vega", new PlayerCatalog.RewardState(0, 0)));
        frames(3);
        assertEquals(4, vertices("sky_atlas"));
        ESConfig.get().stellarView = false;
        // Turning stellarView off removes the quad again within 60 frames.
        frames(60);
        assertEquals(0, vertices("sky_atlas"));
        ESConfig.get().stellarView = true;

        Path pack = game.resolve("art");
        // The pack supplies a 64 by 64 vega texture with a 4 by 4 white centre.
        Path tex = pack.resolve("resourcepacks/star_art/assets/exposure_space/textures/catalog/vega.png");
        Files.createDirectories(tex.getParent());
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 30; y < 34; y++) for (int x = 30; x < 34; x++) img.setRGB(x, y, 0xFFFFFFFF);
        ImageIO.write(img, "png", tex.toFile());
        ResourceManagerHelper.registerBuiltinResourcePack(ESRef.id("star_art"), new ModContainer("art", pack), ResourcePackActivationType.ALWAYS_ENABLED);
        // The glow is drawn only after the resource reload; registering the pack alone draws none.
        frames(2);
        assertEquals(0, vertices("glow.png"));
        mc.reloadResourcePacks();
        frames(2);
        assertEquals(4, vertices("glow.png"));
    }

    @Test
    void meteorsFallDuringAShowerAndNothingDrawsWithoutAnEvent() throws Exception {
        Path events = game.resolve("config/exposure_space/datapack/data/exposure_space/cosmic_event");
        Files.createDirectories(events);
        // 600 per minute is ten meteors a second, and the player then looks at the radiant's yaw 0
        // and pitch -60.
        Files.writeString(events.resolve("a_storm.json"), "{\"chance\": 1, \"sky\": {\"meteor_shower\": {\"per_minute\": 600, \"radiant\": {\"yaw\": 0, \"pitch\": -60}}}}");
        server.reloadResources();
        setup(18000, null, 0, -60);
        frames(30);
        assertTrue(vertices("meteor.png") + vertices("fireball.png") > 0);

        Files.delete(events.resolve("a_storm.json"));
        server.reloadResources();
        frames(2);
        // With the file deleted and the data reloaded, no meteor, fireball or milky way quads are
        // drawn.
        assertEquals(0, vertices("meteor.png") + vertices("fireball.png") + vertices("milky_way.png"));
        // halley is left out of the sorted catalog entries until the player studies it.
        assertFalse(ClientCatalogCache.sortedEntries().stream().anyMatch(e -> e.getKey().equals(ESRef.id("halley"))));
        study(Map.of("halley", new PlayerCatalog.RewardState(0, 0)));
        assertTrue(ClientCatalogCache.sortedEntries().stream().anyMatch(e -> e.getKey().equals(ESRef.id("halley"))));
    }

    @Test
    void analyzerAndConfigScreens() throws Exception {
        BlockPos pos = new BlockPos(3, 64, 3);
        server.overworld().setBlock(pos, ModBlocks.ANALYZER.get().defaultBlockState(), 3);
        // Using the block opens the analyzer screen on the client.
        server.overworld().getBlockState(pos).useWithoutItem(server.overworld(), player, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
        assertInstanceOf(AnalyzerScreen.class, mc.screen);
        ((com.ixsavan.block.AnalyzerBlockEntity) server.overworld().getBlockEntity(pos)).receiveEnergy(40_000, false);
        // The 40000 received against a capacity of 100000 is shown after one frame of data sync.
        assertTrue(frames(1).strings().contains("Energy: 40000 / 100000 FE"));

        ModMenuApi menu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // Without cloth-config loaded, the config screen factory returns null.
        assertNull(menu.getModConfigScreenFactory().create(mc.screen));
        FabricLoader.getInstance().addLoadedMod("cloth-config");
        // With cloth-config loaded, setting the third entry to 9 and saving writes
        // repeatRewardDays 9 to the config file.
        var config = assertInstanceOf(ConfigBuilder.ClothScreen.class, menu.getModConfigScreenFactory().create(mc.screen));
        ((me.shedaniel.clothconfig2.api.AbstractConfigListEntry<Integer>) config.entries().get(2)).setValue(9);
        config.saveAll();
        assertTrue(Files.readString(game.resolve("config/exposure_space.json")).contains("\"repeatRewardDays\": 9"));
    }
}
