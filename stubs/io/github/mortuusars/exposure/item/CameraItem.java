// Stand-in for the Exposure mod's camera item: a camera stack carries whether it is active (raised to the eye) and its filter stack.
package io.github.mortuusars.exposure.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CameraItem extends Item {
    private static final DataComponentType<Boolean> ACTIVE = DataComponentType.<Boolean>builder().build();
    private static final DataComponentType<ItemStack> FILTER = DataComponentType.<ItemStack>builder().build();

    public CameraItem(Properties properties) { super(properties); }

    public boolean isActive(ItemStack stack) { return Boolean.TRUE.equals(stack.get(ACTIVE)); }
    public ItemStack getFilter(ItemStack stack) { ItemStack f = stack.get(FILTER); return f == null ? ItemStack.EMPTY : f; }

    /** Host: the player raises or lowers the camera. */
    public void setActive(ItemStack stack, boolean active) { stack.set(ACTIVE, active); }

    /** Host: a filter is put in the camera. */
    public void setFilter(ItemStack stack, ItemStack filter) { stack.set(FILTER, filter); }
}
