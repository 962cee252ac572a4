// Stand-in for Minecraft's BuiltInRegistries: the registries of blocks, items and fluids.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /** Every registry below, by its key, in the order they are made. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    /**
     * Block, item, fluid and entity type registries are plain registries with no default id, while
     * the game's are defaulted registries that give a default entry, such as air, for an unknown
     * id.
     */
    public static final Registry<Fluid> FLUID = Registry.register(REGISTRY, Registries.FLUID.identifier(), new MappedRegistry<>(Registries.FLUID));
    public static final Registry<Block> BLOCK = Registry.register(REGISTRY, Registries.BLOCK.identifier(), new MappedRegistry<>(Registries.BLOCK));
    public static final Registry<Item> ITEM = Registry.register(REGISTRY, Registries.ITEM.identifier(), new MappedRegistry<>(Registries.ITEM));
    public static final Registry<EntityType<?>> ENTITY_TYPE = Registry.register(REGISTRY, Registries.ENTITY_TYPE.identifier(), new MappedRegistry<>(Registries.ENTITY_TYPE));
    public static final Registry<MobEffect> MOB_EFFECT = Registry.register(REGISTRY, Registries.MOB_EFFECT.identifier(), new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = Registry.register(REGISTRY, Registries.BLOCK_ENTITY_TYPE.identifier(), new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = Registry.register(REGISTRY, Registries.CREATIVE_MODE_TAB.identifier(), new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = Registry.register(REGISTRY, Registries.RECIPE_SERIALIZER.identifier(), new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = Registry.register(REGISTRY, Registries.DATA_COMPONENT_TYPE.identifier(), new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<Potion> POTION = Registry.register(REGISTRY, Registries.POTION.identifier(), new MappedRegistry<>(Registries.POTION));

    private BuiltInRegistries() {
    }
}
