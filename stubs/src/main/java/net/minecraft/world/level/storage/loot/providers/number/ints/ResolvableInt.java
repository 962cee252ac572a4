// Stand-in for Minecraft's ResolvableInt: a whole number, here only a constant.
package net.minecraft.world.level.storage.loot.providers.number.ints;

public interface ResolvableInt {
    record Constant(int value) implements ResolvableInt {
    }
}
