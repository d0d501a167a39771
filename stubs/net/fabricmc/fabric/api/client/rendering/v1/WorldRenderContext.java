// Stand-in for Fabric API's WorldRenderContext: the matrix stack of the world pass.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;

public interface WorldRenderContext {
    PoseStack matrixStack();
}
