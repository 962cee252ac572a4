/*
 * Walks every registered block once the models are baked. For each state of a block that has a
 * storage kind or a model source block, it replaces that state's entry in the event's model map
 * with a wrapper around the baked original. storageKind decides first: a block with a kind gets
 * the storage wrapper even when it also has a source block. A block with neither is skipped and
 * keeps its baked models. The map is changed in place through the reference the event returns.
 */
package org.telsalin.bitsandbalance.client;

import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabFabricRenderUtil;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.fabric.client.renderer.NeoForgeEnhancedSlabStorageBakedModel;
import org.telsalin.bitsandbalance.fabric.client.renderer.NeoForgeSodiumEnhancedSlabModelSupport;

/**
 * NeoForge: once the models are baked, the enhanced slab family's block models are replaced by
 * ones drawn from their materials (NeoForgeSodiumEnhancedSlabModelSupport picks the Sodium or the
 * plain model): a generated step, vertical slab or vertical step from its source slab's model, the
 * shared containers from the materials stored at their position.
 */
public final class NeoForgeEnhancedSlabModels {
    private NeoForgeEnhancedSlabModels() {
    }

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        for (Block block : BuiltInRegistries.BLOCK) {
            NeoForgeEnhancedSlabStorageBakedModel.Kind kind = storageKind(block);
            Block sourceBlock = SlabFamilyModelSourceSelector.modelSourceBlockForBlock(block);
            // Both lookups run for every block; only a block for which both come back null is left
            // alone.
            if (kind == null && sourceBlock == null) {
                continue;
            }
            // Computed once per block from the source's default state and reused for each of its
            // states. It is null only when there is no source block, and then kind must be
            // non-null, so the static branch never reads a null here.
            BlockState sourceState = sourceBlock == null ? null : EnhancedSlabFabricRenderUtil.normalizeSlabState(sourceBlock.defaultBlockState());
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                ModelResourceLocation location = BlockModelShaper.stateToModelLocation(state);
                // Map.get gives null when no model is stored at the location, and that null is
                // what the wrapper receives.
                BakedModel original = models.get(location);
                // Every state of the block is wrapped, not only the default one. The static
                // wrapper also gets the source slab's model for its normalized state and this
                // block's model type.
                models.put(location, kind != null
                        ? NeoForgeSodiumEnhancedSlabModelSupport.wrapStorage(original, kind)
                        : NeoForgeSodiumEnhancedSlabModelSupport.wrapStatic(original, models.get(BlockModelShaper.stateToModelLocation(sourceState)),
                                sourceState, EnhancedSlabItemSupport.modelTypeForBlock(block)));
            }
        }
    }

    /** The kind of a shared container block, null for a generated one or any other block. */
    private static NeoForgeEnhancedSlabStorageBakedModel.Kind storageKind(Block block) {
        // FixedVerticalSlabBlock extends VerticalSlabBlock, so this test must come before the
        // VerticalSlabBlock one, or a fixed vertical slab would be given the VERTICAL_SLAB kind.
        // Returning null leaves these blocks to the source-block path only.
        if (block instanceof FixedStepBlock || block instanceof FixedVerticalSlabBlock || block instanceof FixedVerticalStepBlock) {
            return null;
        }
        if (block instanceof MixedSlabBlock) {
            return NeoForgeEnhancedSlabStorageBakedModel.Kind.MIXED_SLAB;
        }
        if (block instanceof QuadStepBlock) {
            return NeoForgeEnhancedSlabStorageBakedModel.Kind.QUAD_STEP;
        }
        if (block instanceof QuadVerticalStepBlock) {
            return NeoForgeEnhancedSlabStorageBakedModel.Kind.QUAD_VERTICAL_STEP;
        }
        if (block instanceof VerticalSlabBlock) {
            return NeoForgeEnhancedSlabStorageBakedModel.Kind.VERTICAL_SLAB;
        }
        if (block instanceof StepBlock) {
            return NeoForgeEnhancedSlabStorageBakedModel.Kind.STEP;
        }
        return block instanceof VerticalStepBlock ? NeoForgeEnhancedSlabStorageBakedModel.Kind.VERTICAL_STEP : null;
    }
}
