/*
 * Keeps an Analyzer block's stored energy as one int, saves and loads it under the "energy" tag,
 * and serves it to the Analyzer menu. receiveEnergy adds energy only up to the free room, while
 * setEnergyRaw writes the value unchecked. createMenu gives the menu a live ContainerData view
 * that reports energy and capacity as four 16-bit halves.
 */
package com.ixsavan.block;

import com.ixsavan.registry.ModBlockEntities;
import com.ixsavan.screen.AnalyzerScreenHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Analyzer's energy buffer, saved with the block.
 */
public class AnalyzerBlockEntity extends BlockEntity implements MenuProvider {
    private static final int CAPACITY = 100_000;

    private int energy;

    /** Energy and capacity for the menu, split into 16-bit halves because menu data travels as shorts. */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Indices 0 and 1 carry energy and indices 2 and 3 carry capacity; even indices give
            // the low 16 bits and odd ones the high bits. Example: capacity 100000 is 0x186A0, so
            // index 2 gives 34464 and index 3 gives 1.
            int v = index < 2 ? energy : CAPACITY;
            return index % 2 == 0 ? v & 0xFFFF : v >>> 16;
        }

        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return 4;
        }
    };

    public AnalyzerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ANALYZER.get(), pos, state);
    }

    public static int energyCapacity() {
        return CAPACITY;
    }

    public int getEnergy() {
        return energy;
    }

    /** Sets the stored amount as is, for transactional callers that mark the change themselves. */
    public void setEnergyRaw(int energy) {
        this.energy = energy;
    }

    /** Accepts up to the free room; stores it only when not simulating. */
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Example: with 99000 stored, a request of 5000 accepts 1000. The outer max keeps the
        // result at 0 rather than negative when the request is negative or setEnergyRaw left
        // energy above capacity.
        int accepted = Math.max(0, Math.min(maxReceive, CAPACITY - energy));
        if (!simulate && accepted > 0) {
            energy += accepted;
            // Marks the block entity dirty so the new amount is saved with the chunk.
            setChanged();
        }
        return accepted;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("energy", energy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // getInt yields 0 when the tag is absent, so a block saved without energy loads empty.
        energy = tag.getInt("energy");
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.exposure_space.analyzer");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu gets the live data view, not a copy, so the client sees energy changes while
        // the screen stays open.
        return new AnalyzerScreenHandler(containerId, inventory, data);
    }
}
