// Stand-in for the game's launcher: loads the mod as Fabric would, starts a server on <dir>/world, joins one player and runs the client, printing what the game shows.
package net.minecraft.client.main;

import com.ixsavan.ESRef;
import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.registry.ModAttachments;
import com.ixsavan.registry.ModBlocks;
import com.ixsavan.registry.ModComponents;
import com.ixsavan.registry.ModItemGroups;
import com.ixsavan.net.ModNetworking;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.mortuusars.exposure.item.CameraItem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.api.FabricLoader;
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

import team.reborn.energy.api.EnergyStorage;

/**
 * Unlike the game's launcher, which opens a window and runs until the player quits, this builds
 * the scene from its options, runs a fixed number of frames (three by default), prints each
 * frame's drawn strings and sky draws, and then stops the server.
 */
public final class Main {
    private Main() {}

    /**
     * Options: --dir run, --time night|day|TICKS, --look YAW,PITCH, --camera none|stone|normal|advanced|elite,
     * --studied ID,ID, --press KEY (repeatable: a letter or ESC), --click X,Y, --scroll X,Y,AMOUNT,
     * --frames N, --analyzer ENERGY, --cloth, --config, --reload-client.
     */
    public static void main(String[] args) throws Exception {
        Map<String, List<String>> opts = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            boolean flag = i + 1 == args.length || args[i + 1].startsWith("--");
            opts.computeIfAbsent(args[i], k -> new ArrayList<>()).add(flag ? "" : args[++i]);
        }
        Path dir = Path.of(opt(opts, "--dir", "run"));
        if (opts.containsKey("--cloth")) FabricLoader.getInstance().addLoadedMod("cloth-config");
        FabricLoader.getInstance().launch(dir, EnvType.CLIENT);
        MinecraftServer server = MinecraftServer.start(dir.resolve("world"));
        Minecraft mc = Minecraft.start();
        ServerPlayer player = mc.connect(server, "Player");
        System.out.println("[tab] " + ItemGroupEvents.displayItems(ModItemGroups.EXPOSURE_TAB).stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());

        String time = opt(opts, "--time", "night");
        server.overworld().setDayTime(time.equals("night") ? 18000 : time.equals("day") ? 6000 : Long.parseLong(time));
        String[] look = opt(opts, "--look", "0,-45").split(",");
        mc.player.setYRot(Float.parseFloat(look[0]));
        mc.player.setXRot(Float.parseFloat(look[1]));
        if (opts.containsKey("--studied")) {
            Map<ResourceLocation, PlayerCatalog.RewardState> studied = new LinkedHashMap<>();
            for (String id : opt(opts, "--studied", "").split(",")) studied.put(ResourceLocation.parse(id), new PlayerCatalog.RewardState(0, 0));
            ModAttachments.setCatalog(player, new PlayerCatalog(studied));
            ModNetworking.syncCatalog(player);
        }
        String filter = opt(opts, "--camera", null);
        if (filter != null) {
            CameraItem camera = new CameraItem(new Item.Properties());
            ItemStack stack = new ItemStack(camera);
            camera.setActive(stack, true);
            if (filter.equals("stone")) camera.setFilter(stack, new ItemStack(new Item(new Item.Properties())));
            else if (!filter.equals("none")) camera.setFilter(stack, new ItemStack(BuiltInRegistries.ITEM.get(ESRef.id(filter + "_telescopic_lens"))));
            mc.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            System.out.println("[camera] filter " + filter + ", lens tier " + camera.getFilter(stack).get(ModComponents.LENS_TIER.get()));
        }
        if (opts.containsKey("--analyzer")) {
            BlockPos pos = new BlockPos(0, 64, 0);
            server.overworld().setBlock(pos, ModBlocks.ANALYZER.get().defaultBlockState(), 3);
            try (Transaction tx = Transaction.openOuter()) {
                EnergyStorage.SIDED.find(server.overworld(), pos, Direction.UP).insert(Long.parseLong(opt(opts, "--analyzer", "0")), tx);
                tx.commit();
            }
            server.overworld().getBlockState(pos).useWithoutItem(server.overworld(), player, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
        }
        if (opts.containsKey("--config")) {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                mc.setScreen(api.getModConfigScreenFactory().create(mc.screen));
                System.out.println("[config] Mod Menu's factory gives " + (mc.screen == null ? "no screen" : mc.screen.getClass().getSimpleName()));
            }
        }
        if (opts.containsKey("--reload-client")) mc.reloadResourcePacks();
        for (String key : opts.getOrDefault("--press", List.of())) {
            mc.tick();
            mc.pressKey(key.equals("ESC") ? 256 : key.charAt(0));
        }
        int frames = Integer.parseInt(opt(opts, "--frames", "3"));
        // Each frame ticks the server and the client once and then sleeps 50 ms, whereas Minecraft
        // renders frames apart from its twenty ticks a second.
        for (int f = 0; f < frames; f++) {
            server.tick();
            mc.tick();
            if (f == frames - 1) {
                for (String c : opts.getOrDefault("--click", List.of())) mc.click(num(c, 0), num(c, 1));
                for (String s : opts.getOrDefault("--scroll", List.of())) mc.scroll(num(s, 0), num(s, 1), Double.parseDouble(s.split(",")[2]));
            }
            GuiGraphics g = mc.render();
            Map<String, Integer> sky = new LinkedHashMap<>();
            BufferUploader.draws().forEach(d -> sky.merge(d.texture() + "", d.mesh().vertexCount(), Integer::sum));
            System.out.println("[frame " + f + "] sky draws (texture=vertices): " + sky);
            String where = mc.screen == null ? "hud" : "screen " + mc.screen.getClass().getSimpleName();
            System.out.println("[frame " + f + "] " + where + ": " + String.join(" | ", g.strings()));
            Thread.sleep(50);
        }
        server.stop();
    }

    private static String opt(Map<String, List<String>> opts, String key, String fallback) {
        List<String> v = opts.get(key);
        return v == null ? fallback : v.get(v.size() - 1);
    }

    private static int num(String csv, int i) {
        return Integer.parseInt(csv.split(",")[i].trim());
    }
}
