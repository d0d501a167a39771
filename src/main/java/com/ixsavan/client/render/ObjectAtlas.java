package com.ixsavan.client.render;

import com.ixsavan.ESRef;
import com.ixsavan.ExposureSpace;
import com.ixsavan.cosmic.CosmicObject;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Bakes every catalog texture into one sheet, so the sky can draw the objects
 * together instead of one by one. Rebuilt when the catalog is replaced or
 * {@link #invalidate()} is called.
 */
@OnlyIn(Dist.CLIENT)
final class ObjectAtlas {

    static final ResourceLocation ID = ESRef.id("sky_atlas");

    private static final int CELL = 64;

    private static Object builtFor;
    // Bumped by invalidate() to force a rebuild even when the catalog itself hasn't changed.
    private static int reloadGen;
    private static int builtGen;

    private static DynamicTexture texture;

    /** Where each object sits in the sheet, as {minU, minV, maxU, maxV}. */
    private static final Map<ResourceLocation, float[]> UV = new HashMap<>();
    /** Each image's weighted mean colour as {r, g, b}, scaled so the brightest channel is 1. */
    private static final Map<ResourceLocation, float[]> COLOR = new HashMap<>();
    /** Images that are a hot point centred on an otherwise empty field. */
    private static final Set<ResourceLocation> POINT = new HashSet<>();

    private ObjectAtlas() {}

    static void invalidate() { reloadGen++; }

    /** Build (or reuse) the sheet for this registry, returning whether anything is to draw with. */
    static boolean ready(Map<ResourceLocation, CosmicObject> registry) {
        // The registry is compared by identity, so handing over a new map rebuilds the sheet.
        // Changing the same map in place does not, unless invalidate() is called first.
        if (registry != builtFor || reloadGen != builtGen) build(registry);
        return texture != null;
    }

    /**
     * {minU, minV, maxU, maxV} within the sheet, inset by half a texel from the cell edge.
     */
    static float[] uv(ResourceLocation tex) { return UV.get(tex); }

    static float[] color(ResourceLocation tex) { return COLOR.get(tex); }

    static boolean pointLike(ResourceLocation tex) { return POINT.contains(tex); }

    /**
     * Whether the image is a hot point centred in its cell on an otherwise empty field.
     *
     * <p>Objects that sit near a corner fail the centring test.
     */
    private static boolean hotSpotCentred(NativeImage img, int cx, int cy) {
        int peak = 0;
        for (int y = 0; y < CELL; y++) {
            for (int x = 0; x < CELL; x++) peak = Math.max(peak, lum(img.getPixelRGBA(cx + x, cy + y)));
        }
        // A cell that is fully black or transparent is never point-like.
        if (peak == 0) return false;
        double c = (CELL - 1) / 2.0;
        double sx = 0, sy = 0;
        int hot = 0, inner = 0;
        for (int y = 0; y < CELL; y++) {
            for (int x = 0; x < CELL; x++) {
                // Hot means within 5% of the peak. With a peak of 765, lum must be at least 727.
                if (lum(img.getPixelRGBA(cx + x, cy + y)) * 20 >= peak * 19) {
                    hot++;
                    // Inner means within 12.8 px of the cell centre at 31.5.
                    if (Math.hypot(x - c, y - c) < CELL * 0.2) {
                        inner++;
                        sx += x;
                        sy += y;
                    }
                }
            }
        }
        // A genuine stamp lights up at its centre and nearly nowhere else. An off-centre
        // blob or a multi-lobed object puts lit pixels back in the rim and fails here.
        if (inner == 0 || inner * 4 < hot * 3) return false;
        // The hot centroid must lie within 7.68 px of the centre.
        return Math.hypot(sx / inner - c, sy / inner - c) < CELL * 0.12;
    }

    private static int lum(int abgr) {
        // Channel sum scaled by alpha, from 0 to 765. Red is the low byte, and a fully transparent
        // pixel gives 0.
        return ((abgr & 255) + (abgr >> 8 & 255) + (abgr >> 16 & 255)) * (abgr >>> 24) / 255;
    }

    private static void build(Map<ResourceLocation, CosmicObject> registry) {
        // Recorded before any work is done, so a build that fails is not retried every frame. It
        // runs again only when the registry or the generation changes.
        builtFor = registry;
        builtGen = reloadGen;
        UV.clear();
        COLOR.clear();
        POINT.clear();
        if (texture != null) {
            // Frees the previous sheet under the same ID before a replacement is registered.
            Minecraft.getInstance().getTextureManager().release(ID);
            texture = null;
        }

        // One slot per distinct image: objects may share a texture.
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (CosmicObject o : registry.values()) ids.add(o.catalogTexture());
        // With an empty catalog the texture stays null, so ready() returns false.
        if (ids.isEmpty()) return;

        // The sheet is at most 32 cells wide and grows downward past that. For example, 10 images
        // give 4 columns and 3 rows, a 256x192 sheet.
        int cols = Math.min(32, (int) Math.ceil(Math.sqrt(ids.size())));
        int rows = (ids.size() + cols - 1) / cols;
        int w = cols * CELL;
        int h = rows * CELL;

        NativeImage img;
        try {
            img = new NativeImage(w, h, true);
        } catch (Throwable t) {
            // Throwable also catches running out of memory on a very large sheet.
            ExposureSpace.LOGGER.warn("Could not allocate the {}x{} sky atlas, drawing objects one by one", w, h, t);
            return;
        }

        ResourceManager resources = Minecraft.getInstance().getResourceManager();
        int i = 0, missing = 0;
        for (ResourceLocation id : ids) {
            int cx = (i % cols) * CELL;
            int cy = (i / cols) * CELL;
            i++;
            try (InputStream in = resources.getResourceOrThrow(id).open();
                 NativeImage src = NativeImage.read(in)) {
                // Scale to CELL by nearest-neighbour.
                int sw = src.getWidth(), sh = src.getHeight();
                // Mean colour, weighted by alpha and brightness.
                double r = 0, g = 0, b = 0, wsum = 0;
                for (int y = 0; y < CELL; y++) {
                    for (int x = 0; x < CELL; x++) {
                        // Nearest-neighbour sampling. For a 16px source, x = 0..3 all read source
                        // column 0.
                        int p = src.getPixelRGBA(x * sw / CELL, y * sh / CELL);
                        img.setPixelRGBA(cx + x, cy + y, p);
                        int pr = p & 255, pg = p >> 8 & 255, pb = p >> 16 & 255, pa = p >>> 24;
                        // Alpha fraction times brightness fraction, then squared, so a half-bright
                        // opaque pixel counts 1/4.
                        double wt = (pa / 255.0) * ((pr + pg + pb) / 765.0);
                        wt *= wt; // favour the bright core over the foggy halo
                        r += pr * wt;
                        g += pg * wt;
                        b += pb * wt;
                        wsum += wt;
                    }
                }
                // A positive weight means some channel sum is positive, so max is never zero.
                // Images with no weight get no colour entry, and color() returns null for them.
                if (wsum > 0) {
                    // Keep its hue, bring it to full brightness.
                    float max = (float) Math.max(r, Math.max(g, b));
                    // For example, sums of 200, 100, 50 become 1, 0.5, 0.25.
                    COLOR.put(id, new float[]{ (float)(r / max), (float)(g / max), (float)(b / max) });
                }
                // Judged on the copy just written into the cell.
                if (hotSpotCentred(img, cx, cy)) POINT.add(id);
            } catch (Exception e) {
                // A missing image must not take the catalog down with it.
                missing++;
                // Skips the UV entry, so uv() returns null for this image and its cell goes
                // unused.
                continue;
            }
            // Inset by half a texel: with w = 256 and cx = 64, minU is 64.5 / 256.
            UV.put(id, new float[]{
                    (cx + 0.5f) / w, (cy + 0.5f) / h,
                    (cx + CELL - 0.5f) / w, (cy + CELL - 0.5f) / h
            });
        }
        if (missing > 0) ExposureSpace.LOGGER.warn("{} catalog textures failed to load, those objects won't show in the sky", missing);

        try {
            texture = new DynamicTexture(img);
            // Nearest sampling with no mipmaps, which together with the half-texel inset keeps
            // neighbouring cells from bleeding in.
            texture.setFilter(false, false); // crisp
            Minecraft.getInstance().getTextureManager().register(ID, texture);
        } catch (Throwable t) {
            // If the sheet can't be made, every catalog texture still draws on its own.
            ExposureSpace.LOGGER.warn("Could not upload the sky atlas, drawing objects one by one", t);
            texture = null;
            UV.clear();
            COLOR.clear();
            POINT.clear();
            // On success the texture keeps img, so img is closed only here.
            img.close();
        }
    }
}
