/*
 * Registers one telescopic lens item per LensTier, plus the analyzer's block item, in a deferred
 * register that init submits.
 */
package com.ixsavan.registry;

import com.ixsavan.ESRef;
import com.ixsavan.lens.LensTier;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class ModItems {
    static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ESRef.MOD_ID, Registries.ITEM);

    /** One telescopic lens per tier, e.g. normal_telescopic_lens, each stack carrying its LENS_TIER. */
    public static final Map<LensTier, RegistrySupplier<Item>> LENSES = new EnumMap<>(LensTier.class);

    static {
        // The loop covers values(), so a tier added to LensTier gets its own lens with no change
        // here; each lens supplier calls LENS_TIER.get(), which needs the component registered
        // first.
        for (LensTier tier : LensTier.values()) {
            LENSES.put(tier, ITEMS.register(tier.getSerializedName() + "_telescopic_lens",
                    () -> new Item(new Item.Properties().stacksTo(1).component(ModComponents.LENS_TIER.get(), tier))));
        }
    }

    /**
     * Static initialisers run in text order, so ITEMS holds the three lenses before the analyzer,
     * which makes four items in all.
     */
    public static final RegistrySupplier<Item> ANALYZER = ITEMS.register("analyzer",
            () -> new BlockItem(ModBlocks.ANALYZER.get(), new Item.Properties()));

    private ModItems() {}

    public static void init() {
        ITEMS.register();
    }
}
