package com.ixsavan.client.platform.fabric;

import com.ixsavan.client.screen.AnalyzerScreen;
import com.ixsavan.registry.ModScreenHandlers;
import com.ixsavan.screen.AnalyzerScreenHandler;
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
        // Runs after the rest of the world each frame, handing the renderer the context's matrix
        // stack.
        WorldRenderEvents.LAST.register((ctx) -> {
            renderer.accept(ctx.matrixStack());
        });
    }

    @SuppressWarnings("rawtypes")
    public static void registerAnalyzerScreen() {
        // The cast assumes every menu of ANALYZER's type is an AnalyzerScreenHandler; any other
        // handler throws ClassCastException.
        MenuRegistry.registerScreenFactory(
            ModScreenHandlers.ANALYZER.get(),
            (abstractHandler, inventory, title) -> new AnalyzerScreen((AnalyzerScreenHandler) abstractHandler, inventory, title)
        );
    }
}
