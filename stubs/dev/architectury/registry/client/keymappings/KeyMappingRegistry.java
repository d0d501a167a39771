// Stand-in for Architectury's KeyMappingRegistry: a mapping counts the presses of its key once created, so registering adds nothing here.
package dev.architectury.registry.client.keymappings;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    private KeyMappingRegistry() {}

    public static void register(KeyMapping mapping) {}
}
