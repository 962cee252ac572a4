// Stand-in for Minecraft's DataComponents: the vanilla component types the mod names, registered under their vanilla ids.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<CookingFuel> COOKING_FUEL = register("cooking_fuel");
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<ItemLore> LORE = register("lore");
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data");
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model");
    public static final DataComponentType<Integer> DAMAGE = register("damage");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable");

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String id) {
        // Every type is built with no persistent codec, so codec() is null for all of them, unlike
        // the game, where types such as damage and custom_data are saved with a codec.
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(id), DataComponentType.<T>builder().build());
    }
}
