/*
 * Forwards each hook to ClientRenderHooksImpl in the fabric package, so callers such as
 * IxsaVanClient never touch platform types directly.
 */
package com.ixsavan.client.platform;

import com.ixsavan.client.platform.fabric.ClientRenderHooksImpl;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client render hooks; the platform implementation registers them.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientRenderHooks {
    private ClientRenderHooks() {}

    public static void registerWorldLast(Consumer<PoseStack> renderer) {
        ClientRenderHooksImpl.registerWorldLast(renderer);
    }

    public static void registerAnalyzerScreen() {
        ClientRenderHooksImpl.registerAnalyzerScreen();
    }
}
