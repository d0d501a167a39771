// Stand-in for Minecraft's Mth: the float math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2);

    private Mth() {}

    /**
     * Exact here, unlike the game's lookup table.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
