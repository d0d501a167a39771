/*
 * Holds the settings for a meteor shower: an optional radiant, a rate per minute, a fireball
 * chance and two color lists. A codec loads it from data, and write/read carry it over the
 * network. The compact constructor clamps the numbers and fills in empty lists. Both codec
 * decoding and read go through that constructor, so every instance keeps those ranges. write and
 * read must keep the same field order.
 */
package com.ixsavan.cosmic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

public record MeteorShower(Optional<Radiant> radiant, float perMinute,
                           float fireballChance, List<Integer> colors, List<Integer> fireballColors) {
    /**
     * These are fallback palettes, used when a color key is missing from data or a list arrives
     * empty.
     */
    private static final List<Integer> COLORS =  List.of(0xFFFFFF, 0xFFF1C8, 0xD8ECFF);
    private static final List<Integer> FIREBALL_COLORS = List.of(0xFFD27A, 0xB8FFC4, 0xA8D8FF);

    /**
     * A missing key takes its default: 40 per minute, a 0.08 fireball chance and the palettes
     * above. A missing radiant stays empty.
     */
    public static final Codec<MeteorShower> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Radiant.CODEC.optionalFieldOf("radiant").forGetter(MeteorShower::radiant),
            Codec.FLOAT.optionalFieldOf("per_minute", 40f).forGetter(MeteorShower::perMinute),
            Codec.FLOAT.optionalFieldOf("fireball_chance", 0.08f).forGetter(MeteorShower::fireballChance),
            SkyColor.CODEC.listOf().optionalFieldOf("colors", COLORS).forGetter(MeteorShower::colors),
            SkyColor.CODEC.listOf().optionalFieldOf("fireball_colors", FIREBALL_COLORS).forGetter(MeteorShower::fireballColors)
    ).apply(inst, MeteorShower::new));

    public MeteorShower {
        // The rate is clamped to 0..600, so 900 becomes 600 and -5 becomes 0. The fireball chance
        // below is clamped to 0..1 as a probability.
        perMinute = Math.max(0f, Math.min(600f, perMinute));
        fireballChance = Math.max(0f, Math.min(1f, fireballChance));
        // An empty list is replaced by the default palette, so neither list is empty after
        // construction.
        if (colors.isEmpty()) colors = COLORS;
        if (fireballColors.isEmpty()) fireballColors = FIREBALL_COLORS;
    }
    public void write(FriendlyByteBuf buf) {
        // The radiant goes out as a presence flag, then yaw, then pitch; read expects exactly that
        // sequence.
        buf.writeOptional(radiant, (b, r) -> { b.writeFloat(r.yaw()); b.writeFloat(r.pitch()); });
        buf.writeFloat(perMinute);
        buf.writeFloat(fireballChance);
        buf.writeCollection(colors, (b, c) -> b.writeInt(c));
        buf.writeCollection(fireballColors, (b, c) -> b.writeInt(c));
    }

    /**
     * The result is rebuilt through the canonical constructor, so out-of-range values received
     * here are clamped again.
     */
    public static MeteorShower read(FriendlyByteBuf buf) {
        Optional<Radiant> radiant = buf.readOptional(b -> new Radiant(b.readFloat(), b.readFloat()));
        float perMinute = buf.readFloat();
        float fireballChance = buf.readFloat();
        List<Integer> colors = buf.readList(b -> b.readInt());
        List<Integer> fireballColors = buf.readList(b -> b.readInt());
        return new MeteorShower(radiant, perMinute, fireballChance, colors, fireballColors);
    }

    /**
     * Both angles are required in data and are not range-checked anywhere.
     */
    public record Radiant(float yaw, float pitch) {
        public static final Codec<Radiant> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.FLOAT.fieldOf("yaw").forGetter(Radiant::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(Radiant::pitch)
        ).apply(inst, Radiant::new));
    }
}
