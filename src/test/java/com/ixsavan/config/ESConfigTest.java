/*
 * Points the loader at a temporary game folder and calls ESConfig.register three times on one
 * config file. The first call writes the defaults, the second reads a partial edit, and the third
 * recovers from malformed JSON; ESConfig.get reflects the file as it was at the latest register
 * call.
 */
package com.ixsavan.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ESConfigTest {
    @TempDir
    Path game;

    @Test
    void defaultsAreWrittenEditsReadBackAndABrokenFileFallsBack() throws IOException {
        FabricLoader.getInstance().setGameDir(game);
        Path file = game.resolve("config/exposure_space.json");

        ESConfig.register();
        assertTrue(Files.readString(file).contains("\"repeatRewardDays\": 3"));
        assertEquals(50, ESConfig.get().repeatRewardPercent);

        // Keys left out of the edited file keep their defaults, as repeatRewardEnabled shows.
        Files.writeString(file, "{\"stellarView\": false, \"repeatRewardDays\": 7}");
        ESConfig.register();
        assertFalse(ESConfig.get().stellarView);
        assertEquals(7, ESConfig.get().repeatRewardDays);
        assertTrue(ESConfig.get().repeatRewardEnabled);

        // The brace is never closed, so the file cannot be read and values return to their
        // defaults, including stellarView, which the previous file set to false.
        Files.writeString(file, "{\"repeatRewardDays\": \"many\"");
        ESConfig.register();
        assertEquals(3, ESConfig.get().repeatRewardDays);
        assertTrue(ESConfig.get().stellarView);
    }
}
