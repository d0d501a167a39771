package com.ixsavan.net.payload;

import com.ixsavan.ESRef;

import net.minecraft.resources.ResourceLocation;

/**
 * The client asks for its catalog again; the request has no body.
 */
public record RequestSyncC2SPayload() {

    public static final ResourceLocation ID = ESRef.id("request_sync");
}
