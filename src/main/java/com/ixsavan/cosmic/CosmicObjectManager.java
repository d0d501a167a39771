/*
 * Rebuilds two static maps, objects and events, on every server data reload by decoding each JSON
 * file under cosmic_object and cosmic_event with the matching record codec. Each map is built as a
 * fresh local map, wrapped as unmodifiable, and then swapped in through a volatile field. Readers
 * on other threads therefore see either the whole old map or the whole new one.
 */
package com.ixsavan.cosmic;

import com.google.gson.JsonParser;
import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.CosmicEvent;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads data/<namespace>/cosmic_object/*.json and data/<namespace>/cosmic_event/*.json from every
 * data pack on each reload. A file that does not decode is skipped with one log line.
 */
public final class CosmicObjectManager implements SimpleSynchronousResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("IxsaVan/Objects");

    /**
     * Volatile so that a reference swapped in by a reload is visible to other threads.
     */
    private static volatile Map<ResourceLocation, CosmicObject> objects = Map.of();
    private static volatile Map<ResourceLocation, CosmicEvent> events = Map.of();

    /** The objects of the last reload, in id order. */
    public static Map<ResourceLocation, CosmicObject> objects() {
        return objects;
    }

    public static Map<ResourceLocation, CosmicEvent> events() {
        return events;
    }

    @Override
    public ResourceLocation getFabricId() {
        return ESRef.id("cosmic_objects");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Each call replaces the previous map outright, so a reload that finds no files leaves an
        // empty map.
        objects = load(manager, "cosmic_object", CosmicObject.CODEC);
        events = load(manager, "cosmic_event", CosmicEvent.CODEC);
        LOGGER.info("Loaded {} cosmic objects and {} cosmic events", objects.size(), events.size());
    }

    /** data/ns/cosmic_object/comet.json becomes the id ns:comet. */
    private static <T> Map<ResourceLocation, T> load(ResourceManager manager, String dir, Codec<T> codec) {
        Map<ResourceLocation, T> out = new LinkedHashMap<>();
        manager.listResources(dir, file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            // Strips the folder plus its slash and the ".json" suffix. Example:
            // "cosmic_object/comet.json" has length 24, so the substring runs from 14 to 19 and
            // gives "comet". A nested file such as "cosmic_object/deep/comet.json" gives
            // "deep/comet".
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(dir.length() + 1, path.length() - ".json".length()));
            try (Reader in = resource.openAsReader()) {
                // resultOrPartial logs the decode error and still stores a partial result when the
                // codec produces one.
                codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(in))
                        .resultOrPartial(error -> LOGGER.error("Skipping {} in {}: {}", file, resource.sourcePackId(), error))
                        .ifPresent(value -> out.put(id, value));
            } catch (Exception e) {
                // Catches I/O and JSON syntax failures, so one bad file does not abort the rest of
                // the load.
                LOGGER.error("Skipping {} in {}: {}", file, resource.sourcePackId(), e.toString());
            }
        });
        // The unmodifiable wrapper stops callers of objects() and events() from changing the
        // shared map.
        return Collections.unmodifiableMap(out);
    }
}
