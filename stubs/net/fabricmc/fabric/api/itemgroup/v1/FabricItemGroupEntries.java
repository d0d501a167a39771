// Stand-in for Fabric API's FabricItemGroupEntries: collects what listeners put in a tab.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class FabricItemGroupEntries implements CreativeModeTab.Output {
    private final List<ItemStack> items = new ArrayList<>();

    @Override public void accept(ItemStack stack) { items.add(stack); }

    /** Host: the entries in order. */
    public List<ItemStack> items() { return items; }
}
