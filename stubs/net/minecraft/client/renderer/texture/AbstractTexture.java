// Stand-in for Minecraft's AbstractTexture: a texture that remembers its filter flags.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private boolean blur, mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    public boolean blur() { return blur; }
    public boolean mipmap() { return mipmap; }
    @Override public void close() {}
}
