// Stand-in for Minecraft's NativeImage: an in-memory ABGR pixel grid.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        int[] argb = img.getRGB(0, 0, out.width, out.height, null, 0, out.width);
        for (int i = 0; i < argb.length; i++) out.pixels[i] = (argb[i] & 0xFF00FF00) | ((argb[i] >> 16) & 0xFF) | ((argb[i] & 0xFF) << 16);
        return out;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixelRGBA(int x, int y) { return pixels[index(x, y)]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }
    /**
     * Closing does nothing in this stub, unlike Minecraft's NativeImage, which frees its native
     * pixel memory.
     */
    @Override public void close() {}

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("Pixel out of bounds: " + x + "," + y);
        return y * width + x;
    }
}
