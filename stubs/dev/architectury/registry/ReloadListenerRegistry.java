// Stand-in for Architectury's ReloadListenerRegistry: keeps listeners for the stand-in client's resource reloads.
package dev.architectury.registry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class ReloadListenerRegistry {
    private static final Map<PackType, List<PreparableReloadListener>> LISTENERS = new EnumMap<>(PackType.class);

    private ReloadListenerRegistry() {}

    public static void register(PackType type, PreparableReloadListener listener, ResourceLocation id) {
        listeners(type).add(listener);
    }

    /** Host: the listeners of one pack type. */
    public static List<PreparableReloadListener> listeners(PackType type) {
        return LISTENERS.computeIfAbsent(type, t -> new ArrayList<>());
    }
}
