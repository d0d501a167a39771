/*
 * Checks the cosmic data model in three places: decoding data-pack JSON through codecs with
 * defaults and clamping, round-tripping the object registry and events through a network buffer,
 * and choosing each night's event from the day number. The parse helper feeds a JSON string to any
 * codec through JsonOps, so a test can either unwrap the result or inspect its error message.
 */
package com.ixsavan.cosmic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.CosmicEvent;
import com.ixsavan.cosmic.event.EventSky;
import com.ixsavan.cosmic.event.MeteorShower;
import com.ixsavan.cosmic.event.MilkyWay;
import com.ixsavan.lens.LensTier;
import com.ixsavan.net.payload.CosmicRegistryS2CPayload;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class CosmicDataTest {
    /**
     * JsonParser throws on malformed text instead of returning an error result, so every case here
     * passes well-formed JSON.
     */
    static <T> DataResult<T> parse(Codec<T> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void dataPackJsonGetsDefaultsAndClampsAndBadFilesAreErrors() {
        // Missing fields take defaults (normal tier, 1200 analysis ticks, empty description),
        // appearance_chance 3 is clamped to 1 and pitch -120 to -90, and spread and moving fall
        // back to 10 and false.
        CosmicObject o = parse(CosmicObject.CODEC, """
                {"name": "obj.a", "type": "type.exposure_space.star", "texture": "exposure_space:textures/a.png",
                 "appearance_chance": 3, "sky": {"yaw": 10, "pitch": -120}}""").getOrThrow();
        assertEquals(LensTier.NORMAL, o.requiredTier());
        assertEquals(1200, o.analysisTicks());
        assertEquals(1f, o.appearanceChance());
        assertEquals("", o.descriptionKey());
        assertEquals(-90f, o.sky().get().pitch());
        assertEquals(10f, o.sky().get().spread());
        assertFalse(o.sky().get().moving());

        // Out-of-range values are clamped: chance 1.5 to 1, tilt 5 up to 15, span 500 down to 360
        // and per_minute 900 down to 600. The empty colors list is replaced by three entries,
        // while the explicit fireball list is kept.
        CosmicEvent e = parse(CosmicEvent.CODEC, """
                {"chance": 1.5, "luck_multiplier": 2, "exclusive_objects": ["exposure_space:comet"],
                 "sky": {"milky_way": {"tilt": 5, "color": "#FF0000"}, "aurora": {"span": 500},
                         "meteor_shower": {"per_minute": 900, "colors": [], "fireball_colors": [255]}}}""").getOrThrow();
        assertEquals(1f, e.chance());
        assertEquals(Set.of(ESRef.id("comet")), e.exclusiveObjects());
        assertEquals(15f, e.sky().milkyWay().get().tilt());
        assertEquals(0xFF0000, e.sky().milkyWay().get().color());
        assertEquals(360f, e.sky().aurora().get().span());
        MeteorShower m = e.sky().meteors().get();
        assertEquals(600f, m.perMinute());
        assertEquals(3, m.colors().size());
        assertEquals(List.of(255), m.fireballColors());

        // A missing texture and an unknown tier name both fail with the field named in the
        // message.
        assertTrue(parse(CosmicObject.CODEC, "{\"name\": \"n\", \"type\": \"t\"}").error().get().message().contains("texture"));
        assertTrue(parse(CosmicObject.CODEC, "{\"name\": \"n\", \"type\": \"t\", \"texture\": \"a:b\", \"tier\": \"huge\"}")
                .error().get().message().contains("tier"));
        assertTrue(parse(MilkyWay.CODEC, "{\"color\": \"red\"}").isError());
    }

    @Test
    void registryAndEventsSurviveTheWire() {
        // One object is still and one moves, and each sets some optional fields and leaves others
        // empty, so the encoder writes both present and absent values.
        CosmicObject still = new CosmicObject("a", "a.desc", "t.star", LensTier.ELITE, 1200, 0.5f, ESRef.tex("a.png"),
                List.of(), Optional.of(new CosmicObject.SkyPlacement(30, -40, 8, 0, 0, Optional.empty())), 12, Optional.of("Vega"));
        CosmicObject mover = new CosmicObject("b", "", "t.comet", LensTier.ADVANCED, 1200, 1f, ESRef.tex("b.png"),
                List.of(), Optional.of(new CosmicObject.SkyPlacement(5, -20, 10, 0.01f, 6, Optional.of(45f))), 4, Optional.empty());
        // The decoded map must equal the original and leave no bytes unread, which shows decode
        // consumes exactly what encode wrote.
        Map<ResourceLocation, CosmicObject> objects = new LinkedHashMap<>();
        objects.put(ESRef.id("a"), still);
        objects.put(ESRef.id("b"), mover);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new CosmicRegistryS2CPayload(objects).encode(buf);
        assertEquals(objects, CosmicRegistryS2CPayload.decode(buf).objects());
        assertEquals(0, buf.readableBytes());

        // The event is parsed rather than built, so codec defaults fill the empty aurora and the
        // partial milky way before the round trip.
        CosmicEvent event = parse(CosmicEvent.CODEC, """
                {"exclusive_objects": ["exposure_space:b"], "luck_multiplier": -1,
                 "sky": {"milky_way": {"yaw": 40}, "aurora": {}, "meteor_shower": {"radiant": {"yaw": 1, "pitch": -50}}}}""").getOrThrow();
        event.write(buf);
        assertEquals(event, CosmicEvent.read(buf));
        EventSky.NONE.write(buf);
        assertTrue(EventSky.read(buf).isEmpty());
    }

    @Test
    void tonightsEventIsTheSameForADayAndFollowsChance() {
        CosmicEvent always = new CosmicEvent(EventSky.NONE, 1, Set.of(ESRef.id("x")), 1);
        CosmicEvent never = new CosmicEvent(EventSky.NONE, 1, Set.of(ESRef.id("y")), 0);
        Map<ResourceLocation, CosmicEvent> events = Map.of(ESRef.id("a_never"), never, ESRef.id("b_always"), always);
        // With chances of 0 and 1, the pick does not depend on the day: the never event is always
        // skipped, and a map holding only that event yields null.
        assertEquals(ESRef.id("b_always"), CosmicEvent.tonight(events, 7).getKey());
        assertNull(CosmicEvent.tonight(Map.of(ESRef.id("n"), never), 7));
        assertEquals(Set.of(ESRef.id("x"), ESRef.id("y")), CosmicEvent.allExclusive(events));

        // Over 400 days, a chance of 0.3 should give about 120 event nights, and the 90 to 150
        // band allows for variation; asking twice for each day checks that the pick depends only
        // on the day.
        Map<ResourceLocation, CosmicEvent> third = Map.of(ESRef.id("h"), new CosmicEvent(EventSky.NONE, 1, Set.of(), 0.3f));
        int nights = 0;
        for (long day = 0; day < 400; day++) {
            var first = CosmicEvent.tonight(third, day);
            assertEquals(first, CosmicEvent.tonight(third, day));
            if (first != null) nights++;
        }
        assertTrue(nights > 90 && nights < 150, "about a third of the nights: " + nights);
    }

    @Test
    void lensTiersAndMovers() {
        assertTrue(LensTier.ADVANCED.canDetect(LensTier.NORMAL));
        assertTrue(LensTier.ADVANCED.canDetect(LensTier.ADVANCED));
        assertFalse(LensTier.ADVANCED.canDetect(LensTier.ELITE));
        assertEquals(LensTier.ELITE, parse(LensTier.CODEC, "\"elite\"").getOrThrow());

        // With speed -0.5, at(20) lowers yaw by 10 to 340, and at(760) lowers it by 380, which
        // wraps past zero to 330; pitch does not change.
        CosmicObject.SkyPlacement p = new CosmicObject.SkyPlacement(350, -30, 10, -0.5f, 0, Optional.empty());
        assertEquals(340f, p.at(20).yaw(), 1e-4);
        assertEquals(330f, p.at(760).yaw(), 1e-3);
        assertEquals(-30f, p.at(20).pitch());
        assertNotNull(parse(CosmicObject.SkyPlacement.CODEC, "{\"yaw\": 1, \"pitch\": 2, \"heading\": 90}").getOrThrow().facing().orElse(null));
    }
}
