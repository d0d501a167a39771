/*
 * Holds the Milky Way band settings: an optional yaw, a tilt, an intensity and a color. A codec
 * decodes them from data, and write/read carry them over the network in a matching order. Both
 * decode paths pass through the constructor's clamping.
 */
package com.ixsavan.cosmic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

public record MilkyWay (Optional<Float> yaw, float tilt, float intensity, int color) {
    /**
     * A missing key takes its default: tilt 62, intensity 1 and color 0xCFDCFF. An absent yaw
     * stays empty and gets no default.
     */
    public static final Codec<MilkyWay> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.optionalFieldOf("yaw").forGetter(MilkyWay::yaw),
            Codec.FLOAT.optionalFieldOf("tilt", 62f).forGetter(MilkyWay::tilt),
            Codec.FLOAT.optionalFieldOf("intensity", 1f).forGetter(MilkyWay::intensity),
            SkyColor.CODEC.optionalFieldOf("color", 0xCFDCFF).forGetter(MilkyWay::color)
    ).apply(inst, MilkyWay::new));
    public MilkyWay {
        // Tilt stays within 15..90 and intensity within 0..3. For example, a tilt of 5 becomes 15
        // and an intensity of 4 becomes 3.
        tilt = Math.max(15f, Math.min(90f, tilt));
        intensity = Math.max(0f, Math.min(3f, intensity));
    }

    public void write(FriendlyByteBuf buf) {
        // An empty yaw is sent as the absent flag alone; read must consume the same sequence of
        // fields.
        buf.writeOptional(yaw, (b, v) -> b.writeFloat(v));
        buf.writeFloat(tilt);
        buf.writeFloat(intensity);
        buf.writeInt(color);
    }

    public static MilkyWay read(FriendlyByteBuf buf) {
        Optional<Float> yaw = buf.readOptional(b -> b.readFloat());
        float tilt = buf.readFloat();
        float intensity = buf.readFloat();
        int color = buf.readInt();
        return new MilkyWay(yaw, tilt, intensity, color);
    }
}
