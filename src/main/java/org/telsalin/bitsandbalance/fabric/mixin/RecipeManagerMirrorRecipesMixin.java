/*
 * Wraps the return value of RecipeManager.prepare, so the RecipeMap built on every recipe load
 * passes through FabricRecipeManagerMirrorRecipes before it is returned. The manager's registry
 * provider is passed along with it.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;

import org.telsalin.bitsandbalance.fabric.recipe.FabricRecipeManagerMirrorRecipes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Each time the recipes load, the stonecutter recipes that make slabs get their vertical slab,
 * step and vertical step mirrors.
 */
@Mixin(RecipeManager.class)
public abstract class RecipeManagerMirrorRecipesMixin {
    /**
     * The registry provider the manager already holds, shadowed so it can be handed to the helper
     * with each map.
     */
    @Shadow
    @Final
    private HolderLookup.Provider registries;

    @ModifyReturnValue(method = "prepare(Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)Lnet/minecraft/world/item/crafting/RecipeMap;", at = @At("RETURN"))
    private RecipeMap bitsandbalance$appendMirrorRecipes(RecipeMap recipes) {
        return FabricRecipeManagerMirrorRecipes.appendMirrorRecipes(recipes, registries);
    }
}
