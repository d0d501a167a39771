/*
 * Carries tonight's event id and definition, either of which may be null, along with the set of
 * object ids reserved by any event. encode and decode keep the same field order, and each nullable
 * value has a presence flag in front of it.
 */
package com.ixsavan.net.payload;

import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.CosmicEvent;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Tonight's event (both null when there is none) and every object that some event reserves.
 */
public record EventStateS2CPayload(@Nullable ResourceLocation activeId, @Nullable CosmicEvent active,
                                   Set<ResourceLocation> allExclusive) {

    public static final ResourceLocation ID = ESRef.id("event_state_sync");

    public void encode(FriendlyByteBuf buf) {
        // Id and event each get their own flag, so the decoder does not assume that both are null
        // together.
        buf.writeNullable(activeId, FriendlyByteBuf::writeResourceLocation);
        buf.writeNullable(active, (b, e) -> e.write(b));
        buf.writeCollection(allExclusive, FriendlyByteBuf::writeResourceLocation);
    }

    public static EventStateS2CPayload decode(FriendlyByteBuf buf) {
        ResourceLocation id = buf.readNullable(FriendlyByteBuf::readResourceLocation);
        CosmicEvent event = buf.readNullable(CosmicEvent::read);
        // The list is copied into a HashSet, so duplicate ids collapse into one and the order is
        // lost.
        Set<ResourceLocation> exclusive = new HashSet<>(buf.readList(FriendlyByteBuf::readResourceLocation));
        return new EventStateS2CPayload(id, event, exclusive);
    }
}
