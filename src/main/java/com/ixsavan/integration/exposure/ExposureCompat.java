package com.ixsavan.integration.exposure;

import io.github.mortuusars.exposure.item.CameraItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * What the mod asks of the Exposure camera: the held camera, whether it is raised, its filter.
 */
public final class ExposureCompat {
    private ExposureCompat() {}

    /** The unit look vector for a yaw and pitch in degrees, with EventSkyRenderer.dir's axes. */
    public static Vec3 directionFrom(float yRot, float xRot) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public static boolean isCamera(ItemStack stack) {
        return stack.getItem() instanceof CameraItem;
    }

    public static boolean isActive(ItemStack camera) {
        return camera.getItem() instanceof CameraItem c && c.isActive(camera);
    }

    /** The camera's filter stack; EMPTY when it has none. */
    public static ItemStack filter(ItemStack camera) {
        return camera.getItem() instanceof CameraItem c ? c.getFilter(camera) : ItemStack.EMPTY;
    }

    /** The camera the player looks through: an active one in either hand, else EMPTY. */
    public static ItemStack activeCamera(Player player) {
        if (isActive(player.getMainHandItem())) return player.getMainHandItem();
        return isActive(player.getOffhandItem()) ? player.getOffhandItem() : ItemStack.EMPTY;
    }
}
