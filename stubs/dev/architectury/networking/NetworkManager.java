// Stand-in for Architectury's NetworkManager: a loopback between the one server and the one client in the JVM.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<ResourceLocation, NetworkReceiver<RegistryFriendlyByteBuf>> S2C = new HashMap<>();
    private static final Map<ResourceLocation, NetworkReceiver<RegistryFriendlyByteBuf>> C2S = new HashMap<>();

    private NetworkManager() {}

    public enum Side { S2C, C2S }

    public interface NetworkReceiver<T> { void receive(T value, PacketContext context); }

    public interface PacketContext {
        Player getPlayer();
        /**
         * Runs the task at once on the caller's thread, where Architectury queues it for the game
         * thread.
         */
        default void queue(Runnable runnable) { runnable.run(); }
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver<RegistryFriendlyByteBuf> receiver) {
        (side == Side.S2C ? S2C : C2S).put(id, receiver);
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, RegistryFriendlyByteBuf buf) {
        Minecraft mc = Minecraft.getInstance();
        NetworkReceiver<RegistryFriendlyByteBuf> r = S2C.get(id);
        if (mc == null || !mc.isConnectedAs(player) || r == null) return;
        // The receiver is called directly, inside this method, on a copy of the buffer, not sent a
        // packet over a connection as in Architectury.
        r.receive(copy(buf), () -> mc.player);
    }

    public static void sendToServer(ResourceLocation id, RegistryFriendlyByteBuf buf) {
        Minecraft mc = Minecraft.getInstance();
        NetworkReceiver<RegistryFriendlyByteBuf> r = C2S.get(id);
        if (r == null || mc.connection() == null) throw new IllegalStateException("The server cannot receive " + id);
        r.receive(copy(buf), mc::connection);
    }

    public static boolean canServerReceive(ResourceLocation id) {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.connection() != null && C2S.containsKey(id);
    }

    private static RegistryFriendlyByteBuf copy(RegistryFriendlyByteBuf buf) {
        return new RegistryFriendlyByteBuf(Unpooled.copiedBuffer(buf.unwrap()), buf.registryAccess());
    }
}
