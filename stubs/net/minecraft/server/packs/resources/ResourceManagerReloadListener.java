// Stand-in for Minecraft's ResourceManagerReloadListener: reloaded in one step with the new resources.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
