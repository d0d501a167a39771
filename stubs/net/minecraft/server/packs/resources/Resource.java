// Stand-in for Minecraft's Resource: one file of one pack.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads straight from a file path, whereas Minecraft's Resource opens its data through a supplier
 * from its pack.
 */
public record Resource(String sourcePackId, Path file) {
    public InputStream open() throws IOException { return Files.newInputStream(file); }
    public BufferedReader openAsReader() throws IOException { return Files.newBufferedReader(file, StandardCharsets.UTF_8); }
}
