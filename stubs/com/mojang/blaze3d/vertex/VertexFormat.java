// Stand-in for Minecraft's VertexFormat: an opaque vertex layout plus the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS, TRIANGLES, LINES }
}
