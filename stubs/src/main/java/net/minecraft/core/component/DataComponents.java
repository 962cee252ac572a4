// Stand-in for Minecraft's DataComponents: the vanilla component types the mod names, registered under their vanilla ids.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CookingFuel;

public final class DataComponents {
    public static final DataComponentType<CookingFuel> COOKING_FUEL = register("cooking_fuel");

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String id) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(id), DataComponentType.<T>builder().build());
    }
}
