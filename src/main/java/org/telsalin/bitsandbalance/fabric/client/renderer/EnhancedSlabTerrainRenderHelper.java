package org.telsalin.bitsandbalance.fabric.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPlacementPredictionCache;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EnhancedSlabTerrainRenderHelper {
    /**
     * Used only for the two one-time messages in renderSodium: the first empty group list and the
     * first successful emission.
     */
    private static final Logger SODIUM_LOGGER = LoggerFactory.getLogger("bitsandbalance-sodium-enhanced-slab-render");
    /**
     * Per-thread count of nested renders in progress. render and renderSodium return false
     * whenever it is above zero, so any call back into them made while renderNested or the invoker
     * is drawing falls through to the caller's default rendering.
     */
    private static final ThreadLocal<Integer> NESTED_RENDER_DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * Per-thread handoff from rememberCreateModelContext to collectCreateModelParts. The reader
     * removes it at once, so one remembered context serves at most one collection.
     */
    private static final ThreadLocal<CreateModelContext> CREATE_MODEL_CONTEXT = new ThreadLocal<>();
    /**
     * Upper bound on cached fixed owner states. The cache drops its least recently used entry once
     * this is exceeded.
     */
    private static final int FIXED_TERRAIN_CACHE_LIMIT = 8192;
    /**
     * Guards every read and write of FIXED_TERRAIN_CACHE. Even get needs it, because an
     * access-ordered LinkedHashMap reorders its entries on each lookup.
     */
    private static final Object FIXED_TERRAIN_CACHE_LOCK = new Object();
    /**
     * Maps a fixed owner state to its prebuilt groups, empty lists included. A state that built
     * nothing is therefore not rebuilt until clearCaches runs.
     */
    private static final Map<BlockState, List<RenderGroup>> FIXED_TERRAIN_CACHE =
            bitsandbalance$createBoundedCache(FIXED_TERRAIN_CACHE_LIMIT);
    /**
     * The code here clears bits from this mask with 1 << Direction.ordinal(), so it is treated as
     * one bit per Direction, with every face kept.
     */
    private static final int ALL_DIRECTIONS = FabricRuntimeModelCompat.allDirectionMask();
    /**
     * North, south, west and east have ordinals 2 to 5, so this is bits 2+3+4+5, that is 0b111100
     * = 60. Step quadrants use it to split side faces from up and down faces.
     */
    private static final int HORIZONTAL_DIRECTIONS =
            bitsandbalance$directionMask(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * Boxes in model units (0 to 16) for the two halves of a mixed slab: the lower half spans y 0
     * to 8 and the upper half y 8 to 16, both across the full x and z range.
     */
    private static final org.joml.Vector3fc MIXED_BOTTOM_FROM = new Vector3f(0.0F, 0.0F, 0.0F);
    private static final org.joml.Vector3fc MIXED_BOTTOM_TO = new Vector3f(16.0F, 8.0F, 16.0F);
    private static final org.joml.Vector3fc MIXED_TOP_FROM = new Vector3f(0.0F, 8.0F, 0.0F);
    private static final org.joml.Vector3fc MIXED_TOP_TO = new Vector3f(16.0F, 16.0F, 16.0F);
    /**
     * One-shot log latches, shared by all threads. compareAndSet lets exactly one caller log.
     */
    private static final AtomicBoolean SODIUM_EMPTY_GROUPS_LOGGED = new AtomicBoolean(false);
    private static final AtomicBoolean SODIUM_RENDERED_LOGGED = new AtomicBoolean(false);
    /**
     * Per-family latches set by bitsandbalance$markSectionRendered once a terrain path has
     * produced output. No code here resets them, clearCaches included. shouldSkipBlockEntityRender
     * reads the non-fixed ones through bitsandbalance$sectionRenderedFor.
     */
    private static final AtomicBoolean FIXED_SECTION_RENDERED = new AtomicBoolean(false);
    private static final AtomicBoolean MIXED_SECTION_RENDERED = new AtomicBoolean(false);
    private static final AtomicBoolean VERTICAL_SLAB_SECTION_RENDERED = new AtomicBoolean(false);
    private static final AtomicBoolean STEP_SECTION_RENDERED = new AtomicBoolean(false);
    private static final AtomicBoolean VERTICAL_STEP_SECTION_RENDERED = new AtomicBoolean(false);
    private static final AtomicBoolean QUAD_STEP_SECTION_RENDERED = new AtomicBoolean(false);
    private static final AtomicBoolean QUAD_VERTICAL_STEP_SECTION_RENDERED = new AtomicBoolean(false);

    private EnhancedSlabTerrainRenderHelper() {
    }

    /**
     * Empties only the fixed-groups cache. The rendered latches and the thread-locals keep their
     * values.
     */
    public static void clearCaches() {
        synchronized (FIXED_TERRAIN_CACHE_LOCK) {
            FIXED_TERRAIN_CACHE.clear();
        }
    }

    /**
     * Reads the config field on every call, so a changed setting applies at the next check without
     * rebuilding anything here.
     */
    public static boolean isEnabled() {
        return FabricTweaksConfig.enableEnhancedSlabs;
    }

    /**
     * The gate for every public render and collect entry point. It returns false for null or when
     * the feature is off, and otherwise checks whether the block is one of the six families.
     */
    public static boolean handles(BlockState state) {
        if (!isEnabled() || state == null) {
            return false;
        }
        return state.getBlock() instanceof MixedSlabBlock
                || state.getBlock() instanceof VerticalSlabBlock
                || state.getBlock() instanceof StepBlock
                || state.getBlock() instanceof VerticalStepBlock
                || state.getBlock() instanceof QuadStepBlock
                || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    /**
     * Limits section rendering to the three fixed block types. Any other state returns false
     * without touching the output, and the caller then uses its own rendering.
     */
    public static boolean renderFixedSection(ModelBlockRenderer renderer,
                                             BlockQuadOutput output,
                                             float x,
                                             float y,
                                             float z,
                                             BlockAndTintGetter level,
                                             BlockPos pos,
                                             BlockState state,
                                             long seed) {
        return bitsandbalance$isFixedEnhancedSlabState(state)
                && renderSection(renderer, output, x, y, z, level, pos, state, seed);
    }

    /**
     * Vanilla section path. It builds the groups for the position and tesselates each non-empty
     * group through a BlockStateModel proxy of its parts. It returns false when the feature is
     * off, any argument is null, no groups exist, or a reflective or runtime failure occurs. On
     * failure it returns false even when earlier groups already reached the output.
     */
    public static boolean renderSection(ModelBlockRenderer renderer,
                                        BlockQuadOutput output,
                                        float x,
                                        float y,
                                        float z,
                                        BlockAndTintGetter level,
                                        BlockPos pos,
                                        BlockState state,
                                        long seed) {
        if (!isEnabled() || renderer == null || output == null || level == null || pos == null || state == null) {
            return false;
        }

        List<RenderGroup> groups = bitsandbalance$buildSectionGroups(level, pos, state);
        if (groups.isEmpty()) {
            return false;
        }

        // Vertical shift from EnhancedSlabHelper, added to y for every group in this path. The
        // other paths in this helper do not apply it.
        float yOffset = (float) EnhancedSlabHelper.getVisualYOffset(level, pos, state);
        boolean rendered = false;
        for (RenderGroup group : groups) {
            // Blank groups are skipped rather than treated as failure, so rendered stays false
            // only when no group had parts.
            if (group == null || group.renderState() == null || group.parts() == null || group.parts().isEmpty()) {
                continue;
            }
            try {
                // Wraps the group's parts as a BlockStateModel so that
                // ModelBlockRenderer.tesselateBlock can draw them with the group's own render
                // state.
                net.minecraft.client.renderer.block.dispatch.BlockStateModel proxy =
                        ReflectiveLitBlockModelTesselationBridge.createBlockStateModelProxy(group.parts());
                // The position is forced into the color context for this call only. The finally
                // block clears it even when tesselation throws, so the next block's tint does not
                // read a stale position.
                org.telsalin.bitsandbalance.common.client.BlockColorRenderContext.setForcedPosLong(pos.asLong());
                try {
                    renderer.tesselateBlock(output, x, y + yOffset, z, level, pos, group.renderState(), proxy, seed);
                } finally {
                    org.telsalin.bitsandbalance.common.client.BlockColorRenderContext.clear();
                }
                rendered = true;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return false;
            }
        }
        // The family latch is set only after at least one group was drawn. An attempt that
        // produced nothing never enables skipping of the block entity render.
        if (rendered) {
            bitsandbalance$markSectionRendered(state);
        }
        return rendered;
    }

    /**
     * For fixed variants, the block entity render is redundant once cached groups exist. The first
     * call for a state builds and caches them. Each skip is counted in the diagnostics.
     */
    public static boolean shouldSkipFixedBlockEntityRender(BlockState ownerState) {
        boolean skip = isEnabled()
                && bitsandbalance$isFixedEnhancedSlabState(ownerState)
                && !bitsandbalance$getOrBuildFixedGroups(ownerState).isEmpty();
        if (skip) {
            EnhancedSlabRenderDiagnostics.fixedFallbackSkipped();
        }
        return skip;
    }

    /**
     * Non-fixed variants are skipped only after a terrain path has rendered that family at least
     * once in this run, and only when groups can be built for this position. Example: before any
     * step has gone through a terrain path, STEP_SECTION_RENDERED is false, so a step's block
     * entity render still runs.
     */
    public static boolean shouldSkipBlockEntityRender(Object level, BlockPos pos, BlockState ownerState) {
        if (!isEnabled() || level == null || pos == null || ownerState == null) {
            return false;
        }
        // Fixed states are sent away here and handled by shouldSkipFixedBlockEntityRender.
        if (bitsandbalance$isFixedEnhancedSlabState(ownerState) || !bitsandbalance$sectionRenderedFor(ownerState)) {
            return false;
        }
        boolean skip = !bitsandbalance$buildSectionGroups(level, pos, ownerState).isEmpty();
        if (skip) {
            EnhancedSlabRenderDiagnostics.dynamicFallbackSkipped();
        }
        return skip;
    }

    /**
     * Matches by instanceof, so subclasses of the three fixed types count too.
     */
    private static boolean bitsandbalance$isFixedEnhancedSlabState(BlockState state) {
        if (state == null) {
            return false;
        }
        return state.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedStepBlock
                || state.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock
                || state.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
    }

    /**
     * The same family test as handles, but without the config check. buildSectionGroups uses it
     * after the config has already been checked upstream.
     */
    private static boolean bitsandbalance$isEnhancedSlabFamilyState(BlockState state) {
        if (state == null) {
            return false;
        }
        return state.getBlock() instanceof MixedSlabBlock
                || state.getBlock() instanceof VerticalSlabBlock
                || state.getBlock() instanceof StepBlock
                || state.getBlock() instanceof VerticalStepBlock
                || state.getBlock() instanceof QuadStepBlock
                || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    /**
     * Returns the latch for the first family the block matches, in this order. Blocks outside the
     * six families return false, so they are never skipped.
     */
    private static boolean bitsandbalance$sectionRenderedFor(BlockState state) {
        if (state.getBlock() instanceof MixedSlabBlock) {
            return MIXED_SECTION_RENDERED.get();
        }
        if (state.getBlock() instanceof VerticalSlabBlock) {
            return VERTICAL_SLAB_SECTION_RENDERED.get();
        }
        if (state.getBlock() instanceof StepBlock) {
            return STEP_SECTION_RENDERED.get();
        }
        if (state.getBlock() instanceof VerticalStepBlock) {
            return VERTICAL_STEP_SECTION_RENDERED.get();
        }
        if (state.getBlock() instanceof QuadStepBlock) {
            return QUAD_STEP_SECTION_RENDERED.get();
        }
        if (state.getBlock() instanceof QuadVerticalStepBlock) {
            return QUAD_VERTICAL_STEP_SECTION_RENDERED.get();
        }
        return false;
    }

    /**
     * Fixed types are checked first, and the chain is else-if, so a block that matches a fixed
     * type sets only FIXED_SECTION_RENDERED even if it also matches a family type further down.
     */
    private static void bitsandbalance$markSectionRendered(BlockState state) {
        if (bitsandbalance$isFixedEnhancedSlabState(state)) {
            FIXED_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.fixedSection();
        } else if (state.getBlock() instanceof MixedSlabBlock) {
            MIXED_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.mixedSection();
        } else if (state.getBlock() instanceof VerticalSlabBlock) {
            VERTICAL_SLAB_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.verticalSlabSection();
        } else if (state.getBlock() instanceof StepBlock) {
            STEP_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.stepSection();
        } else if (state.getBlock() instanceof VerticalStepBlock) {
            VERTICAL_STEP_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.verticalStepSection();
        } else if (state.getBlock() instanceof QuadStepBlock) {
            QUAD_STEP_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.quadStepSection();
        } else if (state.getBlock() instanceof QuadVerticalStepBlock) {
            QUAD_VERTICAL_STEP_SECTION_RENDERED.set(true);
            EnhancedSlabRenderDiagnostics.quadVerticalStepSection();
        }
    }

    /**
     * Chooses the material source for each family. Fixed states come from the cache. Steps and
     * vertical steps try a placement prediction first, then the block entity, then the stored
     * slot. Vertical and quad forms prefer the block entity over the stored slots. Mixed slabs
     * read only the slots. Any missing data yields an empty list.
     */
    private static List<RenderGroup> bitsandbalance$buildSectionGroups(Object level, BlockPos pos, BlockState state) {
        if (bitsandbalance$isFixedEnhancedSlabState(state)) {
            return bitsandbalance$getOrBuildFixedGroups(state);
        }
        if (!bitsandbalance$isEnhancedSlabFamilyState(state)) {
            return List.of();
        }

        // The level arrives as Object because callers pass different level types. A level of
        // another type, or null, gives no block entity, and only the stored slots are left.
        BlockEntity blockEntity = bitsandbalance$getBlockEntity(level, pos);
        // The stored slots are fetched even when a block entity exists. They are only the fallback
        // for branches whose block entity type does not match.
        BlockState[] materialSlots = bitsandbalance$materialSlots(level, pos);

        if (state.getBlock() instanceof MixedSlabBlock) {
            BlockState bottomSlab = bitsandbalance$slot(materialSlots, 0);
            BlockState topSlab = bitsandbalance$slot(materialSlots, 1);
            // With only one half known, the other half is left out and the known half keeps all
            // its faces.
            if (bottomSlab == null && topSlab == null) {
                return List.of();
            }
            return bitsandbalance$buildMixedGroups(pos, bottomSlab, topSlab);
        }

        if (state.getBlock() instanceof VerticalSlabBlock) {
            // Slot 0 holds the facing half and slot 1 the opposite half, matching the order of
            // VerticalSlabBlockEntity's two getters.
            BlockState facingSlab = blockEntity instanceof VerticalSlabBlockEntity verticalSlab
                    ? verticalSlab.getFacingSlab()
                    : bitsandbalance$slot(materialSlots, 0);
            BlockState oppositeSlab = blockEntity instanceof VerticalSlabBlockEntity oppositeVerticalSlab
                    ? oppositeVerticalSlab.getOppositeSlab()
                    : bitsandbalance$slot(materialSlots, 1);
            // Lines the stored material up with the registry's source slab for this owner block. A
            // candidate of a different block is replaced by the source's default state.
            facingSlab = bitsandbalance$resolveVerticalSlabSourceState(facingSlab, state);
            oppositeSlab = bitsandbalance$resolveVerticalSlabSourceState(oppositeSlab, state);
            return bitsandbalance$buildVerticalSlabGroups(pos, state, facingSlab, oppositeSlab);
        }

        if (state.getBlock() instanceof StepBlock) {
            // A pending placement prediction wins over stored data. Its stepState replaces the
            // owner state, so the prediction's FACING and TOP shape the quadrant. A level that is
            // not a BlockGetter cannot be checked for a prediction.
            EnhancedSlabPlacementPredictionCache.SingleStepPrediction singlePrediction =
                    level instanceof BlockGetter blockGetter
                            ? EnhancedSlabPlacementPredictionCache.peekSingleStep(blockGetter, pos)
                            : null;
            if (singlePrediction != null && singlePrediction.slabState() != null) {
                return bitsandbalance$buildStepGroups(pos, singlePrediction.stepState(), singlePrediction.slabState());
            }
            BlockState storedSlab = bitsandbalance$slot(materialSlots, 0);
            // When a StepBlockEntity exists, its slab is used even if null, and the resolve step
            // may then infer the source. The stored slot is read only when no such entity exists.
            BlockState slabState = blockEntity instanceof StepBlockEntity step
                    ? bitsandbalance$resolveStepSourceState(step.getSlabState(), state)
                    : bitsandbalance$resolveStepSourceState(storedSlab, state);
            return slabState == null ? List.of() : bitsandbalance$buildStepGroups(pos, state, slabState);
        }

        if (state.getBlock() instanceof VerticalStepBlock) {
            EnhancedSlabPlacementPredictionCache.SingleVerticalStepPrediction singlePrediction =
                    level instanceof BlockGetter blockGetter
                            ? EnhancedSlabPlacementPredictionCache.peekSingleVerticalStep(blockGetter, pos)
                            : null;
            if (singlePrediction != null && singlePrediction.slabState() != null) {
                return bitsandbalance$buildVerticalStepGroups(pos, singlePrediction.stepState(), singlePrediction.slabState());
            }
            BlockState storedSlab = bitsandbalance$slot(materialSlots, 0);
            BlockState slabState = blockEntity instanceof VerticalStepBlockEntity verticalStep
                    ? bitsandbalance$resolveVerticalStepSourceState(verticalStep.getSlabState(), state)
                    : bitsandbalance$resolveVerticalStepSourceState(storedSlab, state);
            return slabState == null ? List.of() : bitsandbalance$buildVerticalStepGroups(pos, state, slabState);
        }

        if (state.getBlock() instanceof QuadStepBlock) {
            // Quad slots: indices 0 and 1 are the bottom row and 2 and 3 the top row; indices 1
            // and 3 lie on the positive side of the AXIS property.
            BlockState[] slabs = new BlockState[4];
            if (blockEntity instanceof QuadStepBlockEntity quadStep) {
                for (int i = 0; i < slabs.length; i++) {
                    slabs[i] = quadStep.getSlabAt(i);
                }
            } else {
                // Copies at most four stored slots. Slots that are not there stay null and are
                // drawn as empty quadrants, and any extra entries are ignored.
                System.arraycopy(materialSlots == null ? new BlockState[0] : materialSlots, 0, slabs, 0,
                        Math.min(slabs.length, materialSlots == null ? 0 : materialSlots.length));
            }
            return bitsandbalance$buildQuadStepGroups(pos, state, slabs);
        }

        if (state.getBlock() instanceof QuadVerticalStepBlock) {
            // Quad vertical slots: indices 0 and 1 are the north row and 2 and 3 the south row; 0
            // and 2 are west and 1 and 3 are east.
            BlockState[] slabs = new BlockState[4];
            if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
                for (int i = 0; i < slabs.length; i++) {
                    slabs[i] = quadVerticalStep.getSlabAt(i);
                }
            } else {
                System.arraycopy(materialSlots == null ? new BlockState[0] : materialSlots, 0, slabs, 0,
                        Math.min(slabs.length, materialSlots == null ? 0 : materialSlots.length));
            }
            return bitsandbalance$buildQuadVerticalStepGroups(pos, slabs);
        }

        return List.of();
    }

    /**
     * BlockAndTintGetter is checked first and Level second. Any other type, or null, returns null.
     */
    private static BlockEntity bitsandbalance$getBlockEntity(Object level, BlockPos pos) {
        if (level instanceof BlockAndTintGetter blockAndTintGetter) {
            return blockAndTintGetter.getBlockEntity(pos);
        }
        if (level instanceof Level realLevel) {
            return realLevel.getBlockEntity(pos);
        }
        return null;
    }

    /**
     * Tries EnhancedSlabCreateCompat.getRenderSlots first. It then reads the client saved data
     * keyed by level and packed position when a Level is given, and otherwise by packed position
     * alone.
     */
    private static BlockState[] bitsandbalance$materialSlots(Object level, BlockPos pos) {
        BlockState[] createSlots = org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat.getRenderSlots(level, pos);
        if (createSlots != null) {
            return createSlots;
        }
        if (level instanceof Level actualLevel) {
            return org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData.getClient(actualLevel,
                    pos.asLong());
        }
        return org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData.getClient(pos.asLong());
    }

    /**
     * The materials of the enhanced slab at pos in its family's slot order: its block entity's
     * when it has one, else the stored ones. Null for a state this helper does not handle or when
     * nothing is known.
     */
    public static BlockState[] materialSlots(Object level, BlockPos pos, BlockState state) {
        if (pos == null || !handles(state)) {
            return null;
        }
        // The layout is chosen by the block entity's type alone, not by the state's family. The
        // quad entities give their full arrays, and the others give their one or two slabs in
        // getter order.
        BlockEntity blockEntity = bitsandbalance$getBlockEntity(level, pos);
        if (blockEntity instanceof QuadStepBlockEntity quadStep) {
            return quadStep.getAllSlabs();
        }
        if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
            return quadVerticalStep.getAllSlabs();
        }
        if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
            return new BlockState[] {verticalSlab.getFacingSlab(), verticalSlab.getOppositeSlab()};
        }
        if (blockEntity instanceof StepBlockEntity step) {
            return new BlockState[] {step.getSlabState()};
        }
        if (blockEntity instanceof VerticalStepBlockEntity verticalStep) {
            return new BlockState[] {verticalStep.getSlabState()};
        }
        return bitsandbalance$materialSlots(level, pos);
    }

    /**
     * Returns null for a null array or an index outside it, so callers may ask for slot 1 of a
     * one-slot array.
     */
    private static BlockState bitsandbalance$slot(BlockState[] slots, int index) {
        return slots != null && index >= 0 && index < slots.length ? slots[index] : null;
    }

    /**
     * Direct PoseStack path. Mixed slabs use only the stored slots, and fixed variants use the
     * cached groups. Steps and vertical steps try a quad prediction, then a single prediction,
     * then a block entity with a non-null slab, then the resolved stored slot. Quad forms use the
     * block entity or the stored slots padded to four. It returns false when nothing applies.
     */
    public static boolean render(Object dispatcher,
                                 BlockAndTintGetter level,
                                 BlockPos pos,
                                 BlockState state,
                                 PoseStack poseStack,
                                 VertexConsumer consumer) {
        if (dispatcher == null
                || level == null
                || pos == null
                || poseStack == null
                || consumer == null
                || NESTED_RENDER_DEPTH.get() > 0
                || !handles(state)) {
            return false;
        }

        // level here is a BlockAndTintGetter, so the block entity is read directly instead of
        // through the Object-typed helper.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState[] materialSlots = bitsandbalance$materialSlots(level, pos);
        // Mixed slabs have no block entity branch: without stored slots, nothing is drawn.
        if (state.getBlock() instanceof MixedSlabBlock) {
            boolean rendered = false;
            if (materialSlots != null) {
                rendered = bitsandbalance$renderMixedTerrain(dispatcher, level, pos,
                        bitsandbalance$slot(materialSlots, 0), bitsandbalance$slot(materialSlots, 1), poseStack, consumer);
            }
            return rendered;
        }
        if (state.getBlock() instanceof VerticalSlabBlock) {
            // Fixed subtypes are tested inside each family branch, so they reach the cache before
            // any block entity or slot lookup.
            if (state.getBlock() instanceof FixedVerticalSlabBlock) {
                return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer,
                        bitsandbalance$getOrBuildFixedGroups(state));
            }
            if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
                return bitsandbalance$renderVerticalSlabTerrain(
                        dispatcher,
                        level,
                        pos,
                        state,
                        verticalSlab.getFacingSlab(),
                        verticalSlab.getOppositeSlab(),
                        poseStack,
                        consumer);
            }
            if (materialSlots != null) {
                return bitsandbalance$renderVerticalSlabTerrain(
                        dispatcher,
                        level,
                        pos,
                        state,
                        bitsandbalance$slot(materialSlots, 0),
                        bitsandbalance$slot(materialSlots, 1),
                        poseStack,
                        consumer);
            }
            return false;
        }
        if (state.getBlock() instanceof StepBlock) {
            if (state.getBlock() instanceof FixedStepBlock) {
                return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer,
                        bitsandbalance$getOrBuildFixedGroups(state));
            }
            // A step position can be predicted to turn into a quad step. The prediction's quad
            // state and its four slabs are then drawn instead of the single step.
            EnhancedSlabPlacementPredictionCache.QuadStepPrediction quadPrediction =
                    EnhancedSlabPlacementPredictionCache.peekQuadStep(level, pos);
            if (quadPrediction != null) {
                return bitsandbalance$renderQuadStepTerrain(dispatcher, level, pos, quadPrediction.quadState(),
                        quadPrediction.slabs(), poseStack, consumer);
            }
            EnhancedSlabPlacementPredictionCache.SingleStepPrediction singlePrediction =
                    EnhancedSlabPlacementPredictionCache.peekSingleStep(level, pos);
            if (singlePrediction != null && singlePrediction.slabState() != null) {
                return bitsandbalance$renderStepTerrain(dispatcher, level, pos, singlePrediction.stepState(),
                        singlePrediction.slabState(), poseStack, consumer);
            }
            // Unlike buildSectionGroups, a block entity whose slab is null is passed over here,
            // and the stored slot gets a chance.
            if (blockEntity instanceof StepBlockEntity step && step.getSlabState() != null) {
                return bitsandbalance$renderStepTerrain(dispatcher, level, pos, state, step.getSlabState(), poseStack, consumer);
            }
            // The stored slot goes through the same registry resolution, so a slot holding another
            // block is replaced by the step's source slab.
            BlockState storedSlab = bitsandbalance$resolveStepSourceState(bitsandbalance$slot(materialSlots, 0), state);
            if (storedSlab != null) {
                return bitsandbalance$renderStepTerrain(dispatcher, level, pos, state, storedSlab, poseStack, consumer);
            }
            return false;
        }
        if (state.getBlock() instanceof VerticalStepBlock) {
            if (state.getBlock() instanceof FixedVerticalStepBlock) {
                return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer,
                        bitsandbalance$getOrBuildFixedGroups(state));
            }
            // Same order as the step branch: a predicted quad form first, then a single
            // prediction, then the block entity, then the stored slot.
            EnhancedSlabPlacementPredictionCache.QuadVerticalStepPrediction quadPrediction =
                    EnhancedSlabPlacementPredictionCache.peekQuadVerticalStep(level, pos);
            if (quadPrediction != null) {
                return bitsandbalance$renderQuadVerticalStepTerrain(dispatcher, level, pos, quadPrediction.slabs(), poseStack, consumer);
            }
            EnhancedSlabPlacementPredictionCache.SingleVerticalStepPrediction singlePrediction =
                    EnhancedSlabPlacementPredictionCache.peekSingleVerticalStep(level, pos);
            if (singlePrediction != null && singlePrediction.slabState() != null) {
                return bitsandbalance$renderVerticalStepTerrain(dispatcher, level, pos,
                        singlePrediction.stepState(), singlePrediction.slabState(), poseStack, consumer);
            }
            if (blockEntity instanceof VerticalStepBlockEntity verticalStep && verticalStep.getSlabState() != null) {
                return bitsandbalance$renderVerticalStepTerrain(dispatcher, level, pos, state, verticalStep.getSlabState(), poseStack, consumer);
            }
            BlockState storedSlab = bitsandbalance$resolveVerticalStepSourceState(bitsandbalance$slot(materialSlots, 0), state);
            if (storedSlab != null) {
                return bitsandbalance$renderVerticalStepTerrain(dispatcher, level, pos, state, storedSlab, poseStack, consumer);
            }
            return false;
        }
        // The block entity gives all four slabs through getSlabAt. Without one, the stored slots
        // are copied into a new four-slot array so that fewer than four entries cannot overflow
        // the index loop.
        if (state.getBlock() instanceof QuadStepBlock) {
            if (blockEntity instanceof QuadStepBlockEntity quadStep) {
                BlockState[] slabs = new BlockState[4];
                for (int i = 0; i < slabs.length; i++) {
                    slabs[i] = quadStep.getSlabAt(i);
                }
                return bitsandbalance$renderQuadStepTerrain(dispatcher, level, pos, state, slabs, poseStack, consumer);
            }
            if (materialSlots != null) {
                return bitsandbalance$renderQuadStepTerrain(dispatcher, level, pos, state,
                        bitsandbalance$copySlots(materialSlots), poseStack, consumer);
            }
            return false;
        }
        if (state.getBlock() instanceof QuadVerticalStepBlock) {
            if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
                BlockState[] slabs = new BlockState[4];
                for (int i = 0; i < slabs.length; i++) {
                    slabs[i] = quadVerticalStep.getSlabAt(i);
                }
                return bitsandbalance$renderQuadVerticalStepTerrain(dispatcher, level, pos, slabs, poseStack, consumer);
            }
            if (materialSlots != null) {
                return bitsandbalance$renderQuadVerticalStepTerrain(dispatcher, level, pos,
                        bitsandbalance$copySlots(materialSlots), poseStack, consumer);
            }
        }
        return false;
    }

    /**
     * Variant with no level. buildSectionGroups then finds no block entity, and the material
     * lookup can use only the compat source or the position-only saved data.
     */
    public static boolean renderSodium(SodiumRenderInvoker invoker,
                                       BlockState state,
                                       BlockPos pos,
                                       BlockPos origin) {
        return renderSodium(invoker, null, state, pos, origin);
    }

    /**
     * Draws through the caller's invoker, one BlockStateModel proxy per group, with the color
     * position forced around each call. NESTED_RENDER_DEPTH is raised for the whole loop so that
     * rendering done inside the invoker cannot re-enter this helper.
     */
    public static boolean renderSodium(SodiumRenderInvoker invoker,
                                       Object level,
                                       BlockState state,
                                       BlockPos pos,
                                       BlockPos origin) {
        if (invoker == null
                || state == null
                || pos == null
                || origin == null
                || NESTED_RENDER_DEPTH.get() > 0
                || !handles(state)) {
            return false;
        }

        List<RenderGroup> groups = bitsandbalance$buildSectionGroups(level, pos, state);
        if (groups.isEmpty()) {
            // Logged once per process, for the first block that produced no groups. Later empty
            // results return false silently.
            if (SODIUM_EMPTY_GROUPS_LOGGED.compareAndSet(false, true)) {
                SODIUM_LOGGER.warn("Sodium enhanced slab hook built no render groups for block={} pos={}",
                        state.getBlock(), pos);
            }
            return false;
        }
        // The previous depth is saved and restored, not decremented, so that an exception thrown
        // part way still returns the counter to its exact earlier value.
        int previousDepth = NESTED_RENDER_DEPTH.get();
        NESTED_RENDER_DEPTH.set(previousDepth + 1);
        boolean rendered = false;
        try {
            for (RenderGroup group : groups) {
                if (group == null || group.renderState() == null || group.parts() == null || group.parts().isEmpty()) {
                    continue;
                }
                net.minecraft.client.renderer.block.dispatch.BlockStateModel proxy =
                        ReflectiveLitBlockModelTesselationBridge.createBlockStateModelProxy(group.parts());
                org.telsalin.bitsandbalance.common.client.BlockColorRenderContext.setForcedPosLong(pos.asLong());
                try {
                    invoker.render(proxy, group.renderState(), pos, origin);
                } finally {
                    org.telsalin.bitsandbalance.common.client.BlockColorRenderContext.clear();
                }
                rendered = true;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // On a caught failure, this returns whether an earlier group was drawn. The early
            // return skips the latch and the log, so a failing block never marks its family as
            // rendered.
            return rendered;
        } finally {
            NESTED_RENDER_DEPTH.set(previousDepth);
        }
        if (rendered) {
            bitsandbalance$markSectionRendered(state);
            // Logged once, for the first successful emission, with the group count of that block.
            if (SODIUM_RENDERED_LOGGED.compareAndSet(false, true)) {
                SODIUM_LOGGER.info("Sodium enhanced slab hook emitted replacement terrain for block={} pos={} groups={}",
                        state.getBlock(), pos, groups.size());
            }
        }
        return rendered;
    }

    /**
     * Shorthand that supplies no level and BlockPos.ZERO, so only level-free material sources can
     * be found.
     */
    public static boolean collectModelParts(BlockState state, List<Object> parts) {
        return collectModelParts(null, BlockPos.ZERO, state, parts);
    }

    /**
     * Stores an immutable copy of pos because callers may pass a mutable position that they move
     * on. A call with unusable arguments or an unhandled state clears any earlier context, so a
     * stale one is not consumed later.
     */
    public static void rememberCreateModelContext(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        if (level == null || pos == null || state == null || !handles(state)) {
            CREATE_MODEL_CONTEXT.remove();
            return;
        }
        CREATE_MODEL_CONTEXT.set(new CreateModelContext(level, pos.immutable(), state));
    }

    /**
     * The context is removed before any check, so even a failed or mismatched call consumes it.
     * The state must equal the remembered state, and the groups are then built from the remembered
     * level and position.
     */
    public static boolean collectCreateModelParts(BlockState state, List<Object> parts) {
        CreateModelContext context = CREATE_MODEL_CONTEXT.get();
        CREATE_MODEL_CONTEXT.remove();
        if (context == null || state == null || parts == null || !handles(state) || !state.equals(context.state())) {
            return false;
        }

        boolean collected = false;
        // Only the parts are appended; the render state of each group is dropped in this path.
        for (RenderGroup group : bitsandbalance$buildSectionGroups(context.level(), context.pos(), state)) {
            if (group == null || group.parts() == null || group.parts().isEmpty()) {
                continue;
            }
            parts.addAll(group.parts());
            collected = true;
        }
        if (collected) {
            bitsandbalance$markSectionRendered(state);
        }
        return collected;
    }

    /**
     * Appends to the caller's list rather than replacing it. A null pos becomes BlockPos.ZERO,
     * which only changes where stored materials are looked up.
     */
    public static boolean collectModelParts(Object level, BlockPos pos, BlockState state, List<Object> parts) {
        if (state == null || parts == null || !handles(state)) {
            return false;
        }
        List<RenderGroup> groups = bitsandbalance$buildSectionGroups(level, pos == null ? BlockPos.ZERO : pos, state);
        if (groups.isEmpty()) {
            return false;
        }
        boolean collected = false;
        for (RenderGroup group : groups) {
            if (group == null || group.parts() == null || group.parts().isEmpty()) {
                continue;
            }
            parts.addAll(group.parts());
            collected = true;
        }
        if (collected) {
            bitsandbalance$markSectionRendered(state);
        }
        return collected;
    }

    /**
     * Emits each part's quads through FabricRuntimeModelCompat with the caller's cull test. A
     * cullTest that is not a Predicate is replaced with one that culls nothing.
     */
    public static boolean emitFabricRendererQuads(Object emitter,
                                                  Object level,
                                                  BlockPos pos,
                                                  BlockState state,
                                                  Object cullTest) {
        if (emitter == null || pos == null || state == null || !handles(state)) {
            return false;
        }

        List<RenderGroup> groups = bitsandbalance$buildSectionGroups(level, pos, state);
        if (groups.isEmpty()) {
            return false;
        }

        // The cast is unchecked. The predicate is taken to accept whatever objects
        // emitFabricPartQuads passes it.
        java.util.function.Predicate<Object> cullPredicate = cullTest instanceof java.util.function.Predicate<?> predicate
                ? (java.util.function.Predicate<Object>) predicate
                : ignored -> false;
        boolean emitted = false;
        for (RenderGroup group : groups) {
            if (group == null || group.parts() == null || group.parts().isEmpty()) {
                continue;
            }
            for (net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part : group.parts()) {
                if (part == null) {
                    continue;
                }
                // The |= keeps processing every part, so one part that emits nothing does not stop
                // the others, and the result is true if any part emitted.
                emitted |= FabricRuntimeModelCompat.emitFabricPartQuads(part, emitter, cullPredicate);
            }
        }
        return emitted;
    }

    /**
     * Always returns a fresh array of length four, so the quad renderers can index 0 to 3. A null
     * input gives four nulls.
     */
    private static BlockState[] bitsandbalance$copySlots(BlockState[] materialSlots) {
        BlockState[] slabs = new BlockState[4];
        if (materialSlots != null) {
            System.arraycopy(materialSlots, 0, slabs, 0, Math.min(slabs.length, materialSlots.length));
        }
        return slabs;
    }

    /**
     * Convenience form that keeps the side checks on.
     */
    static void renderNested(Object dispatcher,
                             BlockState renderState,
                             BlockPos pos,
                             BlockAndTintGetter level,
                             PoseStack poseStack,
                             VertexConsumer consumer,
                             List<?> parts) {
        renderNested(dispatcher, renderState, pos, level, poseStack, consumer, parts, true);
    }

    /**
     * Hands the parts to VirtualRenderWorldLightBridge with the depth raised. The finally restores
     * the saved depth, so the counter cannot stay raised after a throw.
     */
    static void renderNested(Object dispatcher,
                             BlockState renderState,
                             BlockPos pos,
                             BlockAndTintGetter level,
                             PoseStack poseStack,
                             VertexConsumer consumer,
                             List<?> parts,
                             boolean checkSides) {
        if (dispatcher == null
                || renderState == null
                || pos == null
                || level == null
                || poseStack == null
                || consumer == null
                || parts == null
                || parts.isEmpty()) {
            return;
        }

        int previousDepth = NESTED_RENDER_DEPTH.get();
        NESTED_RENDER_DEPTH.set(previousDepth + 1);
        try {
            VirtualRenderWorldLightBridge.renderBatched(renderState, pos, level, poseStack, consumer, checkSides, parts, 0);
        } finally {
            NESTED_RENDER_DEPTH.set(previousDepth);
        }
    }

    /**
     * Unlike buildMixedGroups, which cuts fixed half-height cuboids, this draws each slab state's
     * own runtime model parts and filters them by face mask.
     */
    private static boolean bitsandbalance$renderMixedTerrain(Object dispatcher,
                                                             BlockAndTintGetter level,
                                                             BlockPos pos,
                                                             BlockState bottomSlab,
                                                             BlockState topSlab,
                                                             PoseStack poseStack,
                                                             VertexConsumer consumer) {
        // Forces the TYPE of each state to the half it occupies and clears WATERLOGGED, so a
        // stored full or top slab in the bottom slot is still drawn as a bottom half.
        bottomSlab = bitsandbalance$horizontalSlabRenderState(bottomSlab, SlabType.BOTTOM);
        topSlab = bitsandbalance$horizontalSlabRenderState(topSlab, SlabType.TOP);
        boolean rendered = false;

        if (bottomSlab != null) {
            List<?> parts = FabricRuntimeModelCompat.collectRuntimeModelParts(bottomSlab, pos);
            if (parts != null && !parts.isEmpty()) {
                int mask = mixedBottomVisibleMask(pos, bottomSlab, topSlab);
                bitsandbalance$renderGroup(dispatcher, level, pos, poseStack, consumer, bottomSlab,
                        FabricRuntimeModelCompat.filterPartList(parts, mask));
                rendered = true;
            }
        }

        if (topSlab != null) {
            List<?> parts = FabricRuntimeModelCompat.collectRuntimeModelParts(topSlab, pos);
            if (parts != null && !parts.isEmpty()) {
                // The top half drops its DOWN face whenever a bottom half exists, whatever that
                // half's height.
                int mask = bottomSlab != null ? bitsandbalance$without(ALL_DIRECTIONS, Direction.DOWN) : ALL_DIRECTIONS;
                bitsandbalance$renderGroup(dispatcher, level, pos, poseStack, consumer, topSlab,
                        FabricRuntimeModelCompat.filterPartList(parts, mask));
                rendered = true;
            }
        }

        return rendered;
    }

    /**
     * Builds the same masked halves as bitsandbalance$buildVerticalSlabGroups but without the
     * full-block shortcut, and draws them through renderNested.
     */
    private static boolean bitsandbalance$renderVerticalSlabTerrain(Object dispatcher,
                                                                   BlockAndTintGetter level,
                                                                   BlockPos pos,
                                                                   BlockState ownerState,
                                                                   BlockState facingSlab,
                                                                   BlockState oppositeSlab,
                                                                   PoseStack poseStack,
                                                                   VertexConsumer consumer) {
        Direction facing = ownerState.getValue(VerticalSlabBlock.FACING);
        List<RenderGroup> groups = new ArrayList<>(2);

        if (facingSlab != null) {
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalSlabBlockEntityRenderer.buildTerrainPart(facingSlab, pos, facing);
            if (part != null) {
                // The two halves hide the pair of faces between them. The facing half drops
                // facing.getOpposite() when an opposite half is drawn, and the opposite half drops
                // facing when a facing slab exists.
                int mask = ownerState.getValue(VerticalSlabBlock.DOUBLE) && oppositeSlab != null
                        ? bitsandbalance$without(ALL_DIRECTIONS, facing.getOpposite()) : ALL_DIRECTIONS;
                groups.add(new RenderGroup(facingSlab, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(part, mask))));
            }
        }

        // The opposite half exists only on DOUBLE states. It is built facing the other way so that
        // it fills the remaining half of the cell.
        if (ownerState.getValue(VerticalSlabBlock.DOUBLE) && oppositeSlab != null) {
            Direction oppositeFacing = facing.getOpposite();
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalSlabBlockEntityRenderer.buildTerrainPart(oppositeSlab, pos, oppositeFacing);
            if (part != null) {
                int mask = facingSlab != null ? bitsandbalance$without(ALL_DIRECTIONS, facing) : ALL_DIRECTIONS;
                groups.add(new RenderGroup(oppositeSlab, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(part, mask))));
            }
        }

        // When both halves share one material, merging turns them into a single group, so
        // renderNested runs once.
        return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer, bitsandbalance$mergeGroups(groups));
    }

    private static boolean bitsandbalance$renderStepTerrain(Object dispatcher,
                                                            BlockAndTintGetter level,
                                                            BlockPos pos,
                                                            BlockState ownerState,
                                                            BlockState slabState,
                                                            PoseStack poseStack,
                                                            VertexConsumer consumer) {
        // TOP picks the upper or lower half of the cell for the quadrant, and the slab state is
        // set to the matching TYPE before the part is built.
        boolean top = ownerState.getValue(StepBlock.TOP);
        BlockState renderSlab = bitsandbalance$stepRenderState(slabState, top);
        net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part = StepBlockEntityRenderer.buildQuadrantPart(
                renderSlab,
                pos,
                ownerState.getValue(StepBlock.FACING),
                top);
        if (part == null) {
            return false;
        }
        return bitsandbalance$renderGroup(dispatcher, level, pos, poseStack, consumer, renderSlab,
                FabricRuntimeModelCompat.singletonPartList(part));
    }

    private static boolean bitsandbalance$renderVerticalStepTerrain(Object dispatcher,
                                                                    BlockAndTintGetter level,
                                                                    BlockPos pos,
                                                                    BlockState ownerState,
                                                                    BlockState slabState,
                                                                    PoseStack poseStack,
                                                                    VertexConsumer consumer) {
        // Vertical steps pass the slab state unchanged; no TYPE or WATERLOGGED normalization is
        // applied.
        net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part = VerticalStepBlockEntityRenderer.buildQuadrantPart(
                slabState,
                pos,
                ownerState.getValue(VerticalStepBlock.FACING),
                ownerState.getValue(VerticalStepBlock.SIDE));
        if (part == null) {
            return false;
        }
        return bitsandbalance$renderGroup(dispatcher, level, pos, poseStack, consumer, slabState,
                FabricRuntimeModelCompat.singletonPartList(part));
    }

    /**
     * Draws through renderNested the same masked parts that bitsandbalance$buildQuadStepGroups
     * builds.
     */
    private static boolean bitsandbalance$renderQuadStepTerrain(Object dispatcher,
                                                                BlockAndTintGetter level,
                                                                BlockPos pos,
                                                                BlockState ownerState,
                                                                BlockState[] slabs,
                                                                PoseStack poseStack,
                                                                VertexConsumer consumer) {
        // When SlabFamilyModelSourceSelector reports the four slabs as one complete family, a
        // single full cube of the returned state replaces the four quadrants.
        BlockState fullBlockState = SlabFamilyModelSourceSelector.fullBlockRenderStateForCompleteFamily(slabs);
        if (fullBlockState != null) {
            return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer,
                    bitsandbalance$buildFullBlockGroups(pos, fullBlockState));
        }
        Direction.Axis axis = ownerState.getValue(QuadStepBlock.AXIS);
        // The LinkedHashMap groups quadrants by material in the order first seen, so equal slabs
        // share one group and one nested render.
        Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> groups = new LinkedHashMap<>(8);

        for (int i = 0; i < 4; i++) {
            BlockState slab = slabs[i];
            if (slab == null) {
                continue;
            }

            // The slot index alone decides the quadrant: 1 and 3 face SOUTH on axis Z or EAST on
            // axis X, and 2 and 3 are the top row.
            boolean positive = i == 1 || i == 3;
            Direction facing = axis == Direction.Axis.Z
                    ? (positive ? Direction.SOUTH : Direction.NORTH)
                    : (positive ? Direction.EAST : Direction.WEST);
            boolean top = i >= 2;
            int mask = bitsandbalance$quadStepVisibleMask(axis, i, slabs);
            bitsandbalance$addStepParts(groups, pos, slab, facing, top, mask);
        }

        return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer, bitsandbalance$toRenderGroups(groups));
    }

    private static boolean bitsandbalance$renderQuadVerticalStepTerrain(Object dispatcher,
                                                                        BlockAndTintGetter level,
                                                                        BlockPos pos,
                                                                        BlockState[] slabs,
                                                                        PoseStack poseStack,
                                                                        VertexConsumer consumer) {
        BlockState fullBlockState = SlabFamilyModelSourceSelector.fullBlockRenderStateForCompleteFamily(slabs);
        if (fullBlockState != null) {
            return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer,
                    bitsandbalance$buildFullBlockGroups(pos, fullBlockState));
        }
        Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> groups = new LinkedHashMap<>(8);

        for (int i = 0; i < 4; i++) {
            BlockState slab = slabs[i];
            if (slab == null) {
                continue;
            }

            // Index 2 or 3 gives SOUTH, and index 1 or 3 gives EAST; slot 3 is therefore the
            // south-east quarter.
            Direction facing = i == 2 || i == 3 ? Direction.SOUTH : Direction.NORTH;
            Direction side = i == 1 || i == 3 ? Direction.EAST : Direction.WEST;
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalStepBlockEntityRenderer.buildQuadrantPart(slab, pos, facing, side);
            if (part == null) {
                continue;
            }

            int mask = bitsandbalance$quadVerticalStepVisibleMask(i, slabs);
            // Any non-null neighbour hides the shared face, and parts of equal slabs are collected
            // under one key.
            groups.computeIfAbsent(slab, ignored -> new ArrayList<>(4))
                    .add(FabricRuntimeModelCompat.filterDirections(part, mask));
        }

        return bitsandbalance$renderGroups(dispatcher, level, pos, poseStack, consumer, bitsandbalance$toRenderGroups(groups));
    }

    /**
     * Cuts each half as an exact cuboid from the fixed boxes above, with the same face masks as
     * the runtime-model path.
     */
    private static List<RenderGroup> bitsandbalance$buildMixedGroups(BlockPos pos, BlockState bottomSlab, BlockState topSlab) {
        bottomSlab = bitsandbalance$horizontalSlabRenderState(bottomSlab, SlabType.BOTTOM);
        topSlab = bitsandbalance$horizontalSlabRenderState(topSlab, SlabType.TOP);
        ArrayList<RenderGroup> groups = new ArrayList<>(2);
        if (bottomSlab != null) {
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    bitsandbalance$buildCellPart(bottomSlab, pos, MIXED_BOTTOM_FROM, MIXED_BOTTOM_TO);
            if (part != null) {
                int mask = mixedBottomVisibleMask(pos, bottomSlab, topSlab);
                groups.add(new RenderGroup(bottomSlab, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(part, mask))));
            }
        }
        if (topSlab != null) {
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    bitsandbalance$buildCellPart(topSlab, pos, MIXED_TOP_FROM, MIXED_TOP_TO);
            if (part != null) {
                int mask = bottomSlab != null ? bitsandbalance$without(ALL_DIRECTIONS, Direction.DOWN) : ALL_DIRECTIONS;
                groups.add(new RenderGroup(topSlab, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(part, mask))));
            }
        }
        return bitsandbalance$mergeGroups(groups);
    }

    /**
     * The bottom half hides its UP face only when both halves exist and the bottom model is at
     * least about 8 units tall. 7.999 allows for float rounding. Example: a source model 8 units
     * high hides UP, while one 6 units high keeps it, so the gap below the top half is closed.
     */
    static int mixedBottomVisibleMask(BlockPos pos, BlockState bottomSlab, BlockState topSlab) {
        if (topSlab == null || bottomSlab == null) {
            return ALL_DIRECTIONS;
        }
        return FabricRuntimeModelCompat.sourceModelHeight(bottomSlab, pos) >= 7.999F
                ? bitsandbalance$without(ALL_DIRECTIONS, Direction.UP)
                : ALL_DIRECTIONS;
    }

    /**
     * Null when the compat builder returns something that is not a BlockStateModelPart.
     */
    private static net.minecraft.client.renderer.block.dispatch.BlockStateModelPart bitsandbalance$buildCellPart(
            BlockState slabState,
            BlockPos pos,
            org.joml.Vector3fc from,
            org.joml.Vector3fc to) {
        Object part = FabricRuntimeModelCompat.buildCuboidPart(slabState, pos, from, to);
        return part instanceof net.minecraft.client.renderer.block.dispatch.BlockStateModelPart blockStateModelPart
                ? blockStateModelPart
                : null;
    }

    /**
     * One cube spanning 0 to 16 on every axis with all faces. If the builder fails, an empty list
     * is returned, so the caller's groups are empty.
     */
    private static List<RenderGroup> bitsandbalance$buildFullBlockGroups(BlockPos pos, BlockState fullBlockState) {
        Object part = FabricRuntimeModelCompat.buildExactCuboidPart(
                fullBlockState,
                pos,
                new Vector3f(0.0F, 0.0F, 0.0F),
                new Vector3f(16.0F, 16.0F, 16.0F),
                ALL_DIRECTIONS);
        return part instanceof net.minecraft.client.renderer.block.dispatch.BlockStateModelPart blockStateModelPart
                ? List.of(new RenderGroup(fullBlockState,
                FabricRuntimeModelCompat.singletonPartList(blockStateModelPart)))
                : List.of();
    }

    /**
     * A DOUBLE state whose two halves form a complete family becomes one full cube. Otherwise each
     * half hides the face toward the other. Example: FACING north with both halves present: the
     * north half drops SOUTH and the south half drops NORTH.
     */
    private static List<RenderGroup> bitsandbalance$buildVerticalSlabGroups(BlockPos pos,
                                                                           BlockState ownerState,
                                                                           BlockState facingSlab,
                                                                           BlockState oppositeSlab) {
        if (ownerState.getValue(VerticalSlabBlock.DOUBLE)) {
            BlockState fullBlockState = SlabFamilyModelSourceSelector.fullBlockRenderStateForCompleteFamily(
                    facingSlab,
                    oppositeSlab);
            if (fullBlockState != null) {
                return bitsandbalance$buildFullBlockGroups(pos, fullBlockState);
            }
        }
        Direction facing = ownerState.getValue(VerticalSlabBlock.FACING);
        ArrayList<RenderGroup> groups = new ArrayList<>(2);
        if (facingSlab != null) {
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalSlabBlockEntityRenderer.buildTerrainPart(facingSlab, pos, facing);
            if (part != null) {
                int mask = ownerState.getValue(VerticalSlabBlock.DOUBLE) && oppositeSlab != null
                        ? bitsandbalance$without(ALL_DIRECTIONS, facing.getOpposite()) : ALL_DIRECTIONS;
                groups.add(new RenderGroup(facingSlab, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(part, mask))));
            }
        }
        if (ownerState.getValue(VerticalSlabBlock.DOUBLE) && oppositeSlab != null) {
            Direction oppositeFacing = facing.getOpposite();
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalSlabBlockEntityRenderer.buildTerrainPart(oppositeSlab, pos, oppositeFacing);
            if (part != null) {
                int mask = facingSlab != null ? bitsandbalance$without(ALL_DIRECTIONS, facing) : ALL_DIRECTIONS;
                groups.add(new RenderGroup(oppositeSlab, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(part, mask))));
            }
        }
        return bitsandbalance$mergeGroups(groups);
    }

    /**
     * Builds the single quadrant from the owner's FACING and TOP. A null part gives an empty list,
     * which callers treat as nothing to draw.
     */
    private static List<RenderGroup> bitsandbalance$buildStepGroups(BlockPos pos, BlockState ownerState, BlockState slabState) {
        boolean top = ownerState.getValue(StepBlock.TOP);
        BlockState renderSlab = bitsandbalance$stepRenderState(slabState, top);
        net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part = StepBlockEntityRenderer.buildQuadrantPart(
                renderSlab,
                pos,
                ownerState.getValue(StepBlock.FACING),
                top);
        return part == null ? List.of() : List.of(new RenderGroup(renderSlab, FabricRuntimeModelCompat.singletonPartList(part)));
    }

    /**
     * Shape comes from the owner's FACING and SIDE, and the material state is used as given.
     */
    private static List<RenderGroup> bitsandbalance$buildVerticalStepGroups(BlockPos pos, BlockState ownerState, BlockState slabState) {
        net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part = VerticalStepBlockEntityRenderer.buildQuadrantPart(
                slabState,
                pos,
                ownerState.getValue(VerticalStepBlock.FACING),
                ownerState.getValue(VerticalStepBlock.SIDE));
        return part == null ? List.of() : List.of(new RenderGroup(slabState, FabricRuntimeModelCompat.singletonPartList(part)));
    }

    /**
     * Position-independent twin of bitsandbalance$renderQuadStepTerrain that returns groups
     * instead of drawing them.
     */
    private static List<RenderGroup> bitsandbalance$buildQuadStepGroups(BlockPos pos, BlockState ownerState, BlockState[] slabs) {
        BlockState fullBlockState = SlabFamilyModelSourceSelector.fullBlockRenderStateForCompleteFamily(slabs);
        if (fullBlockState != null) {
            return bitsandbalance$buildFullBlockGroups(pos, fullBlockState);
        }
        Direction.Axis axis = ownerState.getValue(QuadStepBlock.AXIS);
        Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> groups = new LinkedHashMap<>(8);

        for (int i = 0; i < 4; i++) {
            BlockState slab = slabs[i];
            if (slab == null) {
                continue;
            }

            boolean positive = i == 1 || i == 3;
            Direction facing = axis == Direction.Axis.Z
                    ? (positive ? Direction.SOUTH : Direction.NORTH)
                    : (positive ? Direction.EAST : Direction.WEST);
            boolean top = i >= 2;
            int mask = bitsandbalance$quadStepVisibleMask(axis, i, slabs);
            bitsandbalance$addStepParts(groups, pos, slab, facing, top, mask);
        }

        return bitsandbalance$toRenderGroups(groups);
    }

    /**
     * A quadrant that is joined to the quadrant above or below it (that vertical face is masked
     * off) and still has visible side faces is split in two. The body keeps only its up and down
     * faces from the slab state, and the sides are cut from a vertical-prism state of the same
     * family. Otherwise the single quadrant is added with the whole mask.
     */
    private static void bitsandbalance$addStepParts(Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> groups,
                                                    BlockPos pos,
                                                    BlockState slabState,
                                                    Direction facing,
                                                    boolean top,
                                                    int visibleMask) {
        BlockState renderSlab = bitsandbalance$stepRenderState(slabState, top);
        if (bitsandbalance$hasJoinedVerticalNeighbor(top, visibleMask)
                && (visibleMask & HORIZONTAL_DIRECTIONS) != 0) {
            // Clearing the horizontal bits leaves at most UP and DOWN. When the joined face was
            // the only vertical one left visible, bodyMask is zero and no body part is added.
            int bodyMask = visibleMask & ~HORIZONTAL_DIRECTIONS;
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart bodyPart =
                    StepBlockEntityRenderer.buildQuadrantPart(renderSlab, pos, facing, top);
            if (bodyPart != null && bodyMask != 0) {
                groups.computeIfAbsent(renderSlab, ignored -> new ArrayList<>(4))
                        .add(FabricRuntimeModelCompat.filterDirections(bodyPart, bodyMask));
            }

            // Without a prism state for this slab, the side faces fall back to the slab state
            // itself.
            BlockState sideState = bitsandbalance$fullBlockStateForSlab(renderSlab);
            if (sideState == null) {
                sideState = renderSlab;
            }
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart sidePart =
                    bitsandbalance$buildJoinedStepSidePart(sideState, renderSlab, pos, facing, top, visibleMask & HORIZONTAL_DIRECTIONS);
            if (sidePart != null) {
                groups.computeIfAbsent(sideState, ignored -> new ArrayList<>(4)).add(sidePart);
            }
            return;
        }

        net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                StepBlockEntityRenderer.buildQuadrantPart(renderSlab, pos, facing, top);
        if (part != null) {
            groups.computeIfAbsent(renderSlab, ignored -> new ArrayList<>(4))
                    .add(FabricRuntimeModelCompat.filterDirections(part, visibleMask));
        }
    }

    /**
     * Builds only the side faces of a step quadrant as an exact cuboid. The bottom row spans y 0
     * to 8. The top row spans from 8 to 8 plus the source model height, capped at 16. Example: a
     * height of 8 gives 8 to 16, and a height of 10 gives 18, which is capped to 16. A zero mask
     * returns null.
     */
    private static net.minecraft.client.renderer.block.dispatch.BlockStateModelPart bitsandbalance$buildJoinedStepSidePart(
            BlockState sideState,
            BlockState sourceState,
            BlockPos pos,
            Direction facing,
            boolean top,
            int visibleMask) {
        if (visibleMask == 0) {
            return null;
        }

        float yMin = top ? 8.0F : 0.0F;
        float yMax = top ? Math.min(16.0F, 8.0F + FabricRuntimeModelCompat.sourceModelHeight(sourceState, pos)) : 8.0F;
        Object part = FabricRuntimeModelCompat.buildExactCuboidPart(
                sideState,
                pos,
                bitsandbalance$stepFrom(facing, yMin),
                bitsandbalance$stepTo(facing, yMax),
                visibleMask);
        return part instanceof net.minecraft.client.renderer.block.dispatch.BlockStateModelPart blockStateModelPart
                ? blockStateModelPart
                : null;
    }

    /**
     * Maps the boolean row to a TYPE: true is TOP and false is BOTTOM.
     */
    private static BlockState bitsandbalance$stepRenderState(BlockState slabState, boolean top) {
        return bitsandbalance$horizontalSlabRenderState(slabState, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    /**
     * States without the TYPE or WATERLOGGED property pass through unchanged, and null stays null.
     * Clearing WATERLOGGED keeps any fluid of a stored state out of the cut model.
     */
    private static BlockState bitsandbalance$horizontalSlabRenderState(BlockState slabState, SlabType half) {
        if (slabState != null && slabState.hasProperty(SlabBlock.TYPE)) {
            slabState = slabState.setValue(SlabBlock.TYPE, half);
        }
        if (slabState != null && slabState.hasProperty(SlabBlock.WATERLOGGED)) {
            slabState = slabState.setValue(SlabBlock.WATERLOGGED, false);
        }
        return slabState;
    }

    /**
     * A top quadrant is joined when its DOWN bit is cleared, and a bottom one when its UP bit is
     * cleared, which is the face bitsandbalance$quadStepVisibleMask removes for an equal vertical
     * neighbour.
     */
    private static boolean bitsandbalance$hasJoinedVerticalNeighbor(boolean top, int visibleMask) {
        Direction hidden = top ? Direction.DOWN : Direction.UP;
        return (visibleMask & (1 << hidden.ordinal())) == 0;
    }

    private static BlockState bitsandbalance$fullBlockStateForSlab(BlockState slabState) {
        return SlabFamilyModelSourceSelector.verticalPrismRenderState(slabState);
    }

    /**
     * Corner boxes in model units: SOUTH covers z 8 to 16, EAST covers x 8 to 16, NORTH covers z 0
     * to 8, and WEST and any vertical facing cover x 0 to 8. The other two axes span the full 0 to
     * 16 except y, which is passed in.
     */
    private static org.joml.Vector3fc bitsandbalance$stepFrom(Direction facing, float yMin) {
        return switch (facing) {
            case SOUTH -> new Vector3f(0.0F, yMin, 8.0F);
            case EAST -> new Vector3f(8.0F, yMin, 0.0F);
            default -> new Vector3f(0.0F, yMin, 0.0F);
        };
    }

    private static org.joml.Vector3fc bitsandbalance$stepTo(Direction facing, float yMax) {
        return switch (facing) {
            case SOUTH, EAST -> new Vector3f(16.0F, yMax, 16.0F);
            case NORTH -> new Vector3f(16.0F, yMax, 8.0F);
            default -> new Vector3f(8.0F, yMax, 16.0F);
        };
    }

    /**
     * Position-independent twin of bitsandbalance$renderQuadVerticalStepTerrain.
     */
    private static List<RenderGroup> bitsandbalance$buildQuadVerticalStepGroups(BlockPos pos, BlockState[] slabs) {
        BlockState fullBlockState = SlabFamilyModelSourceSelector.fullBlockRenderStateForCompleteFamily(slabs);
        if (fullBlockState != null) {
            return bitsandbalance$buildFullBlockGroups(pos, fullBlockState);
        }
        Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> groups = new LinkedHashMap<>(4);

        for (int i = 0; i < 4; i++) {
            BlockState slab = slabs[i];
            if (slab == null) {
                continue;
            }

            Direction facing = i == 2 || i == 3 ? Direction.SOUTH : Direction.NORTH;
            Direction side = i == 1 || i == 3 ? Direction.EAST : Direction.WEST;
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalStepBlockEntityRenderer.buildQuadrantPart(slab, pos, facing, side);
            if (part == null) {
                continue;
            }

            int mask = bitsandbalance$quadVerticalStepVisibleMask(i, slabs);
            groups.computeIfAbsent(slab, ignored -> new ArrayList<>(4))
                    .add(FabricRuntimeModelCompat.filterDirections(part, mask));
        }

        return bitsandbalance$toRenderGroups(groups);
    }

    /**
     * Draws each group with a render state and parts. The result is true if at least one group was
     * sent to renderNested.
     */
    private static boolean bitsandbalance$renderGroups(Object dispatcher,
                                                       BlockAndTintGetter level,
                                                       BlockPos pos,
                                                       PoseStack poseStack,
                                                       VertexConsumer consumer,
                                                       List<RenderGroup> groups) {
        boolean rendered = false;
        for (RenderGroup group : groups) {
            if (group == null || group.renderState() == null || group.parts().isEmpty()) {
                continue;
            }
            bitsandbalance$renderGroup(dispatcher, level, pos, poseStack, consumer, group.renderState(), group.parts());
            rendered = true;
        }
        return rendered;
    }

    /**
     * Returns true as soon as the parts are non-empty and handed on. It does not report whether
     * renderNested drew anything, since that method returns early on null arguments.
     */
    private static boolean bitsandbalance$renderGroup(Object dispatcher,
                                                      BlockAndTintGetter level,
                                                      BlockPos pos,
                                                      PoseStack poseStack,
                                                      VertexConsumer consumer,
                                                      BlockState renderState,
                                                      List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart> parts) {
        if (parts == null || parts.isEmpty()) {
            return false;
        }
        org.telsalin.bitsandbalance.common.client.BlockColorRenderContext.setForcedPosLong(pos.asLong());
        try {
            renderNested(dispatcher, renderState, pos, level, poseStack, consumer, parts, true);
        } finally {
            org.telsalin.bitsandbalance.common.client.BlockColorRenderContext.clear();
        }
        return true;
    }

    /**
     * Wraps each list through FabricRuntimeModelCompat.partList and keeps the map's iteration
     * order, which for the LinkedHashMaps here is the order first seen.
     */
    private static List<RenderGroup> bitsandbalance$toRenderGroups(Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> groups) {
        if (groups.isEmpty()) {
            return List.of();
        }

        ArrayList<RenderGroup> renderGroups = new ArrayList<>(groups.size());
        for (Map.Entry<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> entry : groups.entrySet()) {
            renderGroups.add(new RenderGroup(entry.getKey(), FabricRuntimeModelCompat.partList(entry.getValue())));
        }
        return renderGroups;
    }

    /**
     * A single group is returned as is (the caller's list) when usable, and as an empty list
     * otherwise. Two or more groups are merged by equal render state, so halves of one material
     * become one group with all their parts.
     */
    private static List<RenderGroup> bitsandbalance$mergeGroups(List<RenderGroup> groups) {
        if (groups.isEmpty()) {
            return List.of();
        }
        if (groups.size() == 1) {
            RenderGroup group = groups.getFirst();
            return group == null || group.renderState() == null || group.parts() == null || group.parts().isEmpty()
                    ? List.of()
                    : groups;
        }

        Map<BlockState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart>> merged =
                new LinkedHashMap<>(groups.size());
        for (RenderGroup group : groups) {
            if (group == null || group.renderState() == null || group.parts() == null) {
                continue;
            }
            merged.computeIfAbsent(group.renderState(), ignored -> new ArrayList<>()).addAll(group.parts());
        }
        return bitsandbalance$toRenderGroups(merged);
    }

    /**
     * The lock is not held while building, so concurrent callers for a new state may each build,
     * and the later put replaces the earlier. Each caller gets its own built list.
     */
    private static List<RenderGroup> bitsandbalance$getOrBuildFixedGroups(BlockState ownerState) {
        synchronized (FIXED_TERRAIN_CACHE_LOCK) {
            List<RenderGroup> cached = FIXED_TERRAIN_CACHE.get(ownerState);
            if (cached != null) {
                return cached;
            }
        }

        List<RenderGroup> built = bitsandbalance$buildFixedGroups(ownerState);
        synchronized (FIXED_TERRAIN_CACHE_LOCK) {
            FIXED_TERRAIN_CACHE.put(ownerState, built);
        }
        return built;
    }

    /**
     * Builds from the fixed block's declared source at BlockPos.ZERO, because the result is cached
     * per state and must not depend on position. Unknown types give an empty list.
     */
    private static List<RenderGroup> bitsandbalance$buildFixedGroups(BlockState ownerState) {
        if (ownerState.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedStepBlock fixedStep) {
            boolean top = ownerState.getValue(StepBlock.TOP);
            BlockState slabState = bitsandbalance$stepRenderState(fixedStep.getSourceSlab().defaultBlockState(), top);
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    StepBlockEntityRenderer.buildQuadrantPart(slabState, BlockPos.ZERO, ownerState.getValue(StepBlock.FACING), top);
            return part == null ? List.of() : List.of(new RenderGroup(slabState, FabricRuntimeModelCompat.singletonPartList(part)));
        }

        if (ownerState.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock fixedVerticalStep) {
            // The source vertical slab is mapped back to its horizontal slab when the registry
            // knows one; otherwise the vertical slab's default state is used.
            BlockState slabState = bitsandbalance$resolveVerticalStepSourceState(
                    fixedVerticalStep.getSourceVerticalSlab());
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart part =
                    VerticalStepBlockEntityRenderer.buildQuadrantPart(
                            slabState,
                            BlockPos.ZERO,
                            ownerState.getValue(VerticalStepBlock.FACING),
                            ownerState.getValue(VerticalStepBlock.SIDE));
            return part == null ? List.of() : List.of(new RenderGroup(slabState, FabricRuntimeModelCompat.singletonPartList(part)));
        }

        if (ownerState.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock fixedVerticalSlab) {
            BlockState slabState = fixedVerticalSlab.getSourceSlab().defaultBlockState();
            Direction facing = ownerState.getValue(VerticalSlabBlock.FACING);
            ArrayList<RenderGroup> groups = new ArrayList<>(2);
            net.minecraft.client.renderer.block.dispatch.BlockStateModelPart facingPart =
                    VerticalSlabBlockEntityRenderer.buildTerrainPart(slabState, BlockPos.ZERO, facing);
            if (facingPart != null) {
                // Both halves of a fixed DOUBLE use the same slab state, so mergeGroups always
                // folds them into one group of two parts.
                int mask = ownerState.getValue(VerticalSlabBlock.DOUBLE)
                        ? bitsandbalance$without(ALL_DIRECTIONS, facing.getOpposite())
                        : ALL_DIRECTIONS;
                groups.add(new RenderGroup(slabState, FabricRuntimeModelCompat.singletonPartList(
                        FabricRuntimeModelCompat.filterDirections(facingPart, mask))));
            }
            if (ownerState.getValue(VerticalSlabBlock.DOUBLE)) {
                net.minecraft.client.renderer.block.dispatch.BlockStateModelPart oppositePart =
                        VerticalSlabBlockEntityRenderer.buildTerrainPart(slabState, BlockPos.ZERO, facing.getOpposite());
                if (oppositePart != null) {
                    groups.add(new RenderGroup(slabState, FabricRuntimeModelCompat.singletonPartList(
                            FabricRuntimeModelCompat.filterDirections(
                                    oppositePart,
                                    bitsandbalance$without(ALL_DIRECTIONS, facing)))));
                }
            }
            return bitsandbalance$mergeGroups(groups);
        }

        return List.of();
    }

    /**
     * The expected source comes from the fixed block or from StepDynamicRegistry. When neither
     * yields one, the candidate is kept as is, null included.
     */
    private static BlockState bitsandbalance$resolveStepSourceState(BlockState candidate, BlockState ownerState) {
        BlockState inferred = null;
        if (ownerState != null) {
            if (ownerState.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedStepBlock fixed) {
                inferred = fixed.getSourceSlab().defaultBlockState();
            } else {
                net.minecraft.world.level.block.Block sourceSlab =
                        org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry.getSlabForStep(ownerState.getBlock());
                if (sourceSlab != null) {
                    inferred = sourceSlab.defaultBlockState();
                }
            }
        }

        return bitsandbalance$preferInferredSource(candidate, inferred);
    }

    /**
     * Same resolution for vertical steps, except that the inferred source is the vertical slab's
     * horizontal source found through the Block overload.
     */
    private static BlockState bitsandbalance$resolveVerticalStepSourceState(BlockState candidate, BlockState ownerState) {
        BlockState inferred = null;
        if (ownerState != null) {
            net.minecraft.world.level.block.Block sourceVerticalSlab = null;
            if (ownerState.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock fixed) {
                sourceVerticalSlab = fixed.getSourceVerticalSlab();
            } else {
                sourceVerticalSlab =
                        org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(
                                ownerState.getBlock());
            }

            if (sourceVerticalSlab != null) {
                inferred = bitsandbalance$resolveVerticalStepSourceState(sourceVerticalSlab);
            }
        }

        return bitsandbalance$preferInferredSource(candidate, inferred);
    }

    /**
     * For vertical slabs, the expected source comes from the fixed block or from
     * VerticalSlabDynamicRegistry.
     */
    private static BlockState bitsandbalance$resolveVerticalSlabSourceState(BlockState candidate, BlockState ownerState) {
        BlockState inferred = null;
        if (ownerState != null) {
            if (ownerState.getBlock() instanceof org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock fixed) {
                inferred = fixed.getSourceSlab().defaultBlockState();
            } else {
                net.minecraft.world.level.block.Block sourceSlab =
                        org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry.getSlabForVertical(
                                ownerState.getBlock());
                if (sourceSlab != null) {
                    inferred = sourceSlab.defaultBlockState();
                }
            }
        }

        return bitsandbalance$preferInferredSource(candidate, inferred);
    }

    /**
     * Keeps the candidate when it is the same block as the inferred source, so its properties
     * survive. Example: a candidate slab A with TYPE top is kept when slab A is inferred, but
     * becomes slab B's default state when slab B is inferred. With nothing inferred, the candidate
     * is returned unchanged.
     */
    private static BlockState bitsandbalance$preferInferredSource(BlockState candidate, BlockState inferred) {
        if (inferred == null) {
            return candidate;
        }
        if (candidate != null && candidate.getBlock() == inferred.getBlock()) {
            return candidate;
        }
        return inferred;
    }

    /**
     * Returns the default state of the horizontal slab behind a vertical slab, or of the vertical
     * slab itself when the registry has no mapping.
     */
    private static BlockState bitsandbalance$resolveVerticalStepSourceState(net.minecraft.world.level.block.Block sourceVerticalSlab) {
        net.minecraft.world.level.block.Block sourceSlab =
                org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry.getSlabForVertical(sourceVerticalSlab);
        return (sourceSlab != null ? sourceSlab : sourceVerticalSlab).defaultBlockState();
    }

    /**
     * Hides faces shared with an equal neighbour. Example: on axis Z, index 3 (top row, positive
     * side) pairs horizontally with index 2 and drops NORTH if they are equal. It pairs vertically
     * with index 1 and drops DOWN if they are equal. Slabs of a different material keep both
     * faces.
     */
    private static int bitsandbalance$quadStepVisibleMask(Direction.Axis axis, int index, BlockState[] slabs) {
        int mask = ALL_DIRECTIONS;
        boolean positive = index == 1 || index == 3;
        boolean top = index >= 2;

        // Flips the positive bit within the same row: top 3 to 2, top 2 to 3, bottom 1 to 0,
        // bottom 0 to 1.
        int horizontalNeighbor = top
                ? (positive ? 2 : 3)
                : (positive ? 0 : 1);
        if (bitsandbalance$sameRenderMaterial(slabs[index], slabs[horizontalNeighbor])) {
            Direction internal = axis == Direction.Axis.Z
                    ? (positive ? Direction.NORTH : Direction.SOUTH)
                    : (positive ? Direction.WEST : Direction.EAST);
            mask = bitsandbalance$without(mask, internal);
        }

        // Moves two slots to the other row: 2 to 0, 3 to 1, 0 to 2, 1 to 3.
        int verticalNeighbor = top ? index - 2 : index + 2;
        if (bitsandbalance$sameRenderMaterial(slabs[index], slabs[verticalNeighbor])) {
            mask = bitsandbalance$without(mask, top ? Direction.DOWN : Direction.UP);
        }

        return mask;
    }

    /**
     * Unlike the quad step mask, any non-null neighbour hides the shared face, whatever its
     * material. Example: index 0 (north-west) drops EAST if slot 1 is set and SOUTH if slot 2 is
     * set.
     */
    private static int bitsandbalance$quadVerticalStepVisibleMask(int index, BlockState[] slabs) {
        int mask = ALL_DIRECTIONS;

        int eastWestNeighbor = index == 0 || index == 2 ? index + 1 : index - 1;
        if (slabs[eastWestNeighbor] != null) {
            mask = bitsandbalance$without(mask, index == 0 || index == 2 ? Direction.EAST : Direction.WEST);
        }

        int northSouthNeighbor = index == 0 || index == 1 ? index + 2 : index - 2;
        if (slabs[northSouthNeighbor] != null) {
            mask = bitsandbalance$without(mask, index == 0 || index == 1 ? Direction.SOUTH : Direction.NORTH);
        }

        return mask;
    }

    /**
     * Clears the bit 1 << ordinal. Example: UP has ordinal 1, so bit 2 is removed. Clearing a bit
     * that is already clear leaves the mask unchanged.
     */
    private static int bitsandbalance$without(int mask, Direction direction) {
        return mask & ~(1 << direction.ordinal());
    }

    /**
     * Needs exact BlockState equality; two states of the same block with different properties
     * count as different materials. A null first slot is never equal.
     */
    private static boolean bitsandbalance$sameRenderMaterial(BlockState first, BlockState second) {
        return first != null && first.equals(second);
    }

    /**
     * Skips null entries; a null array gives 0, which means no faces.
     */
    private static int bitsandbalance$directionMask(Direction... directions) {
        int mask = 0;
        if (directions == null) {
            return mask;
        }
        for (Direction direction : directions) {
            if (direction != null) {
                mask |= 1 << direction.ordinal();
            }
        }
        return mask;
    }

    /**
     * An access-ordered LinkedHashMap whose removeEldestEntry drops the least recently used entry
     * as soon as a put takes the size above the limit. Example: with a limit of 8192, the put that
     * would make 8193 entries evicts one.
     */
    private static <K, V> Map<K, V> bitsandbalance$createBoundedCache(int limit) {
        return new LinkedHashMap<>(limit, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > limit;
            }
        };
    }

    /**
     * The state that goes to the renderer together with the parts cut from it. The groups built
     * here pair parts with the material state they were cut from, or with the prism or full-block
     * state used for them.
     */
    private record RenderGroup(BlockState renderState, List<net.minecraft.client.renderer.block.dispatch.BlockStateModelPart> parts) {
    }

    /**
     * Supplied by the caller of renderSodium. It is called once per non-empty group with that
     * group's proxy model, render state, the block position and the origin.
     */
    @FunctionalInterface
    public interface SodiumRenderInvoker {
        void render(net.minecraft.client.renderer.block.dispatch.BlockStateModel model,
                    BlockState renderState,
                    BlockPos pos,
                    BlockPos origin);
    }

    /**
     * What rememberCreateModelContext stores for collectCreateModelParts. pos is already immutable
     * when stored.
     */
    private record CreateModelContext(BlockAndTintGetter level, BlockPos pos, BlockState state) {
    }

}
