// Stand-in for Minecraft's ResolvableFloat: a number, here only a constant.
package net.minecraft.world.level.storage.loot.providers.number.floats;

public interface ResolvableFloat {
    record Constant(float value) implements ResolvableFloat {
    }
}
