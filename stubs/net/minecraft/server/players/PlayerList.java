// Stand-in for Minecraft's PlayerList: joins, leaves and respawns, loading and saving each player's attachments.
package net.minecraft.server.players;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Host: loads the player's saved data, adds it and fires JOIN. */
    public void placeNewPlayer(ServerPlayer player) {
        load(player);
        players.add(player);
        PacketSender sender = new PacketSender() {};
        ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(player.connection, sender, server));
    }

    /** Host: saves the player's data and removes it. */
    public void remove(ServerPlayer player) {
        save(player);
        players.remove(player);
    }

    /** Host: after a death, a new player object that keeps the attachments marked copy-on-death. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, old.getName().getString());
        for (AttachmentType<?> type : AttachmentRegistry.all()) {
            // Every respawn counts as a death here, so only copy-on-death attachments carry over;
            // the game copies all of them after a return from the End.
            if (type.copyOnEntityDeath()) copy(type, old, fresh);
        }
        players.set(players.indexOf(old), fresh);
        return fresh;
    }

    public void saveAll() { players.forEach(this::save); }

    private static <A> void copy(AttachmentType<A> type, ServerPlayer from, ServerPlayer to) {
        A value = from.getAttached(type);
        if (value != null) to.setAttached(type, value);
    }

    private Path file(ServerPlayer player) {
        // The game keeps playerdata/<uuid>.dat as NBT with all player state, while this stub
        // writes <uuid>.json holding only persistent attachments.
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".json");
    }

    private void save(ServerPlayer player) {
        JsonObject json = new JsonObject();
        for (AttachmentType<?> type : AttachmentRegistry.all()) write(json, type, player);
        try {
            Files.createDirectories(file(player).getParent());
            Files.writeString(file(player), json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <A> void write(JsonObject json, AttachmentType<A> type, ServerPlayer player) {
        A value = player.getAttached(type);
        if (type.isPersistent() && value != null) {
            json.add(type.identifier().toString(), type.persistenceCodec().encodeStart(JsonOps.INSTANCE, value).getOrThrow());
        }
    }

    private void load(ServerPlayer player) {
        if (!Files.exists(file(player))) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file(player))).getAsJsonObject();
            for (AttachmentType<?> type : AttachmentRegistry.all()) read(json, type, player);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <A> void read(JsonObject json, AttachmentType<A> type, ServerPlayer player) {
        String key = type.identifier().toString();
        if (type.isPersistent() && json.has(key)) {
            // A value the codec rejects throws here, whereas Fabric logs such a failure and skips
            // that attachment.
            player.setAttached(type, type.persistenceCodec().parse(JsonOps.INSTANCE, json.get(key)).getOrThrow());
        }
    }
}
