// Stand-in for Minecraft's FurnaceMenu: a furnace's menu (input 0, fuel 1, result 2, then the player's 36 slots).
package net.minecraft.world.inventory;

public class FurnaceMenu extends AbstractContainerMenu {
    @Override
    public void broadcastChanges() {
    }
}
