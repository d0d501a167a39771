// Stand-in for Architectury's KeyMappingRegistry: keeps the mod's key mappings.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingRegistry() {}

    public static void register(KeyMapping mapping) { MAPPINGS.add(mapping); }

    /** Host: the registered mappings, as the Controls screen lists them. */
    public static List<KeyMapping> mappings() { return MAPPINGS; }
}
