// Stand-in for Minecraft's Options: the render distance.
package net.minecraft.client;

public class Options {
    public int getEffectiveRenderDistance() { return 12; }
}
