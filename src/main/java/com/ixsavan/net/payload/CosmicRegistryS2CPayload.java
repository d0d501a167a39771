/*
 * Turns a map of cosmic objects keyed by resource location into buffer bytes and back. encode
 * writes a varint count, then each id followed by that object's fields. decode reads the same
 * count and refills an ordered map. Only some object fields travel; decoding fills the others with
 * fixed values.
 */
package com.ixsavan.net.payload;

import com.ixsavan.ESRef;
import com.ixsavan.cosmic.CosmicObject;
import com.ixsavan.lens.LensTier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record CosmicRegistryS2CPayload(Map<ResourceLocation, CosmicObject> objects) {

    public static final ResourceLocation ID = ESRef.id("cosmic_registry_sync");

    public void encode(FriendlyByteBuf buf) {
        // The count goes first so decode knows how many id/object pairs to read.
        buf.writeVarInt(objects.size());
        objects.forEach((id, o) -> {
            buf.writeResourceLocation(id);
            writeObject(buf, o);
        });
    }

    public static CosmicRegistryS2CPayload decode(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        // A LinkedHashMap keeps entries in the order encode iterated them.
        Map<ResourceLocation, CosmicObject> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            ResourceLocation id = buf.readResourceLocation();
            m.put(id, readObject(buf));
        }
        return new CosmicRegistryS2CPayload(m);
    }

    /**
     * The field order here must match readObject exactly. The sky placement is written by its own
     * write method, and each optional is a presence flag followed by its value.
     */
    private static void writeObject(FriendlyByteBuf buf, CosmicObject o) {
        buf.writeUtf(o.nameKey());
        buf.writeUtf(o.descriptionKey());
        buf.writeUtf(o.typeKey());
        // The enum is sent by ordinal, so both sides need LensTier constants in the same order.
        buf.writeEnum(o.requiredTier());
        buf.writeResourceLocation(o.catalogTexture());
        buf.writeFloat(o.appearanceChance());
        buf.writeFloat(o.size());
        buf.writeOptional(o.sky(), (b, s) -> s.write(b));
        buf.writeOptional(o.wikipedia(), (b, w) -> b.writeUtf(w));
    }

    private static CosmicObject readObject(FriendlyByteBuf buf) {
        String name  = buf.readUtf();
        String desc  = buf.readUtf();
        String type  = buf.readUtf();
        LensTier tier = buf.readEnum(LensTier.class);
        ResourceLocation tex = buf.readResourceLocation();
        float chance = buf.readFloat();
        float size   = buf.readFloat();
        Optional<CosmicObject.SkyPlacement> sky =
                buf.readOptional(CosmicObject.SkyPlacement::read);
        Optional<String> wiki =
                buf.readOptional(b -> b.readUtf());
        // The value 1200 and the empty list are not sent. Every decoded object gets these fixed
        // values in place of the sender's.
        return new CosmicObject(name, desc, type, tier, 1200, chance, tex,
                List.of(), sky, size, wiki);
    }
}
