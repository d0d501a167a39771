// Stand-in for Fabric API's ItemGroupEvents: one modify-entries event per tab; the host asks a tab for its contents.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ItemGroupEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() {}

    public static Event<ModifyEntries> modifyEntriesEvent(ResourceKey<CreativeModeTab> key) {
        return EVENTS.computeIfAbsent(key, k -> new Event<>());
    }

    /** Host: the tab's contents, as the creative inventory shows them. */
    public static List<ItemStack> displayItems(ResourceKey<CreativeModeTab> key) {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        modifyEntriesEvent(key).listeners().forEach(l -> l.modifyEntries(entries));
        return entries.items();
    }

    public interface ModifyEntries { void modifyEntries(FabricItemGroupEntries entries); }
}
