// Stand-in for Minecraft's GameRenderer: the main camera and the shader names the sky code asks for.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();
    private final Camera mainCamera;

    public GameRenderer(Camera mainCamera) { this.mainCamera = mainCamera; }

    public Camera getMainCamera() { return mainCamera; }
    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
}
