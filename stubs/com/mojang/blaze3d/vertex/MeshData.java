// Stand-in for Minecraft's MeshData: a built mesh whose vertices can be read back.
package com.mojang.blaze3d.vertex;

public record MeshData(int vertexCount, float[] colors) implements AutoCloseable {
    @Override public void close() {}
}
