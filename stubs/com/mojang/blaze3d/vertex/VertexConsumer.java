// Stand-in for Minecraft's VertexConsumer: receives vertices one element at a time.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setColor(float r, float g, float b, float a);
}
