/*
 * Shows the analyzer's energy and capacity on its screen by syncing four data slots of 16 bits
 * each and joining each pair of slots back into an int.
 */
package com.ixsavan.screen;

import com.ixsavan.registry.ModScreenHandlers;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * The Analyzer's menu: no slots, only the energy and capacity synced to the client.
 */
public class AnalyzerScreenHandler extends AbstractContainerMenu {
    private final ContainerData data;

    /** The client side, filled by the synced data. */
    public AnalyzerScreenHandler(int containerId, Inventory inventory) {
        // There are four slots: energy in its low and high halves at 0 and 1, and capacity at 2
        // and 3.
        this(containerId, inventory, new SimpleContainerData(4));
    }

    public AnalyzerScreenHandler(int containerId, Inventory inventory, ContainerData data) {
        super(ModScreenHandlers.ANALYZER.get(), containerId);
        this.data = data;
        addDataSlots(data);
    }

    public int getEnergy() {
        return join(0);
    }

    public int getCapacity() {
        return join(2);
    }

    private int join(int low) {
        // Each slot carries only 16 bits over the network, so the halves are masked and joined:
        // 100000 arrives as 34464 low and 1 high, and 34464 | 65536 = 100000.
        return (data.get(low) & 0xFFFF) | (data.get(low + 1) & 0xFFFF) << 16;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
