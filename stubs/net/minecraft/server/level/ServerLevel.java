// Stand-in for Minecraft's ServerLevel: the overworld of the stand-in server; its clock advances one tick at a time.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private long dayTime;
    private long gameTime;

    @Override public boolean isClientSide() { return false; }
    @Override public long getDayTime() { return dayTime; }
    @Override public long getGameTime() { return gameTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public void tick() {
        gameTime++;
        dayTime++;
    }
}
