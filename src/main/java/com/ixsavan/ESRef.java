package com.ixsavan;

import net.minecraft.resources.ResourceLocation;

/**
 * Ids and texture paths in the mod's namespace.
 */
public final class ESRef {
    public static final String MOD_ID = "exposure_space";

    private ESRef() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** For example, tex("sky/glow.png") is exposure_space:textures/sky/glow.png. */
    public static ResourceLocation tex(String path) {
        return id("textures/" + path);
    }
}
