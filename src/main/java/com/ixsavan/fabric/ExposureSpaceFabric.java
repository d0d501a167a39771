package com.ixsavan.fabric;

import com.ixsavan.ExposureSpace;
import com.ixsavan.fabric.compat.AnalyzerEnergyStorageFabric;
import com.ixsavan.registry.ModBlockEntities;
import com.ixsavan.registry.ModItemGroups;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

import team.reborn.energy.api.EnergyStorage;

/**
 * Fabric mod initializer.
 */
public final class ExposureSpaceFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Runs before the lookups below, which call ModBlockEntities.ANALYZER.get() and read
        // EXPOSURE_TAB.
        ExposureSpace.init();
        ItemGroupEvents.modifyEntriesEvent(ModItemGroups.EXPOSURE_TAB)
                .register(entries -> ModItemGroups.forEachItem(entries::accept));
        // Expose Analyzer energy as Team Reborn Energy (Fabric)
        // Builds a fresh adapter per query, for every side; the adapter stores nothing itself and
        // works on the block entity directly.
        EnergyStorage.SIDED.registerForBlockEntity(
            (be, side) -> new AnalyzerEnergyStorageFabric(be),
            ModBlockEntities.ANALYZER.get()
        );
    }
}
