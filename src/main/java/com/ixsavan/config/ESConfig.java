package com.ixsavan.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * config/exposure_space.json. A missing field keeps its default.
 */
public final class ESConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("IxsaVan/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ESConfig instance = new ESConfig();

    /** Studied objects show in the night sky without the viewfinder. */
    public boolean stellarView = true;
    /** Studying an object again pays a reduced reward. */
    public boolean repeatRewardEnabled = true;
    /** Length of the repeat-reward window, in days. */
    public int repeatRewardDays = 3;
    /** Each repeat scan inside the window multiplies the reward by this percentage. */
    public int repeatRewardPercent = 50;

    public static ESConfig get() {
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("exposure_space.json");
    }

    /** Reads the file; when it is absent or unreadable, the defaults are used and written. */
    public static void register() {
        try {
            ESConfig read = GSON.fromJson(Files.readString(file()), ESConfig.class);
            if (read != null) {
                instance = read;
                return;
            }
        } catch (Exception e) {
            LOGGER.info("Writing the default config to {} ({})", file(), e.toString());
        }
        instance = new ESConfig();
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(instance));
        } catch (IOException e) {
            LOGGER.warn("Failed to save the config: {}", e.toString());
        }
    }
}
