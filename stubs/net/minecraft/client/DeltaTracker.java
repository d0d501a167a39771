// Stand-in for Minecraft's DeltaTracker: the partial tick handed to HUD renderers.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
