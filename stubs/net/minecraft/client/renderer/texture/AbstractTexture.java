// Stand-in for Minecraft's AbstractTexture: a texture the game would upload; the filter flags need no stand-in work.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public void setFilter(boolean blur, boolean mipmap) {}

    @Override public void close() {}
}
