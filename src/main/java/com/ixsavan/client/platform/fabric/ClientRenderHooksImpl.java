/*
 * Supplies the Fabric side of two client hooks: one passes the pose stack from the last stage of
 * each world render to a given renderer, and the other binds the analyzer menu type to its screen.
 */
package com.ixsavan.client.platform.fabric;

import com.ixsavan.client.screen.AnalyzerScreen;
import com.ixsavan.registry.ModScreenHandlers;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.registry.menu.MenuRegistry;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

/**
 * Registers Architectury-abstracted client hooks using loader-native APIs.
 */
public final class ClientRenderHooksImpl {
    private ClientRenderHooksImpl() {}

    public static void registerWorldLast(Consumer<PoseStack> renderer) {
        // Each call adds another listener, so calling this twice runs the renderer twice per
        // frame.
        WorldRenderEvents.LAST.register((ctx) -> {
            renderer.accept(ctx.matrixStack());
        });
    }

    public static void registerAnalyzerScreen() {
        MenuRegistry.registerScreenFactory(ModScreenHandlers.ANALYZER.get(), AnalyzerScreen::new);
    }
}
