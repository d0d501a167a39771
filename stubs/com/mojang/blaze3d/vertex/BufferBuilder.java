// Stand-in for Minecraft's BufferBuilder: collects transformed positions and colours into a MeshData.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();

    @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[] {p.x, p.y, p.z, 1, 1, 1, 1});
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) { last(); return this; }

    @Override public VertexConsumer setColor(float r, float g, float b, float a) {
        float[] v = last();
        v[3] = r; v[4] = g; v[5] = b; v[6] = a;
        return this;
    }

    public MeshData build() {
        int n = vertices.size();
        float[] pos = new float[n * 3], col = new float[n * 4];
        for (int i = 0; i < n; i++) {
            System.arraycopy(vertices.get(i), 0, pos, i * 3, 3);
            System.arraycopy(vertices.get(i), 3, col, i * 4, 4);
        }
        return n == 0 ? null : new MeshData(n, pos, col);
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
