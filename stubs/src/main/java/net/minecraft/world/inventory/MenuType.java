// Stand-in for Minecraft's MenuType: the kind of a container menu.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<FurnaceMenu> FURNACE = new MenuType<>("furnace");

    private final String id;

    private MenuType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
