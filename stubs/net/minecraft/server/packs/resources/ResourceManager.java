// Stand-in for Minecraft's ResourceManager: the files of a stack of pack folders, later packs on top.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * A concrete class over plain folders on disk, whereas Minecraft's ResourceManager is an interface
 * whose packs can also be zip files.
 */
public class ResourceManager {
    public record Pack(String id, Path root) {}

    private final PackType type;
    private final List<Pack> packs;

    public ResourceManager(PackType type, List<Pack> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        for (Pack p : packs) {
            try (Stream<Path> s = list(p.root().resolve(type.getDirectory()))) {
                s.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString()));
            }
        }
        return out;
    }

    public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> out = new ArrayList<>();
        for (Pack p : packs) {
            Path f = file(p, id);
            if (Files.isRegularFile(f)) out.add(new Resource(p.id(), f));
        }
        return out;
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    public Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** Every file under <type>/<namespace>/<path>/ whose id passes the filter; a later pack's file replaces an earlier one's. */
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (Pack p : packs) {
            Path base = p.root().resolve(type.getDirectory());
            try (Stream<Path> namespaces = list(base)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(path);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.filter(Files::isRegularFile).forEach(f -> {
                            ResourceLocation id = ResourceLocation.tryParse(ns.getFileName() + ":" + ns.relativize(f).toString().replace('\\', '/'));
                            if (id != null && filter.test(id)) out.put(id, new Resource(p.id(), f));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private Path file(Pack p, ResourceLocation id) {
        return p.root().resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath());
    }

    private static Stream<Path> list(Path dir) {
        try {
            return Files.isDirectory(dir) ? Files.list(dir).sorted() : Stream.empty();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
