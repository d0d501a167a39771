// Stand-in for Architectury's DeferredRegister: creates and registers its entries when register() is called.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> implements Iterable<RegistrySupplier<T>> {
    private final String modId;
    private final Registry<T> registry;
    private final Map<RegistrySupplier<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(String modId, Registry<T> registry) {
        this.modId = modId;
        this.registry = registry;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, BuiltInRegistries.get(key));
    }

    @SuppressWarnings("unchecked")
    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        RegistrySupplier<T> s = new RegistrySupplier<>(ResourceLocation.fromNamespaceAndPath(modId, id));
        entries.put(s, supplier);
        if (registered) create(s, supplier);
        return (RegistrySupplier<R>) s;
    }

    public void register() {
        if (registered) throw new IllegalStateException("Cannot register a deferred register twice!");
        registered = true;
        entries.forEach(this::create);
    }

    @Override
    public Iterator<RegistrySupplier<T>> iterator() { return new ArrayList<>(entries.keySet()).iterator(); }

    private void create(RegistrySupplier<T> s, Supplier<? extends T> supplier) {
        s.value = Registry.register(registry, s.getId(), supplier.get());
    }
}
