package com.ixsavan.registry.fabric;

import com.ixsavan.ESRef;
import com.ixsavan.catalog.PlayerCatalog;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.entity.player.Player;

/**
 * Fabric attachment registrations for player data.
 */
public final class ModAttachmentsImpl {

    // Attachment type with Codec + copy on death + default empty initializer
    public static final AttachmentType<PlayerCatalog> PLAYER_CATALOG =
            AttachmentRegistry.create(ESRef.id("player_catalog"), builder -> builder
                    .persistent(PlayerCatalog.CODEC)
                    .copyOnDeath()
                    .initializer(() -> PlayerCatalog.EMPTY));

    private ModAttachmentsImpl() {}

    public static void init() {
        // no-op: referencing PLAYER_CATALOG registers the attachment via class init
    }

    // Convenience accessors on players
    public static PlayerCatalog getCatalog(Player player) {
        // A player with no catalog gets PlayerCatalog.EMPTY attached, the same value as the
        // registered initializer.
        return player.getAttachedOrCreate(PLAYER_CATALOG, () -> PlayerCatalog.EMPTY);
    }

    public static void setCatalog(Player player, PlayerCatalog catalog) {
        // Replaces the whole catalog; the value is saved with the player through CODEC and copied
        // over on death.
        player.setAttached(PLAYER_CATALOG, catalog);
    }
}
