/*
 * Registers the data component type that stores a lens tier on item stacks. It is persistent, so
 * the tier is saved through LensTier's lower-case name codec.
 */
package com.ixsavan.registry;

import com.ixsavan.ESRef;
import com.ixsavan.lens.LensTier;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;

public final class ModComponents {
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(ESRef.MOD_ID, Registries.DATA_COMPONENT_TYPE);

    /** The tier of a telescopic lens stack. */
    public static final RegistrySupplier<DataComponentType<LensTier>> LENS_TIER = COMPONENTS.register("lens_tier",
            () -> DataComponentType.<LensTier>builder().persistent(LensTier.CODEC).build());

    private ModComponents() {}

    public static void init() {
        // Must run before the lens item suppliers in ModItems are resolved, because they call
        // LENS_TIER.get().
        COMPONENTS.register();
    }
}
