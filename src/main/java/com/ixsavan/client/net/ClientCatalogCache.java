package com.ixsavan.client.net;

import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.cosmic.CosmicObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * The client's copy of the object registry and of the player's studied objects.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientCatalogCache {
    private ClientCatalogCache() {}

    private static volatile Map<ResourceLocation, CosmicObject> registry = Map.of();
    private static volatile Map<ResourceLocation, PlayerCatalog.RewardState> studied = Map.of();

    public static void setRegistry(Map<ResourceLocation, CosmicObject> objects) { registry = objects; }
    public static void setStudied(Map<ResourceLocation, PlayerCatalog.RewardState> catalog) { studied = catalog; }

    /** The map last set; the same instance until the next setRegistry. */
    public static Map<ResourceLocation, CosmicObject> registry() { return registry; }

    public static Optional<CosmicObject> object(ResourceLocation id) { return Optional.ofNullable(registry.get(id)); }
    public static boolean isStudied(ResourceLocation id) { return studied.containsKey(id); }
    public static @Nullable PlayerCatalog.RewardState rewardState(ResourceLocation id) { return studied.get(id); }

    /** Studied objects that the registry still has. */
    public static int studiedCount() {
        return (int) studied.keySet().stream().filter(registry::containsKey).count();
    }

    /**
     * The catalog as listed: the registry less objects an inactive event reserves (unless studied),
     * by required tier, then id.
     */
    public static List<Map.Entry<ResourceLocation, CosmicObject>> sortedEntries() {
        Set<ResourceLocation> hidden = ClientEventCache.hiddenNow();
        return registry.entrySet().stream()
                .filter(e -> !hidden.contains(e.getKey()) || isStudied(e.getKey()))
                .sorted(Comparator.comparing((Map.Entry<ResourceLocation, CosmicObject> e) -> e.getValue().requiredTier())
                        .thenComparing(e -> e.getKey().toString()))
                .toList();
    }

    public static int totalCount() { return sortedEntries().size(); }
}
