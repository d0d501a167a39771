package com.ixsavan.cosmic.event;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * A 0xRRGGBB colour, written in JSON as "#RRGGBB" or as a plain number.
 */
public final class SkyColor {
    public static final Codec<Integer> CODEC = Codec.withAlternative(
            Codec.STRING.comapFlatMap(SkyColor::parse, c -> String.format("#%06X", c & 0xFFFFFF)),
            Codec.INT);

    private SkyColor() {}

    private static DataResult<Integer> parse(String s) {
        if (!s.matches("#[0-9a-fA-F]{6}")) return DataResult.error(() -> "Not a #RRGGBB colour: " + s);
        return DataResult.success(Integer.parseInt(s.substring(1), 16));
    }
}
