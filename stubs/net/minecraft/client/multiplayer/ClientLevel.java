// Stand-in for Minecraft's ClientLevel: the client's view of the server's overworld clock.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) { this.source = source; }

    @Override public boolean isClientSide() { return true; }
    @Override public long getDayTime() { return source.getDayTime(); }
    @Override public long getGameTime() { return source.getGameTime(); }
}
