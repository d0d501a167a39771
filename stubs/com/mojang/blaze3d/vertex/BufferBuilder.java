// Stand-in for Minecraft's BufferBuilder: counts the vertices and keeps their colours for a MeshData.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();

    /**
     * This stub discards the pose and position, and each vertex starts as opaque white, while
     * Minecraft's BufferBuilder writes the transformed position into its buffer.
     */
    @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(new float[] {1, 1, 1, 1});
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) { last(); return this; }

    @Override public VertexConsumer setColor(float r, float g, float b, float a) {
        float[] v = last();
        v[0] = r; v[1] = g; v[2] = b; v[3] = a;
        return this;
    }

    public MeshData build() {
        int n = vertices.size();
        float[] col = new float[n * 4];
        for (int i = 0; i < n; i++) System.arraycopy(vertices.get(i), 0, col, i * 4, 4);
        return n == 0 ? null : new MeshData(n, col);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }

    private float[] last() {
        if (vertices.isEmpty()) throw new IllegalStateException("No vertex added");
        return vertices.get(vertices.size() - 1);
    }
}
