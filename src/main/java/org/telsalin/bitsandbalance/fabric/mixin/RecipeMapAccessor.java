package org.telsalin.bitsandbalance.fabric.mixin;

import com.google.common.collect.Multimap;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Replaces the final maps of a loaded RecipeMap, so recipes can be added to it in place.
 */
@Mixin(RecipeMap.class)
public interface RecipeMapAccessor {
    @Mutable
    @Accessor("byType")
    void bitsandbalance$setByType(Multimap<RecipeType<?>, RecipeHolder<?>> byType);

    @Mutable
    @Accessor("byKey")
    void bitsandbalance$setByKey(Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey);
}
