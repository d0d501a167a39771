package com.ixsavan.client.render;

import com.ixsavan.client.net.ClientEventCache;
import com.ixsavan.cosmic.event.CosmicEvent;
import com.ixsavan.cosmic.event.EventSky;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the active cosmic event's sky layers (milky way, aurora and meteor shower) with additive blending.
 */
@OnlyIn(Dist.CLIENT)
public final class EventSkyRenderer {
    /**
     * Same behind-viewer threshold as CosmicSkyRenderer uses.
     */
    static final float BEHIND = -0.1f;

    private EventSkyRenderer() {}

    // wall-clock time of the previous frame, and the animation clock advanced by the frame steps
    private static long lastMs = Long.MIN_VALUE;
    /**
     * Only ever advanced by the capped frame steps, so it stands still while paused or resuming.
     */
    private static float clock;

    /**
     * Advances the meteor shower and paints the active event's layers.
     *
     * @param gain overall fade of the layers; nothing is drawn at 0
     */
    public static void render(
            final Matrix4f pose,
            final Minecraft mc,
            final long dayTime,
            final float dist,
            final float lookX,
            final float lookY,
            final float lookZ,
            final float gain) {
        final CosmicEvent event = ClientEventCache.active();
        final EventSky sky = event == null ? EventSky.NONE : event.sky();

        final long now = System.currentTimeMillis();
        // a gap over 1.5 s counts as a resume: no time passes; otherwise frame steps are capped at 0.1 s
        final boolean resumed = lastMs == Long.MIN_VALUE || now - lastMs > 1500L;
        final float dt = resumed || mc.isPaused() ? 0 : Math.min(0.1f, (now - lastMs) / 1000f);
        lastMs = now;
        clock += dt;

        // meteors advance even when nothing is drawn
        MeteorShowerRenderer.tick(sky.meteors().orElse(null), dayTime, dt, resumed, lookX, lookY, lookZ);

        // Meteors were already advanced above; nothing is painted with no layers or zero gain.
        if (sky.isEmpty() || gain <= 0f) {
            return;
        }

        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        // additive colour; the source alpha is written as-is
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        if (sky.milkyWay().isPresent()) {
            MilkyWayRenderer.draw(
                    sky.milkyWay().get(), pose, dayTime, dist, lookX, lookY, lookZ, clock, gain);
        }
        if (sky.aurora().isPresent()) {
            AuroraRenderer.draw(
                    sky.aurora().get(), pose, dayTime, dist, lookX, lookY, lookZ, clock, gain);
        }
        MeteorShowerRenderer.draw(pose, dist, lookX, lookY, lookZ, gain);

        // Restores the default state that CosmicSkyRenderer relies on before its own drawing.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
    }

    /** Yaw/pitch in degrees to a unit direction, written onto {@code out}. */
    static void dir(final float yawDeg, final float pitchDeg, final Vector3f out) {
        final double yaw = Math.toRadians(yawDeg);
        final double pitch = Math.toRadians(pitchDeg);
        final double xz = Math.cos(pitch);
        // Yaw 0, pitch 0 gives (0, 0, 1); yaw 90 gives (-1, 0, 0); pitch 90 gives (0, -1, 0),
        // pointing down.
        out.set(-xz * Math.sin(yaw), -Math.sin(pitch), xz * Math.cos(yaw));
    }

    /**
     * Deterministic value in [0, 1) from a day and a salt.
     */
    static float roll(final long day, final int salt) {
        // The same day and salt always give the same value; the top 24 bits over 2^24 land in [0,
        // 1).
        long h = (day * 31 + salt) * 0x9e3779b97f4a7c15L;
        h ^= h >>> 29;
        h *= 0xbf58476d1ce4e5b9L;
        h ^= h >>> 32;
        return (h >>> 40) / (float) (1 << 24);
    }
}
