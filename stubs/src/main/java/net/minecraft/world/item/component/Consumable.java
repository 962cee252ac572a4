// Stand-in for Minecraft's Consumable: how long an item takes to eat or drink.
package net.minecraft.world.item.component;

public record Consumable(float consumeSeconds) {
    /** Food and drink take 1.6 seconds. */
    public static final Consumable DEFAULT = new Consumable(1.6F);

    public int consumeTicks() {
        return (int) (consumeSeconds * 20.0F);
    }
}
