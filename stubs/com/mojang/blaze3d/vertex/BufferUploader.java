// Stand-in for Minecraft's BufferUploader: records each draw with the texture bound on unit 0.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public final class BufferUploader {
    public record Draw(ResourceLocation texture, MeshData mesh) {}

    private static final List<Draw> DRAWS = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) { DRAWS.add(new Draw(RenderSystem.getShaderTexture(0), mesh)); }
    public static List<Draw> draws() { return List.copyOf(DRAWS); }
    public static void clearDraws() { DRAWS.clear(); }
}
