// Stand-in for Minecraft's InputConstants: key codes and input types.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_G = 71;
    public static final int KEY_ESCAPE = 256;
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
