/*
 * Draws the Analyzer menu as a flat grey panel with a horizontal energy bar and a line of text.
 * The text shows stored and maximum energy, read from the handler each frame.
 */
package com.ixsavan.client.screen;

import com.ixsavan.screen.AnalyzerScreenHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The Analyzer's screen: its title and the energy bar.
 */
@OnlyIn(Dist.CLIENT)
public class AnalyzerScreen extends AbstractContainerScreen<AnalyzerScreenHandler> {
    public AnalyzerScreen(AnalyzerScreenHandler handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
        // Sets the panel height, which the panel fill and the bar position below are measured
        // against.
        this.imageHeight = 80;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        // The bar is inset 8 pixels on each side and starts 24 pixels below the panel top.
        int x = leftPos + 8, y = topPos + 24, w = imageWidth - 16;
        graphics.fill(x, y, x + w, y + 10, 0xFF2B2B2B);
        // The bar fills in proportion to the stored energy.
        int filled = (int) ((long) w * menu.getEnergy() / Math.max(1, menu.getCapacity()));
        // The long multiply guards against int overflow, and max(1, ...) avoids division by zero
        // while capacity still reads 0. Example: w 160 with 50000 of 100000 fills 80 pixels.
        graphics.fill(x, y, x + filled, y + 10, 0xFFE0B040);
        // The final false draws the text without a shadow.
        graphics.drawString(font, Component.translatable("screen.exposure_space.analyzer.energy",
                menu.getEnergy(), menu.getCapacity()), x, y + 16, 0xFF404040, false);
    }
}
