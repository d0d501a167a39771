/*
 * Holds the optional milky way, aurora and meteor shower layers an event adds to the sky. The
 * codec loads them from JSON, and write and read carry them to clients, so both must handle the
 * three layers in the same order.
 */
package com.ixsavan.cosmic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The sky layers an event adds: any of milky way, aurora and meteor shower.
 */
public record EventSky(Optional<MilkyWay> milkyWay, Optional<Aurora> aurora, Optional<MeteorShower> meteors) {
    public static final EventSky NONE = new EventSky(Optional.empty(), Optional.empty(), Optional.empty());

    /**
     * Each key may be missing, which gives an empty layer; the shower's key is meteor_shower, not
     * the component's name.
     */
    public static final Codec<EventSky> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            MilkyWay.CODEC.optionalFieldOf("milky_way").forGetter(EventSky::milkyWay),
            Aurora.CODEC.optionalFieldOf("aurora").forGetter(EventSky::aurora),
            MeteorShower.CODEC.optionalFieldOf("meteor_shower").forGetter(EventSky::meteors)
    ).apply(inst, EventSky::new));

    public boolean isEmpty() {
        return milkyWay.isEmpty() && aurora.isEmpty() && meteors.isEmpty();
    }

    /**
     * Each layer goes out as a presence flag and then its body, in the order read expects.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeOptional(milkyWay, (b, m) -> m.write(b));
        buf.writeOptional(aurora, (b, a) -> a.write(b));
        buf.writeOptional(meteors, (b, m) -> m.write(b));
    }

    public static EventSky read(FriendlyByteBuf buf) {
        Optional<MilkyWay> milkyWay = buf.readOptional(MilkyWay::read);
        Optional<Aurora> aurora = buf.readOptional(Aurora::read);
        Optional<MeteorShower> meteors = buf.readOptional(MeteorShower::read);
        return new EventSky(milkyWay, aurora, meteors);
    }
}
