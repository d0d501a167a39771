/*
 * Carries a player's studied objects to the client, each with its reward window start and scan
 * count, written as a count followed by an id, a long and a varint for each entry.
 */
package com.ixsavan.net.payload;

import com.ixsavan.ESRef;
import com.ixsavan.catalog.PlayerCatalog;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * The player's studied objects and their reward states.
 */
public record CatalogS2CPayload(Map<ResourceLocation, PlayerCatalog.RewardState> studied) {

    public static final ResourceLocation ID = ESRef.id("catalog_sync");

    public void encode(FriendlyByteBuf buf) {
        // decode reads exactly this many entries, so the count must match what forEach writes.
        buf.writeVarInt(studied.size());
        studied.forEach((id, s) -> {
            buf.writeResourceLocation(id);
            buf.writeLong(s.windowStart());
            buf.writeVarInt(s.scans());
        });
    }

    public static CatalogS2CPayload decode(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        // A LinkedHashMap keeps the entries in the order they were written.
        Map<ResourceLocation, PlayerCatalog.RewardState> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            ResourceLocation id = buf.readResourceLocation();
            m.put(id, new PlayerCatalog.RewardState(buf.readLong(), buf.readVarInt()));
        }
        return new CatalogS2CPayload(m);
    }
}
