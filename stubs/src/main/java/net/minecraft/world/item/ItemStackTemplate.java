// Stand-in for Minecraft's ItemStackTemplate: an item and count a recipe makes stacks from.
package net.minecraft.world.item;

public final class ItemStackTemplate {
    private final Item item;
    private final int count;

    public ItemStackTemplate(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
