// Stand-in for Fabric API's ResourceManagerHelper: keeps reload listeners and built-in packs for the host.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> BY_TYPE = new EnumMap<>(PackType.class);
    private static final List<ResourceManager.Pack> BUILTIN = new ArrayList<>();
    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(PackType type) {
        return BY_TYPE.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) { listeners.add(listener); }

    /**
     * The activation type is ignored and every pack found is used, while in Fabric API a NORMAL
     * pack stays off until the player enables it.
     */
    public static boolean registerBuiltinResourcePack(ResourceLocation id, ModContainer container, ResourcePackActivationType type) {
        return container.findPath("resourcepacks/" + id.getPath())
                .map(p -> BUILTIN.add(new ResourceManager.Pack(id.toString(), p))).orElse(false);
    }

    /** Host: the listeners to run on a reload. */
    public List<IdentifiableResourceReloadListener> listeners() { return listeners; }

    /** Host: every mod's own resources, then the built-in packs. */
    public static List<ResourceManager.Pack> modPacks() {
        List<ResourceManager.Pack> out = new ArrayList<>();
        for (ModContainer m : FabricLoader.getInstance().getAllMods()) out.add(new ResourceManager.Pack("mod/" + m.id(), m.root()));
        out.addAll(BUILTIN);
        return out;
    }
}
