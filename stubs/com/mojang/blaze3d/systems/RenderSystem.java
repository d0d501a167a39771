// Stand-in for Minecraft's RenderSystem: keeps bound textures and blend state, draws nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] textures = new ResourceLocation[12];
    private static boolean blend;

    /**
     * This stub ignores the shader, blend functions, depth mask, culling and shader colour, which
     * Minecraft's RenderSystem applies to the OpenGL state.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setShaderTexture(int unit, ResourceLocation texture) { textures[unit] = texture; }
    public static ResourceLocation getShaderTexture(int unit) { return textures[unit]; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static boolean blendEnabled() { return blend; }
    public static void defaultBlendFunc() {}
    public static void blendFuncSeparate(GlStateManager.SourceFactor s1, GlStateManager.DestFactor d1,
                                         GlStateManager.SourceFactor s2, GlStateManager.DestFactor d2) {}
    public static void depthMask(boolean mask) {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void setShaderColor(float r, float g, float b, float a) {}
}
