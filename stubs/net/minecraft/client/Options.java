// Stand-in for Minecraft's Options: the render distance.
package net.minecraft.client;

public class Options {
    private int renderDistance = 12;

    public int getEffectiveRenderDistance() { return renderDistance; }
    public void setRenderDistance(int chunks) { this.renderDistance = chunks; }
}
