// Stand-in for Minecraft's Screen: size, font and the input and render hooks the host calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    public boolean isPauseScreen() { return true; }
    public void onClose() { minecraft.setScreen(null); }

    /**
     * Only Escape is handled here and it always closes the screen, whereas Minecraft first checks
     * shouldCloseOnEsc and also moves focus on Tab and the arrow keys.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != InputConstants.KEY_ESCAPE) return false;
        onClose();
        return true;
    }
}
