/*
 * Registers the analyzer block, with strength 3.5, in a deferred register that is submitted to the
 * block registry only when init runs.
 */
package com.ixsavan.registry;

import com.ixsavan.ESRef;
import com.ixsavan.block.AnalyzerBlock;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ESRef.MOD_ID, Registries.BLOCK);

    /**
     * The supplier builds the block lazily, so other registers can hold ANALYZER before init as
     * long as they call get() later.
     */
    public static final RegistrySupplier<Block> ANALYZER = BLOCKS.register("analyzer",
            () -> new AnalyzerBlock(BlockBehaviour.Properties.of().strength(3.5f)));

    private ModBlocks() {}

    public static void init() {
        BLOCKS.register();
    }
}
