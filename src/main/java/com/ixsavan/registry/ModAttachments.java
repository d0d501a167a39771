/*
 * Passes attachment setup, and each read or replacement of a player's catalog, to
 * ModAttachmentsImpl in the fabric package, adding no logic of its own.
 */
package com.ixsavan.registry;

import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.registry.fabric.ModAttachmentsImpl;

import net.minecraft.world.entity.player.Player;

/**
 * Player data attachments; the platform implementation does the work.
 */
public final class ModAttachments {
    private ModAttachments() {}

    public static void init() {
        ModAttachmentsImpl.init();
    }

    public static PlayerCatalog getCatalog(Player player) {
        return ModAttachmentsImpl.getCatalog(player);
    }

    public static void setCatalog(Player player, PlayerCatalog catalog) {
        ModAttachmentsImpl.setCatalog(player, catalog);
    }
}
