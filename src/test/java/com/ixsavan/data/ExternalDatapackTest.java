/*
 * Runs ExternalDatapack against a temporary game folder. At server start it seeds a central
 * datapack folder under config with a readme and an example recipe. At start and at each resource
 * reload it mirrors that folder into the world's datapacks folder with a pack.mcmeta, leaving out
 * the readme and the .txt example and removing files deleted from the central folder. A second
 * start leaves the user's edits and deletions in the central folder as they are.
 */
package com.ixsavan.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExternalDatapackTest {
    @TempDir
    Path game;

    @Test
    void mirrorsTheCentralFolderIntoTheWorldOnStartAndEveryReload() throws IOException {
        FabricLoader.getInstance().setGameDir(game);
        ExternalDatapack.register();
        Path central = game.resolve("config/exposure_space/datapack");
        Path copy = game.resolve("world/datapacks/exposure_space_config");

        MinecraftServer server = MinecraftServer.start(game.resolve("world"));
        assertTrue(Files.exists(central.resolve("README.txt")));
        assertTrue(Files.exists(central.resolve("data/exposure_space/recipe/example_lens.json.txt")));
        assertTrue(Files.exists(copy.resolve("pack.mcmeta")));
        assertFalse(Files.exists(copy.resolve("README.txt")));
        assertFalse(Files.exists(copy.resolve("data/exposure_space/recipe/example_lens.json.txt")));

        // The uppercase .JSON extension is copied as well, so copying is not limited to lowercase
        // .json names.
        write(central.resolve("data/ns/recipe/a.json"));
        write(central.resolve("data/ns/cosmic_object/b.JSON"));
        Files.writeString(central.resolve("README.txt"), "mine");
        Files.delete(central.resolve("data/exposure_space/recipe/example_lens.json.txt"));
        server.reloadResources();
        assertTrue(Files.exists(copy.resolve("data/ns/recipe/a.json")));
        assertTrue(Files.exists(copy.resolve("data/ns/cosmic_object/b.JSON")));

        Files.delete(central.resolve("data/ns/recipe/a.json"));
        server.reloadResources();
        assertFalse(Files.exists(copy.resolve("data/ns/recipe/a.json")));

        // The restart neither restores the deleted example nor overwrites the edited readme.
        MinecraftServer.start(game.resolve("world"));
        assertEquals("mine", Files.readString(central.resolve("README.txt")));
        assertFalse(Files.exists(central.resolve("data/exposure_space/recipe/example_lens.json.txt")));
    }

    /**
     * Parent folders are created first because the nested data paths do not exist yet.
     */
    private static void write(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{}");
    }
}
