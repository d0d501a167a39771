/*
 * Registers the analyzer's block entity type in a deferred register, which reaches the game's
 * registry only when init runs.
 */
package com.ixsavan.registry;

import com.ixsavan.ESRef;
import com.ixsavan.block.AnalyzerBlockEntity;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ESRef.MOD_ID, Registries.BLOCK_ENTITY_TYPE);

    /**
     * The supplier calls ModBlocks.ANALYZER.get() only when it is resolved, and that call needs
     * the block registered by then; build(null) gives the type no data fixer type.
     */
    public static final RegistrySupplier<BlockEntityType<AnalyzerBlockEntity>> ANALYZER = BLOCK_ENTITIES.register("analyzer",
            () -> BlockEntityType.Builder.of(AnalyzerBlockEntity::new, ModBlocks.ANALYZER.get()).build(null));

    private ModBlockEntities() {}

    public static void init() {
        BLOCK_ENTITIES.register();
    }
}
