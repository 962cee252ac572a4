// Stand-in for Minecraft's CookingFuel: an item's fuel value, the burn time in ticks and a speed factor.
package net.minecraft.world.item.component;

import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public record CookingFuel(ResolvableInt burnTime, ResolvableFloat speed) {
}
