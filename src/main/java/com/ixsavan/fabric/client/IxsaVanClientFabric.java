/*
 * Fabric client entry point that hands all client startup to the shared client initializer.
 */
package com.ixsavan.fabric.client;

import com.ixsavan.client.IxsaVanClient;

import net.fabricmc.api.ClientModInitializer;

/**
 * Fabric client mod initializer.
 */
public final class IxsaVanClientFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        IxsaVanClient.init();
    }
}
