package com.ixsavan.client.render;

import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.Aurora;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws aurora curtains as ribbons of quads. Each of the three layers is an
 * arc across the aurora's span, with a rippling top edge that leans sideways,
 * brightness that fades toward both ends and pulses along the arc, and a
 * texture coordinate that scrolls over time so the light appears to flow.
 * Bottom and top colors come from the aurora. The arc's center yaw is chosen
 * once per game day (or whenever the aurora changes); only the animation is
 * driven per frame.
 */
@OnlyIn(Dist.CLIENT)
final class AuroraRenderer {
    private static final ResourceLocation TEX = ESRef.tex("sky/aurora.png");

    /** Quad segments along each curtain. */
    private static final int SEGMENTS = 48;

    /** Per-layer base elevation, height, brightness gain and shimmer phase. */
    private static final float[] FOOT = {6.0f, 12.0f, 19.0f};
    private static final float[] HEIGHT = {20.0f, 16.0f, 12.0f};
    private static final float[] GAIN = {0.8f, 0.55f, 0.4f};
    private static final float[] PHASE = {0.0f, 1.7f, 3.9f};

    // Layout cache: regenerated per day / per aurora, not per frame.
    private static long layoutDay = Long.MIN_VALUE;
    private static Aurora layoutFor;
    private static float centerYaw;

    /**
     * These scratch vectors are shared by every call, so draw must not run concurrently.
     */
    private static final Vector3f FOOT_DIR = new Vector3f();
    private static final Vector3f TOP_DIR = new Vector3f();

    private AuroraRenderer() {
    }

    static void draw(Aurora aurora, Matrix4f pose, long dayTime, float dist,
                     float lookX, float lookY, float lookZ, float clock, float gain) {
        // For example, dayTime 50000 gives day 2.
        long day = dayTime / 24000L;
        // The aurora is compared by reference, so any other instance redoes the layout even if it
        // is equal.
        if (day != layoutDay || aurora != layoutFor) {
            // Fixed yaw when the aurora defines one; otherwise one roll per game day.
            centerYaw = aurora.yaw().orElseGet(
                    () -> 360.0f * EventSkyRenderer.roll(day, 3));
            layoutDay = day;
            layoutFor = aurora;
        }

        // Colors are unpacked as 0xRRGGBB. For example, 0x33FF99 gives a green of 1.0.
        float bottomR = ((aurora.bottom() >> 16) & 0xFF) / 255.0f;
        float bottomG = ((aurora.bottom() >> 8) & 0xFF) / 255.0f;
        float bottomB = (aurora.bottom() & 0xFF) / 255.0f;
        float topR = ((aurora.top() >> 16) & 0xFF) / 255.0f;
        float topG = ((aurora.top() >> 8) & 0xFF) / 255.0f;
        float topB = (aurora.top() & 0xFF) / 255.0f;

        RenderSystem.setShaderTexture(0, TEX);
        BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (int n = 0; n < 3; n++) {
            // The radius shrinks 10% per layer. For example, span 120 gives radii 60, 54 and 48.
            float radius = aurora.span() * 0.5f * (1.0f - 0.1f * n);
            // The layers sit at -12, 0 and +12 degrees around the center.
            float baseYaw = centerYaw + (n - 1) * 12.0f;
            float phase = PHASE[n];
            // The pulse keeps the layer between 0.6 and 1.0 of its full brightness.
            float layerAlpha = gain * GAIN[n] * aurora.intensity()
                    * (0.8f + 0.2f * Mth.sin(clock * 0.21f + phase));

            float prevFx = 0, prevFy = 0, prevFz = 0;
            float prevTx = 0, prevTy = 0, prevTz = 0;
            float prevU = 0, prevAlpha = 0;
            // The loop visits SEGMENTS + 1 points, giving SEGMENTS quads.
            for (int i = 0; i <= SEGMENTS; i++) {
                float t = i / (float) SEGMENTS;
                float yaw = baseYaw - radius + 2.0f * radius * t;
                float shear = 2.5f * Mth.sin((t * 3.0f + clock * 0.05f + phase) * Mth.TWO_PI);
                // Brightness fades to nothing at both ends.
                float thick = (float) Math.sqrt(Math.sin(t * Math.PI));
                // Curtain height ripples along the arc.
                float hVary = 0.62f
                        + 0.24f * Mth.sin((t * 2.0f + clock * 0.03f + phase) * Mth.TWO_PI)
                        + 0.14f * Mth.sin((t * 5.0f - clock * 0.07f + phase * 0.3f) * Mth.TWO_PI);
                // hVary ranges from 0.24 to 1.0, so layer 0 stands between 4.8 and 20 high.
                float h = HEIGHT[n] * hVary;
                // Product of two waves leaves some spots bright and others dim.
                float rip = 0.5f + 0.5f * Mth.sin((t * 3.0f + clock * 0.09f + phase) * Mth.TWO_PI)
                        * Mth.sin((t * 1.3f - clock * 0.05f + phase) * Mth.TWO_PI);
                // Drifting brightness pockets along the arc.
                float flow = 0.35f + 0.65f * rip;
                // U spans 3 across the arc, and each layer is offset so the layers don't scroll in
                // step.
                float longU = t * 3.0f + clock * 0.02f + n * 0.37f;
                float alpha = layerAlpha * thick * flow;

                EventSkyRenderer.dir(yaw, -FOOT[n], FOOT_DIR);
                EventSkyRenderer.dir(yaw + shear, -(FOOT[n] + h), TOP_DIR);
                // Skip a quad only when both foot points lie well behind the view (dot below
                // -0.1). The first point has no previous point, so it only seeds the next quad.
                if (i > 0 && (FOOT_DIR.x * lookX + FOOT_DIR.y * lookY + FOOT_DIR.z * lookZ >= EventSkyRenderer.BEHIND
                        || prevFx * lookX + prevFy * lookY + prevFz * lookZ >= EventSkyRenderer.BEHIND)) {
                    // The top edge is drawn at 85% of the bottom brightness.
                    float ta = alpha * 0.85f;
                    float pta = prevAlpha * 0.85f;
                    // Brightness is carried in RGB with vertex alpha fixed at 1.0, so a faded end
                    // shows as dark color rather than transparency.
                    buffer.addVertex(pose, prevFx * dist, prevFy * dist, prevFz * dist)
                            .setUv(prevU, 1.0f).setColor(bottomR * prevAlpha, bottomG * prevAlpha, bottomB * prevAlpha, 1.0f);
                    buffer.addVertex(pose, FOOT_DIR.x * dist, FOOT_DIR.y * dist, FOOT_DIR.z * dist)
                            .setUv(longU, 1.0f).setColor(bottomR * alpha, bottomG * alpha, bottomB * alpha, 1.0f);
                    buffer.addVertex(pose, TOP_DIR.x * dist, TOP_DIR.y * dist, TOP_DIR.z * dist)
                            .setUv(longU, 0.0f).setColor(topR * ta, topG * ta, topB * ta, 1.0f);
                    buffer.addVertex(pose, prevTx * dist, prevTy * dist, prevTz * dist)
                            .setUv(prevU, 0.0f).setColor(topR * pta, topG * pta, topB * pta, 1.0f);
                }
                prevFx = FOOT_DIR.x;
                prevFy = FOOT_DIR.y;
                prevFz = FOOT_DIR.z;
                prevTx = TOP_DIR.x;
                prevTy = TOP_DIR.y;
                prevTz = TOP_DIR.z;
                prevU = longU;
                prevAlpha = alpha;
            }
        }
        // build() can return null when every quad was culled.
        MeshData mesh = buffer.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }
}
