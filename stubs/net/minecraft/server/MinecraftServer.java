// Stand-in for Minecraft's server, the host: starts on a world folder, loads data packs, reloads, ticks and takes players.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final Path worldDir;
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList(this);
    private final RegistryAccess registryAccess = new RegistryAccess();
    private ResourceManager resourceManager;

    private MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    /** Host: SERVER_STARTING, then the data packs: the mods' own and the world's datapacks folder. */
    public static MinecraftServer start(Path worldDir) {
        MinecraftServer server = new MinecraftServer(worldDir);
        // SERVER_STARTING fires before any data pack is loaded here, whereas in the game the data
        // packs are already loaded when it fires.
        ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(l -> l.onServerStarting(server));
        server.resourceManager = server.loadDataPacks();
        return server;
    }

    /** Host: /reload. A failed reload keeps the data packs loaded before. */
    public boolean reloadResources() {
        ServerLifecycleEvents.START_DATA_PACK_RELOAD.listeners().forEach(l -> l.startDataPackReload(this, resourceManager));
        boolean success = true;
        try {
            resourceManager = loadDataPacks();
        } catch (RuntimeException e) {
            LOGGER.error("Failed to reload data packs", e);
            success = false;
        }
        final boolean ok = success;
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.listeners().forEach(l -> l.endDataPackReload(this, resourceManager, ok));
        return success;
    }

    /** Host: one server tick. */
    public void tick() {
        overworld.tick();
        playerList.getPlayers().forEach(ServerPlayer::tick);
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    /** Host: a player with no client joins. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(this, name);
        playerList.placeNewPlayer(player);
        return player;
    }

    public void stop() { playerList.saveAll(); }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ResourceManager getResourceManager() { return resourceManager; }

    private ResourceManager loadDataPacks() {
        List<ResourceManager.Pack> packs = new ArrayList<>(ResourceManagerHelper.modPacks());
        Path datapacks = getWorldPath(LevelResource.DATAPACK_DIR);
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> s = Files.list(datapacks)) {
                // Every subfolder with a pack.mcmeta is enabled, in name order, and zips are
                // skipped; the game also reads zips and enables only the world's listed packs.
                s.sorted().filter(p -> Files.isRegularFile(p.resolve("pack.mcmeta")))
                        .forEach(p -> packs.add(new ResourceManager.Pack("file/" + p.getFileName(), p)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ResourceManager manager = new ResourceManager(PackType.SERVER_DATA, packs);
        for (PreparableReloadListener l : ResourceManagerHelper.get(PackType.SERVER_DATA).listeners()) {
            // Only ResourceManagerReloadListener instances run, and any other registered listener
            // is skipped, unlike the game, which runs them all.
            if (l instanceof ResourceManagerReloadListener r) r.onResourceManagerReload(manager);
        }
        return manager;
    }
}
