// Stand-in for Minecraft's AbstractContainerMenu: a menu's type, id and synced data values.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    private final List<ContainerData> data = new ArrayList<>();
    private final List<Integer> sent = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    protected void addDataSlots(ContainerData values) {
        data.add(values);
        for (int i = 0; i < values.getCount(); i++) sent.add(null);
    }

    /**
     * An id past the last slot is ignored here, whereas the game's list lookup throws.
     */
    public void setData(int id, int value) {
        for (ContainerData d : data) {
            if (id < d.getCount()) {
                d.set(id, value);
                return;
            }
            id -= d.getCount();
        }
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastChanges();
    }

    public void broadcastChanges() {
        int id = 0;
        for (ContainerData d : data) {
            for (int i = 0; i < d.getCount(); i++, id++) {
                int v = d.get(i);
                if (synchronizer != null && !Integer.valueOf(v).equals(sent.get(id))) {
                    sent.set(id, v);
                    synchronizer.sendDataChange(this, id, v);
                }
            }
        }
    }
}
