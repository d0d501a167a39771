package com.ixsavan.client.hud;

import com.ixsavan.integration.exposure.ExposureCompat;
import com.ixsavan.lens.LensTier;
import com.ixsavan.registry.ModComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * What the viewfinder sees this frame, for a camera stack.
 */
@OnlyIn(Dist.CLIENT)
public final class ViewfinderState {
    /** The stack is a camera in one of the player's hands. */
    public boolean holdingCamera;
    public boolean cameraActive;
    public boolean hasFilter;
    /** The filter's lens tier; null when the filter is no telescopic lens. */
    public @Nullable LensTier lens;
    /** Time of day 13000 to 23000. */
    public boolean night;

    public void update(Minecraft mc, ItemStack camera) {
        holdingCamera = ExposureCompat.isCamera(camera)
                && (mc.player.getMainHandItem() == camera || mc.player.getOffhandItem() == camera);
        cameraActive = holdingCamera && ExposureCompat.isActive(camera);
        ItemStack filter = holdingCamera ? ExposureCompat.filter(camera) : ItemStack.EMPTY;
        hasFilter = !filter.isEmpty();
        lens = hasFilter ? filter.get(ModComponents.LENS_TIER.get()) : null;
        long t = mc.level.getDayTime() % 24000L;
        night = t >= 13000L && t <= 23000L;
    }
}
