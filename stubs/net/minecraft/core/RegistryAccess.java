// Stand-in for Minecraft's RegistryAccess: handed along with buffers and saves; lookups go through BuiltInRegistries.
package net.minecraft.core;

public class RegistryAccess implements HolderLookup.Provider {
}
