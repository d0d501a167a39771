/*
 * Draws the viewfinder overlay each frame. It first checks in order that the player is holding the
 * camera, has a filter, has a lens and that it is night. It then locks onto the catalog object
 * nearest the aim that the lens can detect, that is up tonight and that lies within half its
 * spread angle. Each new lock restarts a 220 ms ease-out that shrinks the brackets, raises their
 * alpha, lights the quality ladder and fades in the info card. Lock state lives in static fields
 * across frames, and any throwable disables the overlay for the session.
 */
package com.ixsavan.client.hud;

import com.ixsavan.ExposureSpace;
import com.ixsavan.client.net.ClientCatalogCache;
import com.ixsavan.client.render.CosmicSkyRenderer;
import com.ixsavan.client.render.SkyCache;
import com.ixsavan.cosmic.CosmicObject;
import com.ixsavan.integration.exposure.ExposureCompat;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Viewfinder overlay. The object in view gets corner brackets, a quality
 *  meter and an info card; a scan prompt appears when nothing is in view. */
@OnlyIn(Dist.CLIENT)
public final class ViewfinderHud {

    private ViewfinderHud() {}

    /**
     * One shared instance; update(mc, camera) refreshes it each frame before its fields are read.
     */
    private static final ViewfinderState STATE = new ViewfinderState();
    /**
     * Object locked on the previous frame, or null when nothing was in view; compared each frame
     * to detect a new lock.
     */
    private static ResourceLocation lockedId;
    /**
     * Wall-clock time when lockedId last changed, the start of the bracket animation.
     */
    private static long lockMs;
    private static final int LOCK_HALF = 16;
    /**
     * Cosine cutoff: objects more than 60 degrees from the aim are skipped before the acos.
     */
    private static final double LOCK_MIN_DOT = 0.5;

    /** One-shot guard: if HUD rendering ever throws, report it once and disable
     *  the HUD for the rest of the session instead of failing every frame. */
    private static boolean hudFailureReported = false;

    public static void renderInViewfinder(GuiGraphics ctx, ItemStack viewfinderCamera) {
        // Once disabled, every later frame returns here without drawing.
        if (hudFailureReported) return;
        try {
            renderInViewfinderUnsafe(ctx, viewfinderCamera);
        } catch (Throwable t) {
            hudFailureReported = true;
            ExposureSpace.LOGGER.error(
                    "Viewfinder HUD rendering failed and has been disabled for this session. " +
                    "Please report this with your mod list.",
                    t);
        }
    }

    private static void renderInViewfinderUnsafe(GuiGraphics ctx, ItemStack viewfinderCamera) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Mark the viewfinder open for the sky renderer.
        CosmicSkyRenderer.markViewfinderOpen(viewfinderCamera);

        STATE.update(mc, viewfinderCamera);
        if (!STATE.holdingCamera) return;
        if (!STATE.hasFilter) return;

        int sw = ctx.guiWidth();
        int sh = ctx.guiHeight();
        int cx = sw / 2;
        int cy = sh / 2;

        // The no-lens return also guards the STATE.lens.canDetect call in the loop.
        if (STATE.lens == null) {
            label(ctx, mc, Component.translatable("hud.exposure_space.no_lens"), cx, cy - 50, 0xFFFF6666);
            return;
        }

        if (!STATE.night) {
            label(ctx, mc, Component.translatable("hud.exposure_space.not_night"), cx, cy - 50, 0xFFFFCC66);
            return;
        }

        // Aim-snap acquisition: lock the object nearest the aim, but only if it's
        // within the current filter's reach.
        long dayTime = mc.level.getDayTime();
        // 24000 ticks per day, so dayTime 50000 gives day 2.
        long day = dayTime / 24000L;
        Camera renderCam = mc.gameRenderer.getMainCamera();
        Vec3 look = ExposureCompat.directionFrom(renderCam.getYRot(), renderCam.getXRot());
        float lookX = (float) look.x, lookY = (float) look.y, lookZ = (float) look.z;
        // Only objects up tonight can be snapped onto.
        Set<ResourceLocation> upTonight = SkyCache.visibleTonight(day);

        CosmicObject best = null;
        ResourceLocation bestId = null;
        double bestAngle = Double.MAX_VALUE;
        for (Map.Entry<ResourceLocation, CosmicObject> e : ClientCatalogCache.registry().entrySet()) {
            CosmicObject obj = e.getValue();
            if (obj.sky().isEmpty()) continue;                       // nothing to find in the sky
            if (!STATE.lens.canDetect(obj.requiredTier())) continue; // out of reach for this filter
            if (!upTonight.contains(e.getKey())) continue;           // not up tonight
            SkyCache.Basis b = SkyCache.basisOf(e.getKey(), obj, dayTime);
            // Clamped before acos because rounding can push the dot past ±1; a dot of 0.966 gives
            // about 15 degrees.
            double dot = b.dx * lookX + b.dy * lookY + b.dz * lookZ;
            if (dot < LOCK_MIN_DOT) continue;
            double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot))));
            float spread = obj.sky().get().spread();
            // Spread 10 accepts angles up to 5 degrees; the strict < keeps the first object found
            // on a tie.
            if (angle <= spread * 0.5 && angle < bestAngle) {
                bestAngle = angle;
                best = obj;
                bestId = e.getKey();
            }
        }

        long now = System.currentTimeMillis();
        if (best == null) {
            // Clearing the lock means the next acquisition restarts the animation, even for the
            // same object.
            lockedId = null;
            // Alpha swings between 90 and 210 with a period of about 3.3 seconds (2π × 520 ms).
            int a = 150 + (int) (60 * Math.sin(now / 520.0));
            label(ctx, mc, Component.translatable("hud.exposure_space.scan_sky"),
                    cx, cy + (int) (sh * 0.32), (a << 24) | 0xBBBBBB);
            return;
        }

        // The start time resets only when the id changes, so holding on one object lets the
        // animation finish.
        if (!bestId.equals(lockedId)) {
            lockedId = bestId;
            lockMs = now;
        }

        boolean studied = ClientCatalogCache.isStudied(bestId);
        int col = studied ? 0xFFFFD24D : 0xFF55FF99;
        // t runs 0 to 1 over 220 ms; at 110 ms t is 0.5, e is 0.875, half is 18 and alpha is 234;
        // at full lock half is 16 and alpha 255.
        float t = Math.min(1f, (now - lockMs) / 220f);
        float e = 1f - (1f - t) * (1f - t) * (1f - t); // ease-out cubic
        int half = Math.round(30f - 14f * e);
        int alpha = (int) (90f + 165f * e);
        drawBrackets(ctx, cx, cy, half, (alpha << 24) | (col & 0xFFFFFF));

        // Quality ladder — four stepped bars; more light up the closer the aim
        // is to dead centre.
        float q = (float) (1.0 - bestAngle / (best.sky().get().spread() * 0.5));
        int lit = Math.max(1, (int) Math.ceil(q * 4));
        for (int i = 0; i < 4; i++) {
            // Bars are 2 px wide, 3 px apart, with heights 2, 4, 6 and 8 sharing a bottom edge at
            // cy + 4.
            int bx = cx + half + 4 + i * 3;
            int bh = 2 + i * 2;
            ctx.fill(bx, cy + 4 - bh, bx + 2, cy + 4,
                    i < lit ? ((alpha << 24) | (col & 0xFFFFFF)) : 0x66404050);
        }

        // Info card fades in just under the reticle.
        if (e > 0.5f) card(ctx, mc, best, cx, cy + 16 + 8, col, (int) (255f * (e - 0.5f) * 2f));

        // Unstudied objects pulse between 145 and 255 alpha, about every 1.1 seconds; studied ones
        // stay solid.
        int pulse = studied ? 255 : 200 + (int) (55 * Math.sin(now / 180.0));
        label(ctx, mc, Component.translatable(studied
                        ? "hud.exposure_space.already_studied"
                        : "hud.exposure_space.ready_capture"),
                cx, cy + (int) (sh * 0.32), (pulse << 24) | (col & 0xFFFFFF));
    }

    /** Compact info tile: object portrait + name + subtitle, tinted by state. */
    private static void card(GuiGraphics c, Minecraft mc, CosmicObject obj, int cx, int y, int col, int a) {
        // Skips a card too faint to see.
        if (a < 8) return;
        Component name = Component.translatable(obj.nameKey());
        Component sub = Component.translatable(obj.typeKey()).append(" · T" + obj.requiredTier().level());
        int tw = Math.max(mc.font.width(name), mc.font.width(sub));
        // 22 px covers the accent bar and the 16 px portrait, and 8 px pads the text; the card is
        // centred on cx.
        int w = 22 + tw + 8, h = 22, x = cx - w / 2;
        int bg = (Math.min(a, 200) << 24) | 0x0D0F1A;
        int edge = (Math.min(a, 120) << 24) | (col & 0xFFFFFF);
        // These three fills leave the corner pixels empty, giving rounded corners.
        c.fill(x + 1, y, x + w - 1, y + h, bg);
        c.fill(x, y + 1, x + 1, y + h - 1, bg);
        c.fill(x + w - 1, y + 1, x + w, y + h - 1, bg);
        c.fill(x + 1, y, x + w - 1, y + 1, edge);
        c.fill(x + 1, y + h - 1, x + w - 1, y + h, edge);
        c.fill(x + 1, y + 2, x + 3, y + h - 2, (a << 24) | (col & 0xFFFFFF)); // accent bar
        // Blits the whole 64×64 texture scaled down to 16×16.
        c.blit(obj.catalogTexture(), x + 5, y + 3, 16, 16, 0, 0, 64, 64, 64, 64);
        c.drawString(mc.font, name, x + 24, y + 3, (a << 24) | (col & 0xFFFFFF), true);
        c.drawString(mc.font, sub, x + 24, y + 12, (Math.min(a, 220) << 24) | 0x9AA0B4, false);
    }

    /** Four corner bracket arms around (cx, cy) with half-size {@code half}. */
    private static void drawBrackets(GuiGraphics c, int cx, int cy, int half, int color) {
        int l = cx - half, r = cx + half;
        int t = cy - half, b = cy + half;
        int len = 6;
        // Shadow is black at half the colour's alpha.
        int shadow = ((color >>> 24) / 2) << 24;
        // The o = 1 pass draws the shadow one pixel down-right first, then o = 0 draws the colour
        // over it.
        for (int o = 1; o >= 0; o--) {
            int col = o == 1 ? shadow : color;
            c.fill(l + o, t + o, l + len + o, t + 1 + o, col);
            c.fill(l + o, t + o, l + 1 + o, t + len + o, col);
            c.fill(r - len + o, t + o, r + o, t + 1 + o, col);
            c.fill(r - 1 + o, t + o, r + o, t + len + o, col);
            c.fill(l + o, b - 1 + o, l + len + o, b + o, col);
            c.fill(l + o, b - len + o, l + 1 + o, b + o, col);
            c.fill(r - len + o, b - 1 + o, r + o, b + o, col);
            c.fill(r - 1 + o, b - len + o, r + o, b + o, col);
        }
    }

    private static void label(GuiGraphics c, Minecraft mc, Component text, int centerX, int y, int color) {
        int w = mc.font.width(text);
        int x = centerX - w / 2;
        // The backdrop is black at two fifths of the text alpha, so 255 gives 102.
        int bg = ((color >>> 24) * 2 / 5) << 24;
        c.fill(x - 3, y - 2, x + w + 3, y + 10, bg);
        // Side strips one pixel shorter than the main fill give the same rounded corners as the
        // card.
        c.fill(x - 4, y - 1, x - 3, y + 9, bg);
        c.fill(x + w + 3, y - 1, x + w + 4, y + 9, bg);
        c.drawString(mc.font, text, x, y, color, true);
    }
}
