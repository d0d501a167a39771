// Stand-in for Minecraft's Player: a name, two hands, an inventory and the open menu.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    /**
     * Held items sit in this map, apart from the inventory, whereas Minecraft's Player reads its
     * hands from its inventory slots.
     */
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
}
