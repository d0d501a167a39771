package com.ixsavan.client.render;

import com.ixsavan.ESRef;
import com.ixsavan.ExposureSpace;
import com.ixsavan.client.hud.ViewfinderState;
import com.ixsavan.client.net.ClientCatalogCache;
import com.ixsavan.client.net.ClientEventCache;
import com.ixsavan.client.platform.ClientRenderHooks;
import com.ixsavan.config.ESConfig;
import com.ixsavan.cosmic.CosmicObject;
import com.ixsavan.integration.exposure.ExposureCompat;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.architectury.registry.ReloadListenerRegistry;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatMaps;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws cosmic objects as billboards on the night sky.
 *
 * <p>
 * Through the viewfinder (with a filter loaded, at night) an object shows when the loaded lens can detect its tier.
 * Without the viewfinder, stellar view (when enabled in the config) shows <em>studied</em> objects between 13,000 and
 * 23,000 ticks. Either way only objects present tonight appear, and each object fades in and out.
 * </p>
 *
 * <p>
 * Drawn at WORLD_LAST. With the object atlas ready, every billboard goes into one buffer and point-like objects get an
 * additive glow disc; without it each object is drawn with its own texture.
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public final class CosmicSkyRenderer {

    /**
     * Each size unit adds 0.04 degrees of angular radius, so size 10 gives 0.4 degrees;
     * MIN_RADIUS_DEG is the floor in degrees, used for billboards and trail widths alike.
     */
    private static final double SIZE_DEG_PER_UNIT = 0.04;
    private static final double MIN_RADIUS_DEG = 0.35;
    /** Objects whose direction dots the look vector below this are behind the viewer and skipped. */
    private static final float BEHIND_VIEWER_DOT = -0.1F;

    /** Viewfinder state, refreshed while the viewfinder overlay is being drawn. */
    private static final ViewfinderState STATE = new ViewfinderState();

    /** A streak texture for moving objects' trails, and a round soft disc for the glow of point-like objects. */
    private static final ResourceLocation TRAIL_TEX = ESRef.tex("sky/fireball.png");
    private static final ResourceLocation GLOW_TEX = ESRef.tex("sky/glow.png");

    /**
     * Long.MIN_VALUE means the overlay has never been drawn. It must be tested before subtracting,
     * since now minus Long.MIN_VALUE overflows to a negative number that would pass the 120 ms
     * check.
     */
    private static volatile long lastViewfinderRenderMs = Long.MIN_VALUE;
    private static volatile ItemStack lastViewfinderCamera = ItemStack.EMPTY;
    /** Per-object fade in [0, 1]; only objects being shown or still fading out are kept. */
    private static final Object2FloatOpenHashMap<ResourceLocation> FADE = new Object2FloatOpenHashMap<>();
    /**
     * Fade of the whole layer in [0, 1], passed on to EventSkyRenderer as its gain.
     */
    private static float layer;
    /**
     * Long.MIN_VALUE marks the first frame, which steps the fades by 0.
     */
    private static long fadeMs = Long.MIN_VALUE;

    private CosmicSkyRenderer() {}

    /** Hooks the world-last render, and invalidates the atlas when client resources reload. */
    public static void register() {
        ClientRenderHooks.registerWorldLast(CosmicSkyRenderer::render);
        // Invalidating only drops the atlas; the next ObjectAtlas.ready call in render builds it
        // again.
        ReloadListenerRegistry.register(PackType.CLIENT_RESOURCES, (ResourceManagerReloadListener) mgr -> ObjectAtlas.invalidate(), ESRef.id("sky_atlas"));
    }

    /** Build the atlas once the registry is known, so the first sky does not pay the stitch. */
    public static void prepare() {
        try {
            ObjectAtlas.ready(ClientCatalogCache.registry());
        } catch (final Throwable t) {
            ExposureSpace.LOGGER.warn("Sky atlas build failed, will retry while rendering", t);
        }
    }

    /**
     * Set once the viewfinder state has reported the camera active. From then on the viewfinder only counts while the
     * camera is reported active; before that, the held-camera checks alone decide.
     */
    private static volatile boolean cameraActiveSignalWorks = false;

    /**
     * Records when the viewfinder overlay was drawn and with which camera stack; render judges the
     * viewfinder against this stack for the next 120 ms.
     */
    public static void markViewfinderOpen(final ItemStack viewfinderCamera) {
        lastViewfinderRenderMs = System.currentTimeMillis();
        lastViewfinderCamera = viewfinderCamera;
    }

    /** Whether the viewfinder overlay was drawn within the last 120 ms. */
    private static boolean overlayRecentlyDrawn() {
        if (lastViewfinderRenderMs == Long.MIN_VALUE) {
            return false;
        }
        return System.currentTimeMillis() - lastViewfinderRenderMs <= 120;
    }

    /**
     * Deterministic roll of whether an object is present on a given day.
     *
     * @param chance probability this night, <em>after</em> the player's luck has been folded in
     */
    public static boolean presentTonight(final ResourceLocation id, final long day, final float chance) {
        // The luck factor can push chance above 1 or leave it at 0; both ends skip the hash.
        if (chance >= 1f) {
            return true;
        }
        if (chance <= 0f) {
            return false;
        }
        // no Random allocation per candidate per frame
        long seed = day * 0x100000001b3L ^ id.hashCode() * 0x9e3779b1L;
        // The shifts and multiplies spread the day and id bits across the whole word, so
        // neighbouring days give unrelated values for the same object.
        seed ^= seed >>> 33;
        seed *= 0xff51afd7ed558ccdL;
        seed ^= seed >>> 33;
        seed *= 0xc4ceb9fe1a85ec53L;
        seed ^= seed >>> 33;
        // The top 24 bits over 2^24 give v in [0, 1); for example 0x800000 gives 0.5, so with
        // chance 0.5 the object is present on about half of all days.
        final float v = (seed >>> 40) / (float) (1 << 24);
        return v < chance;
    }

    /** Whether an allowed object is present tonight, with the client's luck applied to its appearance chance. */
    public static boolean visibleTonight(final ResourceLocation id, final CosmicObject obj, final long day) {
        if (!ClientEventCache.objectAllowed(id)) {
            return false;
        }
        // Luck scales the chance, so 0.3 with luck 1.5 becomes 0.45.
        return presentTonight(id, day, obj.appearanceChance() * ClientEventCache.luck());
    }

    /**
     * Once set, renderUnsafe returns at once, so one failure turns the sky off for the rest of the
     * session and is logged only once.
     */
    private static boolean renderFailureReported = false;

    private static void render(final PoseStack matrices) {
        try {
            renderUnsafe(matrices);
        } catch (final Throwable t) {
            if (!renderFailureReported) {
                renderFailureReported = true;
                ExposureSpace.LOGGER.error("Cosmic sky rendering failed and has been disabled for this session. Please report this with your mod list.", t);
            }
            // restore the render state the failed pass may have left changed
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    private static void renderUnsafe(final PoseStack matrices) {
        if (renderFailureReported) {
            return;
        }
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || matrices == null) {
            return;
        }
        final boolean viewfinder;
        if (overlayRecentlyDrawn()) {
            // judge the camera the overlay last drew with
            STATE.update(mc, lastViewfinderCamera);
            if (STATE.cameraActive) {
                cameraActiveSignalWorks = true;
            }
            // Until the camera has ever reported active, the overlay alone counts; after that, an
            // inactive camera turns the viewfinder off even while the overlay is drawn.
            final boolean overlayOk = !cameraActiveSignalWorks || STATE.cameraActive;
            viewfinder = overlayOk && STATE.holdingCamera && STATE.hasFilter && STATE.lens != null && STATE.night;
        } else {
            viewfinder = false;
        }
        // Stellar view: without the viewfinder, studied objects show at night when enabled in the config.
        final boolean stellar;
        if (!viewfinder) {
            // Day time keeps counting past 24,000, so only the remainder is the time of day.
            final long t = mc.level.getDayTime() % 24_000L;
            stellar = ESConfig.get().stellarView
                    && t >= 13_000L
                    && t <= 23_000L;
        } else {
            stellar = false;
        }
        final boolean on = viewfinder || stellar;
        // fade the whole layer in or out; frame steps are capped at 0.1 s and frozen while paused
        final long now = System.currentTimeMillis();
        // At 60 fps dt is about 0.017, so step is about 0.024 and a full fade takes about 42
        // frames; after a long hitch dt is held at 0.1, a step of about 0.14.
        final float dt = fadeMs == Long.MIN_VALUE || mc.isPaused() ? 0 : Math.min(0.1F, (now - fadeMs) / 1000F);
        fadeMs = now;
        final float step = dt / FADE_SECONDS;
        layer = approach(layer, on ? 1 : 0, step);
        // Stays on while anything is still fading out. Returning here also skips EventSkyRenderer,
        // whose clock then treats the gap as a resume.
        if (!on && layer <= 0 && FADE.isEmpty()) {
            return;
        }

        final long dayTime = mc.level.getDayTime();
        final long day = dayTime / 24_000L;
        // nine-tenths of the render distance, at least 48 blocks
        final double viewBlocks = mc.options.getEffectiveRenderDistance() * 16.0;
        // 12 chunks gives 192 * 0.9 = 172.8 blocks; 2 chunks would give 28.8, raised to 48.
        final float dist = (float) Math.max(48, viewBlocks * 0.9);

        // look direction, used to skip objects behind the viewer
        final Camera renderCam = mc.gameRenderer.getMainCamera();
        final Vec3 look = ExposureCompat.directionFrom(renderCam.getYRot(), renderCam.getXRot());
        final float lookX = (float) look.x;
        final float lookY = (float) look.y;
        final float lookZ = (float) look.z;

        final Matrix4f m = matrices.last().pose();

        // event layers first, faded with the same layer value
        EventSkyRenderer.render(m, mc, dayTime, dist, lookX, lookY, lookZ, layer);

        final Map<ResourceLocation, CosmicObject> registry = ClientCatalogCache.registry();
        if (registry.isEmpty()) {
            return;
        }

        // objects present tonight
        final var upTonight = on ? SkyCache.visibleTonight(day) : Set.<ResourceLocation>of();

        // move each object's fade toward shown or hidden, dropping fully faded ones
        for (final var e : registry.entrySet()) {
            final ResourceLocation id = e.getKey();
            final boolean want = on
                    && e.getValue().sky().isPresent()
                    && shown(id, e.getValue(), viewfinder, upTonight);
            // Ids absent from FADE read as the map's default return value, 0.
            float a = FADE.getFloat(id);
            // Unwanted objects with no fade are skipped so FADE keeps only visible or fading ones.
            if (!want && a <= 0) {
                continue;
            }
            a = approach(a, want ? 1 : 0, step);
            if (a <= 0) {
                // The loop walks the registry, not FADE, so FADE can be changed inside it.
                FADE.removeFloat(id);
            } else {
                FADE.put(id, a);
            }
        }
        if (FADE.isEmpty()) {
            return;
        }

        // trails behind moving objects
        drawTrails(m, registry, dayTime, dist, lookX, lookY, lookZ);

        // May build the atlas here; false means each object falls back to its own texture.
        final boolean atlas = ObjectAtlas.ready(registry);
        // animation clock in seconds, wrapping every 1000 s
        final float clock = (now % 1_000_000L) / 1000F;

        // additive glow discs for point-like objects; these need the atlas
        if (atlas) {
            drawGlow(m, registry, dayTime, dist, lookX, lookY, lookZ, clock);
        }

        // Set after drawGlow and drawTrails, which leave their own blend function and state
        // behind.
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // billboards write no depth
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        final Tesselator tess = Tesselator.getInstance();
        BufferBuilder bb = null;

        if (atlas) {
            // one texture for every object: all billboards go into a single buffer
            RenderSystem.setShaderTexture(0, ObjectAtlas.ID);
            bb = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        }

        for (final Object2FloatMap.Entry<ResourceLocation> e : Object2FloatMaps.fastIterable(FADE)) {
            final ResourceLocation id = e.getKey();
            final CosmicObject obj = registry.get(id);
            // FADE can still hold ids the registry no longer has.
            if (obj == null || obj.sky().isEmpty()) {
                continue;
            }
            float alpha = e.getFloatValue();
            final SkyCache.Basis b = SkyCache.basisOf(id, obj, dayTime);
            if ((b.dx * lookX + b.dy * lookY + b.dz * lookZ) < BEHIND_VIEWER_DOT) {
                continue;
            }
            // near the horizon an object is redder and dimmer
            final float k = horizon(b.dy);
            final float tw = twinkle(id, obj, clock, k);
            // At the horizon (k = 0) the tint is (1, 0.82, 0.64) times the twinkle and alpha drops
            // to 0.55 of the fade; at k = 1 both are untouched.
            final float cg = tw * (0.82f + 0.18f * k);
            final float cb = tw * (0.64f + 0.36f * k);
            alpha *= 0.55f + 0.45f * k;

            final float u0;
            final float v0;
            final float u1;
            final float v1;
            if (atlas) {
                final float[] uv = ObjectAtlas.uv(obj.catalogTexture());
                // A texture missing from the atlas is skipped rather than drawn with the whole
                // atlas.
                if (uv == null) {
                    continue;
                }
                u0 = uv[0];
                v0 = uv[1];
                u1 = uv[2];
                v1 = uv[3];
            } else {
                RenderSystem.setShaderTexture(0, obj.catalogTexture());
                // Without the atlas each object gets its own texture, buffer and draw call.
                bb = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
                u0 = 0;
                v0 = 0;
                u1 = 1;
                v1 = 1;
            }

            quad(
                    bb,
                    m,
                    b,
                    dist,
                    halfSize(obj, dist),
                    u0,
                    v0,
                    u1,
                    v1,
                    tw,
                    cg,
                    cb,
                    alpha);
            if (!atlas) {
                // Every object reaching this point added four vertices, so the buffer is never
                // empty here.
                BufferUploader.drawWithShader(bb.buildOrThrow());
            }
        }

        if (atlas) {
            // build returns null when no vertices were added, for instance when every object was
            // behind the viewer.
            final MeshData mesh = bb.build();
            if (mesh != null) {
                BufferUploader.drawWithShader(mesh);
            }
        }

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * The billboard's half-size at the given distance for the object's angular size, with a minimum angular radius so
     * tiny objects stay visible.
     */
    private static float halfSize(final CosmicObject obj, final float dist) {
        // Size 10 gives 0.4 degrees; at 172.8 blocks that is a half-size of about 1.21 blocks.
        // Size 5 gives 0.2, raised to 0.35.
        final double angularRadiusDeg = Math.max(MIN_RADIUS_DEG, obj.size() * SIZE_DEG_PER_UNIT);
        return (float) (dist * Math.tan(Math.toRadians(angularRadiusDeg)));
    }

    /** Centre plus (+/-right +/-up): one billboard, facing the camera by construction. */
    private static void quad(
            final BufferBuilder bb,
            final Matrix4f m,
            final SkyCache.Basis b,
            final float dist,
            final float half,
            final float u0,
            final float v0,
            final float u1,
            final float v1,
            final float r,
            final float g,
            final float blue,
            final float a) {
        // The centre sits dist blocks out along the object's direction, so sky objects stay at a
        // fixed distance from the camera.
        final float cx = b.dx * dist;
        final float cy = b.dy * dist;
        final float cz = b.dz * dist;
        final float rx = b.rx * half;
        final float ry = b.ry * half;
        final float rz = b.rz * half;
        final float ux = b.ux * half;
        final float uy = b.uy * half;
        final float uz = b.uz * half;

        // The lower corners take v1 and the upper ones v0, so the texture's top row lies along the
        // up vector.
        bb.addVertex(m, cx - rx - ux, cy - ry - uy, cz - rz - uz).setUv(u0, v1).setColor(r, g, blue, a);
        bb.addVertex(m, cx + rx - ux, cy + ry - uy, cz + rz - uz).setUv(u1, v1).setColor(r, g, blue, a);
        bb.addVertex(m, cx + rx + ux, cy + ry + uy, cz + rz + uz).setUv(u1, v0).setColor(r, g, blue, a);
        bb.addVertex(m, cx - rx + ux, cy - ry + uy, cz - rz + uz).setUv(u0, v0).setColor(r, g, blue, a);
    }

    // 0 at or below the horizon, rising to 1 at about 15 degrees up
    private static float horizon(final float up) {
        // up is the direction's vertical component; 0.26 is roughly the sine of 15 degrees.
        // Example: up 0.13 gives 0.5.
        return Mth.clamp(up / 0.26f, 0f, 1f);
    }

    /** Per-type render flags: GLOW adds a glow disc, TWINKLE makes the object twinkle. */
    private static final byte GLOW = 1;
    private static final byte TWINKLE = 2;
    private static final byte CLUSTER = 4;
    private static final Map<String, Byte> KIND = new HashMap<>();

    /** The render flags for an object's type, cached by type key. */
    private static byte kind(final CosmicObject obj) {
        // Keyed by the full type key; only the part after the last '.' decides, and a key with no
        // '.' is used whole.
        Byte k = KIND.get(obj.typeKey());
        if (k == null) {
            final String t = obj.typeKey()
                    .substring(obj.typeKey().lastIndexOf('.') + 1);
            k = switch (t) {
                case "cluster" -> CLUSTER;
                case "quasar" -> GLOW;
                case "star", "pulsar" -> (byte) (GLOW | TWINKLE);
                default -> 0;
            };
            KIND.put(obj.typeKey(), k);
        }
        return k;
    }

    /**
     * Brightness factor for twinkling objects: a per-object flicker, stronger near the horizon.
     */
    private static float twinkle(final ResourceLocation id, final CosmicObject obj, final float clock, final float k) {
        // Render flags come from kind, so a type without TWINKLE always gets 1.
        if ((kind(obj) & TWINKLE) == 0) {
            return 1f;
        }
        final int h = id.hashCode();
        // Frequency runs from 3.5 to 7.7 by the low three hash bits; the phase runs from 0 to
        // 6.375.
        final float f = 3.5f + (h & 7) * 0.6f;
        final float ph = ((h >>> 3) & 255) / 40f;
        // Flicker depth is 0.08 high in the sky and 0.30 at the horizon; the result stays in [1 -
        // amp, 1].
        final float amp = 0.08f + 0.22f * (1f - k);
        return 1f - amp * (0.5f + 0.5f * Mth.sin(clock * f + ph) * Mth.sin(clock * f * 0.37f + ph * 2f));
    }

    /**
     * Additive glow discs for point-like objects with the GLOW flag, in one buffer and one draw.
     */
    private static void drawGlow(
            final Matrix4f m,
            final Map<ResourceLocation, CosmicObject> registry,
            final long dayTime,
            final float dist,
            final float lookX,
            final float lookY,
            final float lookZ,
            final float clock) {
        BufferBuilder bb = null;
        for (final Object2FloatMap.Entry<ResourceLocation> e : Object2FloatMaps.fastIterable(FADE)) {
            final ResourceLocation id = e.getKey();
            final CosmicObject obj = registry.get(id);
            if (obj == null
                    || obj.sky().isEmpty()
                    || (kind(obj) & GLOW) == 0
                    || !ObjectAtlas.pointLike(obj.catalogTexture())) {
                continue;
            }
            final float[] c = ObjectAtlas.color(obj.catalogTexture());
            if (c == null) {
                continue;
            }
            final SkyCache.Basis b = SkyCache.basisOf(id, obj, dayTime);
            if ((b.dx * lookX + b.dy * lookY + b.dz * lookZ) < BEHIND_VIEWER_DOT) {
                continue;
            }
            final float k = horizon(b.dy);
            // Fade 1 without flicker gives 0.55 overhead and 0.22 at the horizon; below 0.01 the
            // disc is skipped.
            final float g = 0.55f * e.getFloatValue() * twinkle(id, obj, clock, k) * (0.4f + 0.6f * k);
            if (g < 0.01f) {
                continue;
            }
            // State is set only once a disc is actually drawn, so no state changes when there are
            // none.
            if (bb == null) {
                RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                RenderSystem.setShaderTexture(0, GLOW_TEX);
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
                bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            }
            quad(
                    bb,
                    m,
                    b,
                    dist,
                    halfSize(obj, dist) * 2.6f,
                    0,
                    0,
                    1,
                    1,
                    c[0] * g,
                    c[1] * g * (0.82f + 0.18f * k),
                    c[2] * g * (0.64f + 0.36f * k),
                    1f);
        }
        if (bb != null) {
            final MeshData mesh = bb.build();
            if (mesh != null) {
                BufferUploader.drawWithShader(mesh);
            }
            // Only the blend function is reset; render sets blend, depth and cull itself right
            // after.
            RenderSystem.defaultBlendFunc();
        }
    }

    /** Seconds for a full fade in or out. */
    private static final float FADE_SECONDS = 0.7f;

    // moves a toward target by at most step
    private static float approach(final float a, final float target, final float step) {
        // Never overshoots the target; a step of 0 leaves a unchanged.
        return a < target ? Math.min(target, a + step) : Math.max(target, a - step);
    }

    /**
     * Whether an object shows. Through the viewfinder the loaded lens must be able to detect its required tier;
     * otherwise the object must have been studied. Either way it must be present tonight.
     */
    private static boolean shown(
            final ResourceLocation id, final CosmicObject obj, final boolean viewfinder, final Set<ResourceLocation> upTonight) {
        // STATE.lens is non-null whenever viewfinder is true, since the viewfinder test requires
        // it.
        if (viewfinder ? !STATE.lens.canDetect(obj.requiredTier()) : !ClientCatalogCache.isStudied(id)) {
            return false;
        }
        return upTonight.contains(id);
    }

    // scratch vector for a trail's tail direction
    private static final Vector3f TAIL = new Vector3f();

    /** Streaks from each moving object back to where it was a trail's length of travel earlier. */
    private static void drawTrails(
            final Matrix4f m,
            final Map<ResourceLocation, CosmicObject> registry,
            final long dayTime,
            final float dist,
            final float lookX,
            final float lookY,
            final float lookZ) {
        BufferBuilder bb = null;
        // a gentle flicker shared by all trails
        final float t = (System.currentTimeMillis() % 100_000L) / 1000f;
        // The clock wraps every 100 s; glow stays between 0.48 and 0.72.
        final float glow = 0.6f + 0.12f * Mth.sin(t * 9f) * Mth.sin(t * 2.3f);
        for (final Object2FloatMap.Entry<ResourceLocation> e : Object2FloatMaps.fastIterable(FADE)) {
            final CosmicObject obj = registry.get(e.getKey());
            if (obj == null || obj.sky().isEmpty()) {
                continue;
            }
            final var sky = obj.sky().get();
            // A positive speed is checked here because the tail length below divides by it.
            if (sky.trail() <= 0f || !sky.moving() || sky.speed() <= 0f) {
                continue;
            }
            final SkyCache.Basis b = SkyCache.basisOf(e.getKey(), obj, dayTime);
            if ((b.dx * lookX + b.dy * lookY + b.dz * lookZ) < BEHIND_VIEWER_DOT) {
                continue;
            }
            // the tail is where the object was trail / speed ticks ago, clamped to 1..8000 ticks
            final long back = Math.max(1L, Math.min(8000L, Math.round(sky.trail() / sky.speed())));
            final var then = sky.at(dayTime - back);
            EventSkyRenderer.dir(then.yaw(), then.pitch(), TAIL);
            if (bb == null) {
                RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                RenderSystem.setShaderTexture(0, TRAIL_TEX);
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE,
                        GlStateManager.SourceFactor.ONE,
                        GlStateManager.DestFactor.ZERO);
                RenderSystem.depthMask(false);
                RenderSystem.disableCull();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            }
            final float g = glow * e.getFloatValue();
            // Trail half-width is 0.4 of the object's angular radius, in radians; the 0.35 degree
            // floor gives about 0.0024.
            final float halfWidth = (float) Math.toRadians(Math.max(MIN_RADIUS_DEG, obj.size() * SIZE_DEG_PER_UNIT) * 0.4);
            // Trails are tinted slightly blue: red 0.85 and green 0.9 of the blue channel.
            MeteorShowerRenderer.streak(bb, m, b.dx, b.dy, b.dz, TAIL.x, TAIL.y, TAIL.z, halfWidth, dist, 0.85f * g, 0.9f * g, g);
        }
        if (bb != null) {
            final MeshData mesh = bb.build();
            if (mesh != null) {
                BufferUploader.drawWithShader(mesh);
            }
            RenderSystem.defaultBlendFunc();
            // Unlike drawGlow, the full state is restored, since drawing without the atlas skips
            // glow but still uses the state set in render.
            RenderSystem.disableBlend();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
        }
    }
}
