// Stand-in for Minecraft's AbstractContainerMenu: a menu whose changed slots are sent to the client.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /** Sends the slots that changed since the last call to the client watching this menu. */
    public abstract void broadcastChanges();
}
