package com.ixsavan.lens;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

/**
 * Telescopic lens tiers. The ordinal is sent over the wire, so new tiers go at the end.
 */
public enum LensTier {
    NORMAL,
    ADVANCED,
    ELITE;

    /** Written in JSON in lower case, e.g. "advanced". */
    public static final Codec<LensTier> CODEC = Codec.STRING.comapFlatMap(LensTier::byName, LensTier::getSerializedName);

    /** 1 for NORMAL, 2 for ADVANCED, and so on. */
    public int level() {
        return ordinal() + 1;
    }

    /** A lens sees every object whose required tier is at or below its own. */
    public boolean canDetect(LensTier required) {
        return level() >= required.level();
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    private static DataResult<LensTier> byName(String name) {
        for (LensTier t : values()) {
            if (t.getSerializedName().equals(name)) return DataResult.success(t);
        }
        return DataResult.error(() -> "Unknown lens tier: " + name);
    }
}
