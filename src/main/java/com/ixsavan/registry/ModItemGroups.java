/*
 * Declares the mod's creative tab, registered under the path of EXPOSURE_TAB's key and shown with
 * the normal lens as its icon. It also lets platform code walk every item of the mod to fill the
 * tab.
 */
package com.ixsavan.registry;

import com.ixsavan.ESRef;
import com.ixsavan.lens.LensTier;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ModItemGroups {
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(ESRef.MOD_ID, Registries.CREATIVE_MODE_TAB);

    /** The mod's creative tab; its contents are added through the platform's tab event. */
    public static final ResourceKey<CreativeModeTab> EXPOSURE_TAB = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ESRef.id("exposure_space"));

    static {
        // This static block runs when the class is first used and queues the tab before init
        // submits TABS; the icon lambda looks up the lens item only when the tab asks for its
        // icon.
        TABS.register(EXPOSURE_TAB.location().getPath(), () -> CreativeTabRegistry.create(
                Component.translatable("itemGroup.exposure_space"),
                () -> new ItemStack(ModItems.LENSES.get(LensTier.NORMAL).get())));
    }

    private ModItemGroups() {}

    public static void init() {
        TABS.register();
    }

    /** Every item of the mod, in registration order. */
    public static void forEachItem(Consumer<Item> consumer) {
        // ITEMS is package-private, so this is how code outside the package reaches the items;
        // each get() needs ITEMS to be registered already.
        ModItems.ITEMS.forEach(item -> consumer.accept(item.get()));
    }
}
