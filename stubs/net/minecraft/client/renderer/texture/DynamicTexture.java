// Stand-in for Minecraft's DynamicTexture: a texture backed by a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage image) { this.pixels = image; }

    @Override public void close() { pixels.close(); }
}
