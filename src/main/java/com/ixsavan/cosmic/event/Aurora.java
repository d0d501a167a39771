package com.ixsavan.cosmic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Aurora curtains: an arc of the given span (degrees) around a yaw that is rolled per day when
 * absent, with bottom and top colours in 0xRRGGBB.
 */
public record Aurora(Optional<Float> yaw, float span, float intensity, int bottom, int top) {
    public static final Codec<Aurora> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.optionalFieldOf("yaw").forGetter(Aurora::yaw),
            Codec.FLOAT.optionalFieldOf("span", 120f).forGetter(Aurora::span),
            Codec.FLOAT.optionalFieldOf("intensity", 1f).forGetter(Aurora::intensity),
            SkyColor.CODEC.optionalFieldOf("bottom", 0x33FF99).forGetter(Aurora::bottom),
            SkyColor.CODEC.optionalFieldOf("top", 0x8A5CFF).forGetter(Aurora::top)
    ).apply(inst, Aurora::new));

    /**
     * Both the codec and read() pass through here. A span of 500 becomes 360, and an intensity of
     * 4 becomes 3.
     */
    public Aurora {
        span = Math.max(10f, Math.min(360f, span));
        intensity = Math.max(0f, Math.min(3f, intensity));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeOptional(yaw, (b, v) -> b.writeFloat(v));
        buf.writeFloat(span);
        buf.writeFloat(intensity);
        buf.writeInt(bottom);
        buf.writeInt(top);
    }

    public static Aurora read(FriendlyByteBuf buf) {
        Optional<Float> yaw = buf.readOptional(b -> b.readFloat());
        float span = buf.readFloat();
        float intensity = buf.readFloat();
        int bottom = buf.readInt();
        int top = buf.readInt();
        return new Aurora(yaw, span, intensity, bottom, top);
    }
}
