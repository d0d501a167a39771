package com.ixsavan.cosmic;

import com.ixsavan.lens.LensTier;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A catalog object as a data pack defines it. {@code analysisTicks} and {@code rewards} stay on
 * the server; the rest is sent to clients.
 */
public record CosmicObject(String nameKey, String descriptionKey, String typeKey, LensTier requiredTier,
                           int analysisTicks, float appearanceChance, ResourceLocation catalogTexture,
                           List<ResourceLocation> rewards, Optional<SkyPlacement> sky, float size,
                           Optional<String> wikipedia) {
    public static final Codec<CosmicObject> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("name").forGetter(CosmicObject::nameKey),
            Codec.STRING.optionalFieldOf("description", "").forGetter(CosmicObject::descriptionKey),
            Codec.STRING.fieldOf("type").forGetter(CosmicObject::typeKey),
            LensTier.CODEC.optionalFieldOf("tier", LensTier.NORMAL).forGetter(CosmicObject::requiredTier),
            Codec.INT.optionalFieldOf("analysis_ticks", 1200).forGetter(CosmicObject::analysisTicks),
            Codec.FLOAT.optionalFieldOf("appearance_chance", 1f).forGetter(CosmicObject::appearanceChance),
            ResourceLocation.CODEC.fieldOf("texture").forGetter(CosmicObject::catalogTexture),
            ResourceLocation.CODEC.listOf().optionalFieldOf("rewards", List.of()).forGetter(CosmicObject::rewards),
            SkyPlacement.CODEC.optionalFieldOf("sky").forGetter(CosmicObject::sky),
            Codec.FLOAT.optionalFieldOf("size", 10f).forGetter(CosmicObject::size),
            Codec.STRING.optionalFieldOf("wikipedia").forGetter(CosmicObject::wikipedia)
    ).apply(inst, CosmicObject::new));

    /**
     * Both the codec and the network decode pass through here. An appearance chance of 2 becomes
     * 1, and analysis takes at least one tick.
     */
    public CosmicObject {
        analysisTicks = Math.max(1, analysisTicks);
        appearanceChance = Math.max(0f, Math.min(1f, appearanceChance));
        size = Math.max(0f, size);
    }

    /**
     * Where the object stands in the sky, in degrees: yaw and pitch as the camera's (negative
     * pitch is above the horizon), the aim-lock cone, the yaw travelled per tick, the trail behind
     * a mover, and an optional heading that turns a mover's image against its motion.
     */
    public record SkyPlacement(float yaw, float pitch, float spread, float speed, float trail, Optional<Float> facing) {
        public static final Codec<SkyPlacement> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.FLOAT.fieldOf("yaw").forGetter(SkyPlacement::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(SkyPlacement::pitch),
                Codec.FLOAT.optionalFieldOf("spread", 10f).forGetter(SkyPlacement::spread),
                Codec.FLOAT.optionalFieldOf("speed", 0f).forGetter(SkyPlacement::speed),
                Codec.FLOAT.optionalFieldOf("trail", 0f).forGetter(SkyPlacement::trail),
                Codec.FLOAT.optionalFieldOf("heading").forGetter(SkyPlacement::facing)
        ).apply(inst, SkyPlacement::new));

        /** A pitch of -120 becomes -90; a negative spread or trail becomes 0. */
        public SkyPlacement {
            pitch = Math.max(-90f, Math.min(90f, pitch));
            spread = Math.max(0f, Math.min(180f, spread));
            trail = Math.max(0f, trail);
        }

        public boolean moving() {
            return speed != 0f;
        }

        public boolean hasHeading() {
            return facing.isPresent();
        }

        public float heading() {
            return facing.orElse(0f);
        }

        /** The placement at a world time: a mover has turned speed * dayTime degrees of yaw, kept within 0..360. */
        public SkyPlacement at(long dayTime) {
            float y = (float) ((yaw + (double) speed * dayTime) % 360.0);
            return new SkyPlacement(y < 0 ? y + 360f : y, pitch, spread, speed, trail, facing);
        }

        public void write(FriendlyByteBuf buf) {
            buf.writeFloat(yaw);
            buf.writeFloat(pitch);
            buf.writeFloat(spread);
            buf.writeFloat(speed);
            buf.writeFloat(trail);
            buf.writeOptional(facing, (b, h) -> b.writeFloat(h));
        }

        public static SkyPlacement read(FriendlyByteBuf buf) {
            float yaw = buf.readFloat();
            float pitch = buf.readFloat();
            float spread = buf.readFloat();
            float speed = buf.readFloat();
            float trail = buf.readFloat();
            Optional<Float> facing = buf.readOptional(b -> b.readFloat());
            return new SkyPlacement(yaw, pitch, spread, speed, trail, facing);
        }
    }
}
