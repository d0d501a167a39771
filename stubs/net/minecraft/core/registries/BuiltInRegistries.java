// Stand-in for Minecraft's BuiltInRegistries: one Registry per registry key.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new HashMap<>();
    public static final Registry<Item> ITEM = get(Registries.ITEM);
    public static final Registry<Block> BLOCK = get(Registries.BLOCK);

    private BuiltInRegistries() {}

    /** Host: the registry behind a registry key. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        // An unknown key gets a new, empty registry here, whereas Minecraft's lookup finds none.
        return (Registry<T>) BY_KEY.computeIfAbsent(key.location(), k -> new Registry<>());
    }
}
