/*
 * Keeps one editable datapack in the config folder and copies it into the running world's
 * datapacks folder when the server starts and at the start of each datapack reload. sync drives
 * the flow. It seeds the central folder with a pack.mcmeta, a README and a disabled example recipe
 * if that folder is missing. It then wipes the world copy and copies pack.mcmeta and every .json
 * file under data/, keeping their relative paths. Failures are logged rather than thrown, so a
 * failed copy can leave the world copy partial or empty while the server carries on.
 */
package com.ixsavan.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * External datapack for vanilla-format data (recipes, loot, cosmic objects, ...).
 *
 * Mechanism: there is one central folder - config/exposure_space/datapack/.
 * The mod mirrors it into the current world's datapacks folder
 * (<world>/datapacks/exposure_space_config) on server start and
 * before every /reload.
 */
public final class ExternalDatapack {
    private static final Logger LOGGER = LoggerFactory.getLogger("IxsaVan/Datapack");
    /**
     * Folder name under the world's datapacks directory; it is deleted and rebuilt on every sync,
     * so anything placed there by hand is lost.
     */
    private static final String PACK_NAME = "exposure_space_config";

    /**
     * Written only when the central folder is first created; later user edits survive because the
     * skeleton step never overwrites.
     */
    private static final String PACK_MCMETA = "{\n"
            + "  \"pack\": {\n"
            + "    \"pack_format\": 48,\n"
            + "    \"description\": \"Exposure: Space — external config datapack (recipes and data)\"\n"
            + "  }\n"
            + "}\n";

    /**
     * Saved as example_lens.json.txt, so the .json filter keeps it out of the world copy until the
     * user renames it.
     */
    private static final String EXAMPLE_RECIPE = "{\n"
            + "  \"type\": \"minecraft:crafting_shaped\",\n"
            + "  \"category\": \"equipment\",\n"
            + "  \"pattern\": [\n"
            + "    \" D \",\n"
            + "    \"DGD\",\n"
            + "    \" D \"\n"
            + "  ],\n"
            + "  \"key\": {\n"
            + "    \"D\": { \"item\": \"minecraft:glass_pane\" },\n"
            + "    \"G\": { \"item\": \"minecraft:spyglass\" }\n"
            + "  },\n"
            + "  \"result\": { \"id\": \"exposure_space:normal_telescopic_lens\", \"count\": 1 }\n"
            + "}\n";

    /**
     * Stored at the central root as a .txt file, so it is never mirrored.
     */
    private static final String README = "=== Exposure: Space — external config datapack ===\n\n"
            + "This is a REAL datapack that you edit in one place:\n"
            + "    config/exposure_space/datapack/\n"
            + "The mod mirrors it into the current world's datapacks (<world>/datapacks/exposure_space_config)\n"
            + "on server start and BEFORE every /reload.\n\n"
            + "Layout (like any datapack):\n"
            + "    pack.mcmeta                                  (already created)\n"
            + "    data/<namespace>/recipe/<name>.json          recipes (vanilla format)\n"
            + "    data/<namespace>/loot_table/...              loot\n"
            + "    data/exposure_space/cosmic_object/<id>.json  cosmic objects (works here too)\n"
            + "    ... any other data files\n\n"
            + "RECIPE (an example sits in data/exposure_space/recipe/example_lens.json.txt —\n"
            + "rename to .json to enable):\n"
            + "    {\n"
            + "      \"type\": \"minecraft:crafting_shaped\",\n"
            + "      \"pattern\": [\" D \", \"DGD\", \" D \"],\n"
            + "      \"key\": { \"D\": {\"item\":\"minecraft:glass_pane\"}, \"G\": {\"item\":\"minecraft:spyglass\"} },\n"
            + "      \"result\": { \"id\": \"exposure_space:normal_telescopic_lens\", \"count\": 1 }\n"
            + "    }\n\n"
            + "Applying changes:\n"
            + "  - edit files in config/exposure_space/datapack/...\n"
            + "  - run /reload in game (the mod re-mirrors the folder, the registry re-reads)\n\n"
            + "If nothing applied after the FIRST launch — run /reload.\n"
            + "If the pack did not enable itself — once: /datapack enable \"file/exposure_space_config\"\n\n"
            + "IMPORTANT: only pack.mcmeta and *.json under data/ are copied. README and *.txt files\n"
            + "never reach the active pack. Textures/localization (assets/...) belong to resourcepacks —\n"
            + "datapacks do not load them.\n";

    private ExternalDatapack() {}

    public static void register() {
        // Syncing at server start and at the start of each reload means the data load that follows
        // sees a fresh copy.
        ServerLifecycleEvents.SERVER_STARTING.register(ExternalDatapack::sync);
        ServerLifecycleEvents.START_DATA_PACK_RELOAD.register((s, m) -> sync(s));
    }

    private static Path centralDir() {
        // Resolves to <config>/exposure_space/datapack; the folder may not exist yet.
        return FabricLoader.getInstance().getConfigDir().resolve("exposure_space").resolve("datapack");
    }

    /**
     * synchronized so two overlapping syncs cannot interleave their delete and copy steps.
     */
    private static synchronized void sync(MinecraftServer server) {
        try {
            Path central = centralDir();
            ensureSkeleton(central);
            // Each world gets its own copy of the same central pack.
            Path target = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve(PACK_NAME);
            // Deleting first means files removed or renamed centrally do not linger in the world
            // copy.
            deleteRecursively(target);
            Files.createDirectories(target);
            copyIfPresent(central.resolve("pack.mcmeta"), target.resolve("pack.mcmeta"));
            mirrorJson(central.resolve("data"), target.resolve("data"));
        } catch (Exception e) {
            LOGGER.warn("Failed to sync the external datapack: {}", e.toString());
        }
    }

    private static void ensureSkeleton(Path central) throws IOException {
        // Only an absent folder is seeded; an existing one, even an empty one, is left as is, so
        // deleting just the README will not bring it back.
        if (Files.exists(central)) return;
        Path recipeDir = central.resolve("data").resolve("exposure_space").resolve("recipe");
        Files.createDirectories(recipeDir);
        Files.writeString(central.resolve("pack.mcmeta"), PACK_MCMETA, StandardCharsets.UTF_8);
        Files.writeString(central.resolve("README.txt"), README, StandardCharsets.UTF_8);
        Files.writeString(recipeDir.resolve("example_lens.json.txt"), EXAMPLE_RECIPE, StandardCharsets.UTF_8);
        LOGGER.info("Created the external datapack: {} (see README.txt)", central);
    }

    private static void copyIfPresent(Path from, Path to) throws IOException {
        // A missing central pack.mcmeta is skipped without a message, leaving the world copy
        // without one.
        if (Files.exists(from)) {
            Files.createDirectories(to.getParent());
            Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Mirrors only *.json files; everything else is skipped. */
    private static void mirrorJson(Path src, Path dst) throws IOException {
        // With no data folder, only pack.mcmeta ends up in the world copy.
        if (Files.notExists(src)) return;
        try (Stream<Path> walk = Files.walk(src)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                if (Files.isDirectory(p)) continue;
                // The suffix check ignores case: Recipe.JSON is copied, while
                // example_lens.json.txt is not.
                if (!p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json")) continue;
                // The path is rebuilt under dst through its string form; for example,
                // data/ns/recipe/a.json maps to <target>/data/ns/recipe/a.json.
                Path out = dst.resolve(src.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteRecursively(Path dir) throws IOException {
        if (Files.notExists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse path order puts children before their parents, for example pack/data/x.json,
            // then pack/data, then pack, so each directory is already empty when its turn comes.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    // A path that cannot be deleted is skipped and the walk goes on; any directory
                    // still holding it also stays, and the later createDirectories call accepts
                    // the existing folder.
                    Files.deleteIfExists(p);
                } catch (IOException ignored) {
                }
            });
        }
    }
}
