// Stand-in for Fabric API's ServerLifecycleEvents: fired by the stand-in server.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>();
    public static final Event<StartDataPackReload> START_DATA_PACK_RELOAD = new Event<>();
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>();

    private ServerLifecycleEvents() {}

    public interface ServerStarting { void onServerStarting(MinecraftServer server); }
    public interface StartDataPackReload { void startDataPackReload(MinecraftServer server, ResourceManager resourceManager); }
    public interface EndDataPackReload { void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success); }
}
