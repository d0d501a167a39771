// Stand-in for Minecraft's Camera: looks where the player looks.
package net.minecraft.client;

public class Camera {
    private final Minecraft minecraft;

    Camera(Minecraft minecraft) { this.minecraft = minecraft; }

    public float getYRot() { return minecraft.player == null ? 0 : minecraft.player.getYRot(); }
    public float getXRot() { return minecraft.player == null ? 0 : minecraft.player.getXRot(); }
}
