// Stand-in for Fabric Loader's ModContainer: a loaded mod and the folder its resources are in.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public record ModContainer(String id, Path root) {
    public Optional<Path> findPath(String file) {
        Path p = root.resolve(file);
        return Files.exists(p) ? Optional.of(p) : Optional.empty();
    }
}
