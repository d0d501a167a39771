package com.ixsavan.cosmic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A night event: extra sky layers, a luck multiplier on appearance chances, and the objects it
 * reserves, which show only on nights the event is active. {@code chance} is the probability per
 * night.
 */
public record CosmicEvent(EventSky sky, float luckMultiplier, Set<ResourceLocation> exclusiveObjects, float chance) {
    public static final Codec<CosmicEvent> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            EventSky.CODEC.optionalFieldOf("sky", EventSky.NONE).forGetter(CosmicEvent::sky),
            Codec.FLOAT.optionalFieldOf("luck_multiplier", 1f).forGetter(CosmicEvent::luckMultiplier),
            ResourceLocation.CODEC.listOf().<Set<ResourceLocation>>xmap(Set::copyOf, List::copyOf)
                    .optionalFieldOf("exclusive_objects", Set.of()).forGetter(CosmicEvent::exclusiveObjects),
            Codec.FLOAT.optionalFieldOf("chance", 0.2f).forGetter(CosmicEvent::chance)
    ).apply(inst, CosmicEvent::new));

    /**
     * A chance of 1.5 becomes 1. The luck multiplier is kept as given; readers clamp it.
     */
    public CosmicEvent {
        chance = Math.max(0f, Math.min(1f, chance));
        exclusiveObjects = Set.copyOf(exclusiveObjects);
    }

    public void write(FriendlyByteBuf buf) {
        sky.write(buf);
        buf.writeFloat(luckMultiplier);
        buf.writeCollection(exclusiveObjects, FriendlyByteBuf::writeResourceLocation);
        buf.writeFloat(chance);
    }

    public static CosmicEvent read(FriendlyByteBuf buf) {
        EventSky sky = EventSky.read(buf);
        float luck = buf.readFloat();
        List<ResourceLocation> exclusive = buf.readList(FriendlyByteBuf::readResourceLocation);
        float chance = buf.readFloat();
        return new CosmicEvent(sky, luck, new HashSet<>(exclusive), chance);
    }

    /**
     * Tonight's event for a day (dayTime / 24000): the first event in id order whose roll for
     * (day, id) is under its chance, or null. The same day always gives the same event.
     */
    public static @Nullable Map.Entry<ResourceLocation, CosmicEvent> tonight(Map<ResourceLocation, CosmicEvent> events, long day) {
        for (Map.Entry<ResourceLocation, CosmicEvent> e : new TreeMap<>(events).entrySet()) {
            if (roll(day, e.getKey()) < e.getValue().chance()) return e;
        }
        return null;
    }

    /** A value in [0, 1) that depends only on the day and the id; neighbouring days give unrelated values. */
    private static float roll(long day, ResourceLocation id) {
        long h = day * 0x9e3779b97f4a7c15L ^ id.hashCode() * 0xc2b2ae3d27d4eb4fL;
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return (h >>> 40) / (float) (1 << 24);
    }

    /** Every object that any event reserves. */
    public static Set<ResourceLocation> allExclusive(Map<ResourceLocation, CosmicEvent> events) {
        Set<ResourceLocation> out = new HashSet<>();
        events.values().forEach(e -> out.addAll(e.exclusiveObjects()));
        return out;
    }
}
