// Stand-in for Minecraft's ServerPlayer: opens menus and syncs their data to the client playing it.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.overworld(), name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel serverLevel() { return server.overworld(); }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // The previous menu is simply replaced here, whereas the game closes it first.
        containerMenu = menu;
        Minecraft mc = Minecraft.getInstance();
        boolean client = mc != null && mc.isConnectedAs(this);
        if (client) mc.openMenu(menu.getType(), menu.containerId, provider.getDisplayName());
        // Menu data travels as shorts, as in the game's container data packet.
        menu.setSynchronizer((m, id, value) -> {
            if (client) mc.receiveMenuData(m.containerId, id, (short) value);
        });
        return OptionalInt.of(containerCounter);
    }

    public void tick() {
        // stillValid is never checked here, whereas the game closes a menu that fails it.
        if (containerMenu != null) containerMenu.broadcastChanges();
    }
}
