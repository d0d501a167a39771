package com.ixsavan.client.render;

import com.ixsavan.client.net.ClientCatalogCache;
import com.ixsavan.client.net.ClientEventCache;
import com.ixsavan.cosmic.CosmicObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Per-object results the sky renderer would otherwise rebuild every frame for
 * every object in the catalog.
 *
 * <h3>Visibility</h3>
 * Which objects are visible tonight is cached per day, event set and catalog.
 *
 * <h3>Physical attitude</h3>
 * A moving object's basis is computed for the current world time in shared scratch;
 * a static object's basis is computed once per catalog and reused.
 *
 * <p>Not thread-safe.
 */
@OnlyIn(Dist.CLIENT)
public final class SkyCache {

    private SkyCache() {}

    // --- Tonight's roll --------------------------------------------------

    private static long visibleDay = Long.MIN_VALUE;
    // The cache depends on the event set as well as on the day.
    private static int visibleEventGeneration = -1;
    private static Object visibleRegistryRef = null;
    private static Set<ResourceLocation> visibleTonight = Set.of();

    /**
     * Which catalog objects are visible on the night of {@code day} — recomputed only
     * when the day, the event set or the catalog changes.
     */
    public static Set<ResourceLocation> visibleTonight(long day) {
        var registry = ClientCatalogCache.registry();
        int eventGeneration = ClientEventCache.generation();
        // The registry is compared by identity, so any new catalog map forces a recompute.
        if (day == visibleDay && eventGeneration == visibleEventGeneration
                && registry == visibleRegistryRef) return visibleTonight;

        Set<ResourceLocation> present = new HashSet<>();
        for (var e : registry.entrySet()) {
            if (CosmicSkyRenderer.visibleTonight(e.getKey(), e.getValue(), day)) present.add(e.getKey());
        }
        visibleDay = day;
        visibleEventGeneration = eventGeneration;
        visibleRegistryRef = registry;
        visibleTonight = present;
        // The same set instance is returned to every caller until the next recompute.
        return present;
    }

    // --- Attitude ---------------------------------------------------------

    /**
     * An orthonormal basis: the direction {@code d}, {@code r}ight and {@code u}p,
     * kept as raw floats.
     */
    public static final class Basis {
        public float dx, dy, dz;
        public float rx, ry, rz;
        public float ux, uy, uz;
    }

    private static final Map<ResourceLocation, Basis> STATIC_BASIS = new HashMap<>();
    private static Object basisRegistryRef = null;
    /**
     * Every mover's basis is written here, so the result of basisOf() for a mover is overwritten
     * by the next call for any mover.
     */
    private static final Basis MOVER_SCRATCH = new Basis();

    /**
     * The attitude for {@code obj} at {@code dayTime}: the cached basis for something
     * that never moves, a fresh one (in shared scratch) for something that does.
     */
    public static Basis basisOf(ResourceLocation id, CosmicObject obj, long dayTime) {
        // Only objects with a sky placement may be passed in.
        var placement = obj.sky().orElseThrow();
        if (placement.moving()) {
            var now = placement.at(dayTime);
            compute(now.yaw(), now.pitch(), MOVER_SCRATCH);
            // Movers with a heading are turned to follow their motion.
            if (placement.hasHeading()) faceMotion(placement, dayTime, MOVER_SCRATCH);
            return MOVER_SCRATCH;
        }

        var registry = ClientCatalogCache.registry();
        // Static bases are keyed by id per catalog map and dropped when the map instance changes.
        if (registry != basisRegistryRef) {
            STATIC_BASIS.clear();
            basisRegistryRef = registry;
        }
        Basis cached = STATIC_BASIS.get(id);
        if (cached == null) {
            cached = new Basis();
            compute(placement.yaw(), placement.pitch(), cached);
            STATIC_BASIS.put(id, cached);
        }
        return cached;
    }

    // Scratch for the second sample, taken 20 ticks of world time ahead, in faceMotion.
    private static final Basis AHEAD = new Basis();

    /**
     * Recompute, in place, the axes of a mover with a heading at this instant, turned
     * to follow its motion and offset by the heading.
     * Only {@code rx}/{@code ry}/{@code rz}/{@code ux}/{@code uy}/{@code uz} are changed.
     */
    private static void faceMotion(CosmicObject.SkyPlacement placementNow, long dayTime,
                                   Basis b) {
        var ahead = placementNow.at(dayTime + 20L);
        compute(ahead.yaw(), ahead.pitch(), AHEAD);

        // The chord between the two directions approximates the motion.
        float vx = AHEAD.dx - b.dx, vy = AHEAD.dy - b.dy, vz = AHEAD.dz - b.dz;
        float along = vx * b.dx + vy * b.dy + vz * b.dz;
        // Removing the part along d leaves only the motion across the sky.
        float nx = vx - b.dx * along, ny = vy - b.dy * along, nz = vz - b.dz * along;
        // A squared length under 1e-12 (about 1e-6 long) means no usable motion, so the axes from
        // compute() are kept.
        if (nx * nx + ny * ny + nz * nz < 1.0e-12f) return;

        // The angle of that motion in the object's r/u plane.
        double want = Math.atan2(nx * b.rx + ny * b.ry + nz * b.rz,
                                 nx * b.ux + ny * b.uy + nz * b.uz);
        // With heading 0 the new up points along the direction of travel.
        double phi = want - Math.toRadians(placementNow.heading());
        float cs = (float) Math.cos(phi), sn = (float) Math.sin(phi);

        // Rotate r and u in the face plane by that angle less the heading.
        float ux = b.rx * sn + b.ux * cs, uy = b.ry * sn + b.uy * cs, uz = b.rz * sn + b.uz * cs;
        float rx = b.rx * cs - b.ux * sn, ry = b.ry * cs - b.uy * sn, rz = b.rz * cs - b.uz * sn;
        // Temporaries are needed because both formulas read the old r and u.
        b.ux = ux; b.uy = uy; b.uz = uz;
        b.rx = rx; b.ry = ry; b.rz = rz;
    }

    /**
     * Builds the basis for the direction given by {@code yawDeg} and {@code pitchDeg}:
     * {@code up} is world up (or +Z near the poles) made perpendicular to the direction,
     * {@code right} is direction × up.
     */
    static void compute(float yawDeg, float pitchDeg, Basis out) {
        double yaw = Math.toRadians(yawDeg);
        double pitch = Math.toRadians(pitchDeg);
        double cp = Math.cos(pitch);
        // Yaw 0 and pitch 0 give d = (0, 0, 1). Pitch 90 gives (0, -1, 0).
        double dx = -cp * Math.sin(yaw);
        double dy = -Math.sin(pitch);
        double dz = cp * Math.cos(yaw);

        double wx, wy, wz;
        // Within about 2.6° of straight up or down, world up is nearly parallel to d and its
        // projection would vanish, so +Z is used instead.
        if (Math.abs(dy) > 0.999) { wx = 0; wy = 0; wz = 1; } else { wx = 0; wy = 1; wz = 0; }
        double dot = dx * wx + dy * wy + dz * wz;
        double ux = wx - dx * dot, uy = wy - dy * dot, uz = wz - dz * dot;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        ux /= ul; uy /= ul; uz /= ul; // up
        double rx = dy * uz - dz * uy, ry = dz * ux - dx * uz, rz = dx * uy - dy * ux;
        // d and u are already unit and perpendicular, so rl is about 1. This only absorbs
        // rounding.
        double rl = Math.sqrt(rx * rx + ry * ry + rz * rz);
        rx /= rl; ry /= rl; rz /= rl; // right

        out.dx = (float) dx; out.dy = (float) dy; out.dz = (float) dz;
        out.ux = (float) ux; out.uy = (float) uy; out.uz = (float) uz;
        out.rx = (float) rx; out.ry = (float) ry; out.rz = (float) rz;
    }
}
