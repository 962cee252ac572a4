/*
 * Chooses, on each wrap request, between the Sodium-aware model wrappers and the plain NeoForge
 * ones, for both storage and static enhanced slab models. Each call checks for Sodium again and
 * passes its arguments through unchanged.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;

public final class NeoForgeSodiumEnhancedSlabModelSupport {
    private NeoForgeSodiumEnhancedSlabModelSupport() {
    }

    public static BakedModel wrapStorage(
            BakedModel originalModel,
            NeoForgeEnhancedSlabStorageBakedModel.Kind kind
    ) {
        return hasSodium()
                ? NeoForgeSodiumEnhancedSlabStorageBakedModel.wrap(originalModel, kind)
                : NeoForgeEnhancedSlabStorageBakedModel.wrap(originalModel, kind);
    }

    public static BakedModel wrapStatic(
            BakedModel originalModel,
            BakedModel sourceModel,
            BlockState sourceSlabState,
            EnhancedSlabItemSupport.ModelType modelType
    ) {
        return hasSodium()
                ? NeoForgeSodiumEnhancedSlabStaticBakedModel.wrap(originalModel, sourceModel, sourceSlabState, modelType)
                : NeoForgeEnhancedSlabStaticBakedModel.wrap(originalModel, sourceModel, sourceSlabState, modelType);
    }

    private static boolean hasSodium() {
        // Any Throwable from the mod list lookup counts as Sodium absent, so wrapping falls back
        // to the plain NeoForge models instead of failing.
        try {
            return ModList.get().isLoaded("sodium");
        } catch (Throwable ignored) {
            return false;
        }
    }
}
