/*
 * Drives the static ClientEventCache through three set calls in a row and checks, after each one,
 * which sky objects are allowed, which are hidden and what luck is reported. Each set call
 * replaces the cached state, so each group of assertions depends on the call just before it.
 */
package com.ixsavan.client.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.CosmicEvent;
import com.ixsavan.cosmic.event.EventSky;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ClientEventCacheTest {
    @Test
    void reservedObjectsShowOnlyWhileTheirEventIsActive() {
        ResourceLocation comet = ESRef.id("comet");
        ResourceLocation nova = ESRef.id("nova");
        ResourceLocation star = ESRef.id("star");
        CosmicEvent shower = new CosmicEvent(EventSky.NONE, 1.5f, Set.of(comet), 0.3f);

        // Comet and nova are both reserved, but only comet belongs to the active shower, so nova
        // alone is hidden; star is not reserved and stays allowed.
        ClientEventCache.set(ESRef.id("shower"), shower, Set.of(comet, nova));
        assertTrue(ClientEventCache.objectAllowed(comet));
        assertFalse(ClientEventCache.objectAllowed(nova));
        assertTrue(ClientEventCache.objectAllowed(star));
        assertEquals(Set.of(nova), ClientEventCache.hiddenNow());
        assertSame(ClientEventCache.hiddenNow(), ClientEventCache.hiddenNow());
        assertEquals(1.5f, ClientEventCache.luck());

        // With no active event, every reserved object is hidden and luck falls back to 1.
        ClientEventCache.set(null, null, Set.of(comet, nova));
        assertEquals(Set.of(comet, nova), ClientEventCache.hiddenNow());
        assertFalse(ClientEventCache.objectAllowed(comet));
        assertEquals(1f, ClientEventCache.luck());

        // A luck multiplier of -2 reads back as 0 here.
        ClientEventCache.set(ESRef.id("dark"), new CosmicEvent(EventSky.NONE, -2f, Set.of(), 1f), Set.of());
        assertEquals(0f, ClientEventCache.luck());
        assertTrue(ClientEventCache.hiddenNow().isEmpty());
    }
}
