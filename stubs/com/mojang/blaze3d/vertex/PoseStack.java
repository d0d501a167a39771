// Stand-in for Minecraft's PoseStack: the identity pose of the world pass.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    public record Pose(Matrix4f pose) {}

    private final Pose last = new Pose(new Matrix4f());

    public Pose last() { return last; }
}
