// Stand-in for Minecraft's Item: an item with its default components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;

    public Item(Properties properties) {
        // Only components set on Properties; the game adds defaults like max stack size and
        // rarity.
        this.components = Map.copyOf(properties.components);
        this.maxStackSize = properties.maxStackSize;
    }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private int maxStackSize = 64;

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }
}
