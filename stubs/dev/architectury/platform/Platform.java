// Stand-in for Architectury's Platform: answers from the stand-in Fabric Loader.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

public final class Platform {
    private Platform() {}

    public static boolean isModLoaded(String id) { return FabricLoader.getInstance().isModLoaded(id); }

    public static Env getEnvironment() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT ? Env.CLIENT : Env.SERVER;
    }
}
