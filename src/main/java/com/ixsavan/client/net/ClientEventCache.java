package com.ixsavan.client.net;

import com.ixsavan.cosmic.event.CosmicEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/** Client mirror of the active {@link CosmicEvent} plus the set of objects
 *  reserved by any event. Reserved objects are only allowed while the active
 *  event lists them in its {@link CosmicEvent#exclusiveObjects()}.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientEventCache {
    private ClientEventCache() {}

    private static volatile @Nullable ResourceLocation activeId;
    private static volatile @Nullable CosmicEvent active;
    private static volatile Set<ResourceLocation> allExclusive = Set.of();

    /** Bumps on every {@link #set(ResourceLocation, CosmicEvent, Set)} so readers
     *  can invalidate cached derivatives of the active event (e.g. {@code hiddenNow}). */
    private static volatile int generation = 0;

    public static int generation() { return generation; }

    public static void set(@Nullable ResourceLocation id,
                           @Nullable CosmicEvent event,
                           Set<ResourceLocation> exclusive) {
        activeId = id;
        active = event;
        // The copy keeps later changes to the caller's set from leaking in. Set.copyOf throws on
        // null elements.
        allExclusive = Set.copyOf(exclusive);
        // The generation is bumped after the fields are written, so a rebuilt hiddenNow sees the
        // new event.
        generation++;
    }

    public static @Nullable ResourceLocation activeId() { return activeId; }
    public static @Nullable CosmicEvent active() { return active; }

    /** Luck multiplier of the active event; 1f when none. */
    public static float luck() {
        CosmicEvent ev = active;
        // Negative multipliers are clamped to 0 so luck never goes below zero.
        return ev != null ? Math.max(0f, ev.luckMultiplier()) : 1f;
    }

    /** True when the object is allowed right now: either it's not reserved by
     *  any event, or it is in the active event's exclusive set. */
    public static boolean objectAllowed(ResourceLocation objectId) {
        if (!allExclusive.contains(objectId)) return true;
        CosmicEvent ev = active;
        return ev != null && ev.exclusiveObjects().contains(objectId);
    }

    private static Set<ResourceLocation> hiddenCache = Set.of();
    /**
     * -1 never matches the starting generation of 0, so the first call always builds.
     */
    private static int hiddenCacheGen = -1;

    /** Reserved objects not released by the active event; rebuilt once per generation. */
    public static Set<ResourceLocation> hiddenNow() {
        // Callers get the same unmodifiable set until the next set call.
        if (hiddenCacheGen == generation) return hiddenCache;
        Set<ResourceLocation> hidden;
        if (allExclusive.isEmpty()) {
            hidden = Set.of();
        } else {
            HashSet<ResourceLocation> reserved = new HashSet<>(allExclusive);
            CosmicEvent ev = active;
            // Objects the active event releases are no longer hidden.
            if (ev != null) ev.exclusiveObjects().forEach(reserved::remove);
            hidden = Collections.unmodifiableSet(reserved);
        }
        hiddenCache = hidden;
        hiddenCacheGen = generation;
        return hidden;
    }
}
