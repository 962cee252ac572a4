/*
 * Wraps a block model so that, when enhanced slabs are enabled, a block holding stored slab states
 * is drawn through the Fabric render context using each stored block's own model, cut into slab,
 * step or vertical pieces. emitBlockQuads asks the delegate storage model for render data and
 * picks an emit routine by kind. Each routine turns stored slot states into a template part state
 * plus a face mask that hides faces shared with an identical neighbouring piece. emitPart then
 * fetches the stored block's model, wraps it once per model type in a weakly keyed cache, and
 * emits quads filtered by that mask and by the current render pass. If nothing is emitted, or the
 * input is incomplete, the original model is drawn instead, while NeoForge quad, model-data,
 * render-type and particle queries go straight to the delegate.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabBlockBakedModel;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabFabricRenderUtil;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/**
 * Two render paths share one instance: the Fabric emitBlockQuads path builds geometry from stored
 * slots, and the NeoForge overrides defer entirely to the delegate.
 */
public final class NeoForgeSodiumEnhancedSlabStorageBakedModel extends BakedModelWrapper<BakedModel> implements IDynamicBakedModel, FabricBakedModel {
    /**
     * One bit per Direction ordinal; with the six directions this is 63 (binary 111111), the mask
     * meaning every face is visible.
     */
    private static final int ALL_DIRECTIONS = directionMask(Direction.values());

    private final NeoForgeEnhancedSlabStorageBakedModel delegate;
    private final NeoForgeEnhancedSlabStorageBakedModel.Kind kind;
    /**
     * Maps a stored block's model to its per-type part wrappers. WeakHashMap lets an entry go once
     * its source model is no longer strongly referenced, and partModel also locks this map so its
     * two nested computeIfAbsent calls act as one step.
     */
    private final Map<BakedModel, EnumMap<EnhancedSlabItemSupport.ModelType, BakedModel>> partModelCache = Collections.synchronizedMap(new WeakHashMap<>());

    private NeoForgeSodiumEnhancedSlabStorageBakedModel(BakedModel originalModel, NeoForgeEnhancedSlabStorageBakedModel.Kind kind) {
        super(originalModel);
        // wrap must return a NeoForgeEnhancedSlabStorageBakedModel for these non-null arguments,
        // or this cast throws while the wrapper is being built.
        this.delegate = (NeoForgeEnhancedSlabStorageBakedModel) NeoForgeEnhancedSlabStorageBakedModel.wrap(originalModel, kind);
        this.kind = kind;
    }

    /**
     * Returns the model unchanged when either argument is null, so callers can pass every model
     * through without checking first.
     */
    public static BakedModel wrap(BakedModel originalModel, NeoForgeEnhancedSlabStorageBakedModel.Kind kind) {
        return originalModel == null || kind == null
                ? originalModel
                : new NeoForgeSodiumEnhancedSlabStorageBakedModel(originalModel, kind);
    }

    @Override
    public boolean isVanillaAdapter() {
        // Returning false makes the Fabric renderer call emitBlockQuads rather than reading this
        // model's getQuads output.
        return false;
    }

    @Override
    public void emitBlockQuads(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // Without the config flag, a world, a position or a context there is nothing to look slots
        // up in or emit to, so the plain original model is drawn.
        if (!Config.enableEnhancedSlabs || world == null || pos == null || context == null) {
            emitFallback(world, state, pos, randomSupplier, context);
            return;
        }

        NeoForgeEnhancedSlabStorageBakedModel.RenderData data = this.delegate.collectRenderData(world, pos, state);
        // A null result, or slots that normalize to only null or air, also falls back, so an empty
        // storage block still shows its base model.
        if (data == null || !hasAnySlot(data.slots())) {
            emitFallback(world, state, pos, randomSupplier, context);
            return;
        }

        // Values carried by the render data take priority; the incoming state and this wrapper's
        // kind are used only when the data leaves them null.
        BlockState ownerState = data.state() == null ? state : data.state();
        NeoForgeEnhancedSlabStorageBakedModel.Kind renderKind = data.kind() == null ? this.kind : data.kind();
        // MIXED_SLAB and QUAD_VERTICAL_STEP ignore the owner state, and STEP and VERTICAL_STEP
        // read only slot 0, while the other kinds read their orientation from ownerState.
        boolean emitted = switch (renderKind) {
            case MIXED_SLAB -> emitMixedSlab(world, pos, data.slots(), randomSupplier, context);
            case VERTICAL_SLAB -> emitVerticalSlab(world, ownerState, pos, data.slots(), randomSupplier, context);
            case STEP -> emitStep(world, ownerState, pos, slot(data.slots(), 0), randomSupplier, context);
            case QUAD_STEP -> emitQuadStep(world, ownerState, pos, data.slots(), randomSupplier, context);
            case VERTICAL_STEP -> emitVerticalStep(world, ownerState, pos, slot(data.slots(), 0), randomSupplier, context);
            case QUAD_VERTICAL_STEP -> emitQuadVerticalStep(world, pos, data.slots(), randomSupplier, context);
        };

        // Emitting even one quad counts as success, so the fallback is drawn only when every piece
        // was skipped, for example because none belongs to the current render pass.
        if (!emitted) {
            emitFallback(world, state, pos, randomSupplier, context);
        }
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return this.delegate.getQuads(state, side, random);
    }

    @Override
    public List<BakedQuad> getQuads(
            BlockState state,
            Direction side,
            RandomSource random,
            ModelData modelData,
            RenderType renderType) {
        return this.delegate.getQuads(state, side, random, modelData, renderType);
    }

    @Override
    public ModelData getModelData(
            BlockAndTintGetter level,
            BlockPos pos,
            BlockState state,
            ModelData modelData) {
        return this.delegate.getModelData(level, pos, state, modelData);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return this.delegate.getRenderTypes(state, rand, data);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        return this.delegate.getParticleIcon(modelData);
    }

    private boolean emitMixedSlab(
            BlockAndTintGetter world,
            BlockPos pos,
            BlockState[] slots,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // Without a dispatcher no half can be built, so false is returned and the caller falls
        // back.
        BlockRenderDispatcher dispatcher = dispatcher();
        if (dispatcher == null) {
            return false;
        }

        // Slot 0 is the bottom half and slot 1 the top; slot() has already normalized both or
        // returned null for a missing entry.
        BlockState bottom = slot(slots, 0);
        BlockState top = slot(slots, 1);
        boolean emitted = false;
        if (bottom != null) {
            // The bottom half's model is built with Direction.UP only when a non-air top half is
            // present, and null otherwise.
            emitted |= emitLegacyModel(
                    world,
                    pos,
                    bottom,
                    LegacyEnhancedSlabRenderHelper.createHorizontalSlabModel(
                            dispatcher, bottom, SlabType.BOTTOM, top != null && !top.isAir() ? Direction.UP : null),
                    randomSupplier,
                    context);
        }
        if (top != null) {
            // Mirrors the bottom half: Direction.DOWN is passed only when a non-air bottom half is
            // present.
            emitted |= emitLegacyModel(
                    world,
                    pos,
                    top,
                    LegacyEnhancedSlabRenderHelper.createHorizontalSlabModel(
                            dispatcher, top, SlabType.TOP, bottom != null && !bottom.isAir() ? Direction.DOWN : null),
                    randomSupplier,
                    context);
        }
        return emitted;
    }

    private boolean emitVerticalSlab(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            BlockState[] slots,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // Orientation falls back to NORTH and DOUBLE to false when the owner state is null or
        // lacks those properties.
        Direction facing = state != null && state.hasProperty(VerticalSlabBlock.FACING)
                ? state.getValue(VerticalSlabBlock.FACING)
                : Direction.NORTH;
        boolean doubled = state != null
                && state.hasProperty(VerticalSlabBlock.DOUBLE)
                && state.getValue(VerticalSlabBlock.DOUBLE);
        BlockState facingSlab = slot(slots, 0);
        BlockState oppositeSlab = slot(slots, 1);
        boolean emitted = false;

        if (facingSlab != null) {
            // Both halves are hidden from each other by position alone, without comparing
            // materials. For example, with facing NORTH and both halves present, the facing slab
            // drops its SOUTH face and the opposite slab drops its NORTH face.
            int visibleMask = doubled && oppositeSlab != null
                    ? without(ALL_DIRECTIONS, facing.getOpposite())
                    : ALL_DIRECTIONS;
            emitted |= emitPart(
                    world,
                    pos,
                    facingSlab,
                    verticalSlabPartState(facing),
                    EnhancedSlabItemSupport.ModelType.VERTICAL_SLAB,
                    visibleMask,
                    randomSupplier,
                    context);
        }
        // The second slot is drawn only when the owner state is DOUBLE; a stored slot 1 on a
        // single vertical slab is ignored.
        if (doubled && oppositeSlab != null) {
            int visibleMask = facingSlab != null
                    ? without(ALL_DIRECTIONS, facing)
                    : ALL_DIRECTIONS;
            emitted |= emitPart(
                    world,
                    pos,
                    oppositeSlab,
                    verticalSlabPartState(facing.getOpposite()),
                    EnhancedSlabItemSupport.ModelType.VERTICAL_SLAB,
                    visibleMask,
                    randomSupplier,
                    context);
        }
        return emitted;
    }

    private boolean emitStep(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            BlockState slab,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // A null slot means nothing is stored, so the caller falls back to the original model.
        if (slab == null) {
            return false;
        }
        // A lone step has no sibling pieces, so every face stays visible.
        return emitPart(
                world,
                pos,
                slab,
                stepPartState(state),
                EnhancedSlabItemSupport.ModelType.STEP,
                ALL_DIRECTIONS,
                randomSupplier,
                context);
    }

    private boolean emitQuadStep(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            BlockState[] slots,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        boolean emitted = false;
        // At most four pieces are read, whatever the array length. Odd indices sit on the positive
        // side of the axis, and indices 2 and 3 are the upper layer.
        for (int index = 0; index < Math.min(4, slots.length); index++) {
            BlockState slab = slot(slots, index);
            if (slab != null) {
                emitted |= emitPart(
                        world,
                        pos,
                        slab,
                        stepPartState(state, index),
                        EnhancedSlabItemSupport.ModelType.STEP,
                        stepVisibleMask(state, index, slots),
                        randomSupplier,
                        context);
            }
        }
        return emitted;
    }

    /**
     * Works like emitStep, but takes the part orientation from the owner's FACING and SIDE
     * properties.
     */
    private boolean emitVerticalStep(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            BlockState slab,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        if (slab == null) {
            return false;
        }
        return emitPart(
                world,
                pos,
                slab,
                verticalStepPartState(state),
                EnhancedSlabItemSupport.ModelType.VERTICAL_STEP,
                ALL_DIRECTIONS,
                randomSupplier,
                context);
    }

    private boolean emitQuadVerticalStep(
            BlockAndTintGetter world,
            BlockPos pos,
            BlockState[] slots,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        boolean emitted = false;
        // The four indices form a fixed 2-by-2 grid in the horizontal plane that
        // verticalStepPartState(int) lays out; the owner state is not consulted.
        for (int index = 0; index < Math.min(4, slots.length); index++) {
            BlockState slab = slot(slots, index);
            if (slab != null) {
                emitted |= emitPart(
                        world,
                        pos,
                        slab,
                        verticalStepPartState(index),
                        EnhancedSlabItemSupport.ModelType.VERTICAL_STEP,
                        verticalStepVisibleMask(index, slots),
                        randomSupplier,
                        context);
            }
        }
        return emitted;
    }

    private boolean emitPart(
            BlockAndTintGetter world,
            BlockPos pos,
            BlockState slab,
            BlockState partState,
            EnhancedSlabItemSupport.ModelType modelType,
            int visibleMask,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // Passes quads through unchanged by using an identity mapper.
        return emitPart(
                world,
                pos,
                slab,
                partState,
                modelType,
                visibleMask,
                randomSupplier,
                context,
                quad -> quad);
    }

    private boolean emitPart(
            BlockAndTintGetter world,
            BlockPos pos,
            BlockState slab,
            BlockState partState,
            EnhancedSlabItemSupport.ModelType modelType,
            int visibleMask,
            Supplier<RandomSource> randomSupplier,
            RenderContext context,
            QuadMapper mapper) {
        // A slot is skipped when it normalizes to null or air, when no dispatcher exists, or when
        // its model does not render in the pass currently being built.
        BlockState normalized = prepareSourceState(slab);
        BlockRenderDispatcher dispatcher = dispatcher();
        if (normalized == null
                || normalized.isAir()
                || dispatcher == null
                || !rendersInCurrentPass(dispatcher, normalized, context, randomSupplier)) {
            return false;
        }

        RenderMaterial material = EnhancedSlabFabricRenderUtil.materialFor(normalized);
        if (material == null) {
            return false;
        }

        BakedModel sourceModel = dispatcher.getBlockModel(normalized);
        // The part model is the stored block's own model wrapped for the requested shape, reused
        // from partModelCache on later calls.
        BakedModel partModel = partModel(sourceModel, modelType);
        if (partModel == null) {
            return false;
        }

        boolean emitted = false;
        // partState is the template step or slab state that selects the piece's shape, and the
        // null side asks for the model's general quads list. Quads facing a direction cleared from
        // visibleMask are dropped.
        for (BakedQuad quad : partModel.getQuads(partState, null, randomSupplier.get())) {
            if (!isVisible(visibleMask, quad.getDirection())) {
                continue;
            }
            // normalized is passed as the state alongside each quad, so it refers to the stored
            // block rather than the template part state.
            emitted |= EnhancedSlabFabricRenderUtil.emitQuad(
                    context,
                    mapper.map(quad),
                    material,
                    world,
                    pos,
                    normalized,
                    null);
        }
        return emitted;
    }

    private boolean emitLegacyModel(
            BlockAndTintGetter world,
            BlockPos pos,
            BlockState slab,
            BakedModel model,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // Here the caller has already built the model for one half, so every quad it returns is
        // emitted with no face mask.
        BlockState normalized = prepareSourceState(slab);
        BlockRenderDispatcher dispatcher = dispatcher();
        if (model == null
                || normalized == null
                || dispatcher == null
                || !rendersInCurrentPass(dispatcher, normalized, context, randomSupplier)) {
            return false;
        }

        RenderMaterial material = EnhancedSlabFabricRenderUtil.materialFor(normalized);
        if (material == null) {
            return false;
        }

        boolean emitted = false;
        // Both the state and the side are passed as null, so only the model's general quads list
        // is read.
        for (BakedQuad quad : model.getQuads(null, null, randomSupplier.get())) {
            emitted |= EnhancedSlabFabricRenderUtil.emitQuad(
                    context,
                    quad,
                    material,
                    world,
                    pos,
                    normalized,
                    null);
        }
        return emitted;
    }

    private BakedModel partModel(BakedModel sourceModel, EnhancedSlabItemSupport.ModelType modelType) {
        // NONE and a null source need no wrapper, so the source model itself is returned.
        if (sourceModel == null || modelType == EnhancedSlabItemSupport.ModelType.NONE) {
            return sourceModel;
        }
        // For example, two calls with the same source model and STEP return the same wrapper
        // object, because the EnumMap keeps the first one built.
        synchronized (this.partModelCache) {
            EnumMap<EnhancedSlabItemSupport.ModelType, BakedModel> byType = this.partModelCache.computeIfAbsent(
                    sourceModel,
                    ignored -> new EnumMap<>(EnhancedSlabItemSupport.ModelType.class));
            return byType.computeIfAbsent(modelType, type -> EnhancedSlabBlockBakedModel.wrap(sourceModel, type));
        }
    }

    /**
     * Treats every case it cannot decide as a match: an unknown pass, no block model, or an empty
     * or null render-type set all return true. Otherwise a slot is drawn only in a pass its model
     * lists, so a model that lists only solid is skipped during a cutout pass.
     */
    private static boolean rendersInCurrentPass(
            BlockRenderDispatcher dispatcher,
            BlockState slab,
            RenderContext context,
            Supplier<RandomSource> randomSupplier) {
        RenderType renderType = currentRenderType(context);
        if (renderType == null) {
            return true;
        }

        BakedModel model = dispatcher.getBlockModel(slab);
        if (model == null) {
            return true;
        }

        ChunkRenderTypeSet renderTypes = model.getRenderTypes(
                slab,
                randomSupplier.get(),
                ModelData.EMPTY);
        return renderTypes == null || renderTypes.isEmpty() || renderTypes.contains(renderType);
    }

    // Looks up the context's render type reflectively, if the context exposes one.
    private static RenderType currentRenderType(RenderContext context) {
        if (context == null) {
            return null;
        }
        try {
            // getMethod finds only public methods. A missing method, a failed call or a result
            // that is not a RenderType all give null, which rendersInCurrentPass reads as render
            // in every pass.
            Object value = context.getClass().getMethod("getRenderType").invoke(context);
            return value instanceof RenderType renderType ? renderType : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private void emitFallback(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            Supplier<RandomSource> randomSupplier,
            RenderContext context) {
        // A Fabric-aware original emits its own quads. Any other model is handed to the context's
        // baked model consumer, and with a null context nothing is drawn.
        if (this.originalModel instanceof FabricBakedModel fabricModel) {
            fabricModel.emitBlockQuads(world, state, pos, randomSupplier, context);
        } else if (context != null) {
            context.bakedModelConsumer().accept(this.originalModel, state);
        }
    }

    /**
     * Builds the template state that selects a single vertical slab's geometry. When the
     * registered block is null the stone default is used, which lacks these properties, so the
     * checks leave it unchanged.
     */
    static BlockState verticalSlabPartState(Direction facing) {
        BlockState state = CommonBlocks.VERTICAL_SLAB != null
                ? CommonBlocks.VERTICAL_SLAB.defaultBlockState()
                : Blocks.STONE.defaultBlockState();
        if (state.hasProperty(VerticalSlabBlock.FACING)) {
            state = state.setValue(VerticalSlabBlock.FACING, facing);
        }
        if (state.hasProperty(VerticalSlabBlock.DOUBLE)) {
            // DOUBLE and WATERLOGGED are forced to false so the template always describes one
            // plain half.
            state = state.setValue(VerticalSlabBlock.DOUBLE, false);
        }
        if (state.hasProperty(VerticalSlabBlock.WATERLOGGED)) {
            state = state.setValue(VerticalSlabBlock.WATERLOGGED, false);
        }
        return state;
    }

    private static BlockState stepPartState(BlockState state) {
        // Defaults are facing NORTH and bottom position when the owner state is null or lacks the
        // properties.
        Direction facing = state != null && state.hasProperty(StepBlock.FACING)
                ? state.getValue(StepBlock.FACING)
                : Direction.NORTH;
        boolean top = state != null && state.hasProperty(StepBlock.TOP) && state.getValue(StepBlock.TOP);
        return stepPartState(facing, top);
    }

    /**
     * Converts a quad-step index into facing and height. For example, axis Z with index 3 gives
     * SOUTH and top, while axis X with index 0 gives WEST and bottom.
     */
    static BlockState stepPartState(BlockState quadState, int index) {
        Direction.Axis axis = quadState != null && quadState.hasProperty(QuadStepBlock.AXIS)
                ? quadState.getValue(QuadStepBlock.AXIS)
                : Direction.Axis.X;
        return stepPartState(stepFacing(axis, index), index >= 2);
    }

    /**
     * When the registered STEP block is null, the stone default is returned unchanged, because it
     * has neither property.
     */
    static BlockState stepPartState(Direction facing, boolean top) {
        BlockState state = CommonBlocks.STEP != null
                ? CommonBlocks.STEP.defaultBlockState()
                : Blocks.STONE.defaultBlockState();
        if (state.hasProperty(StepBlock.FACING)) {
            state = state.setValue(StepBlock.FACING, facing);
        }
        if (state.hasProperty(StepBlock.TOP)) {
            state = state.setValue(StepBlock.TOP, top);
        }
        return state;
    }

    private static BlockState verticalStepPartState(BlockState state) {
        // Missing properties default to facing NORTH and side WEST.
        Direction facing = state != null && state.hasProperty(VerticalStepBlock.FACING)
                ? state.getValue(VerticalStepBlock.FACING)
                : Direction.NORTH;
        Direction side = state != null && state.hasProperty(VerticalStepBlock.SIDE)
                ? state.getValue(VerticalStepBlock.SIDE)
                : Direction.WEST;
        return verticalStepPartState(facing, side);
    }

    /**
     * Index layout: 0 is NORTH and WEST, 1 is NORTH and EAST, 2 is SOUTH and WEST, 3 is SOUTH and
     * EAST.
     */
    static BlockState verticalStepPartState(int index) {
        return verticalStepPartState(
                index == 2 || index == 3 ? Direction.SOUTH : Direction.NORTH,
                index == 1 || index == 3 ? Direction.EAST : Direction.WEST);
    }

    static BlockState verticalStepPartState(Direction facing, Direction side) {
        BlockState state = CommonBlocks.VERTICAL_STEP != null
                ? CommonBlocks.VERTICAL_STEP.defaultBlockState()
                : Blocks.STONE.defaultBlockState();
        if (state.hasProperty(VerticalStepBlock.FACING)) {
            state = state.setValue(VerticalStepBlock.FACING, facing);
        }
        if (state.hasProperty(VerticalStepBlock.SIDE)) {
            state = state.setValue(VerticalStepBlock.SIDE, side);
        }
        return state;
    }

    /**
     * Clears the face between a piece and its same-layer partner (index 0 with 1, 2 with 3) and
     * the face toward the piece directly above or below it (index 0 with 2, 1 with 3), but only
     * when both slots hold equal states. For example, with axis X, index 1 equal to both 0 and 3
     * removes WEST (bit 4) and UP (bit 1): 63 - 16 - 2 = 45.
     */
    static int stepVisibleMask(BlockState quadState, int index, BlockState[] slabs) {
        Direction.Axis axis = quadState != null && quadState.hasProperty(QuadStepBlock.AXIS)
                ? quadState.getValue(QuadStepBlock.AXIS)
                : Direction.Axis.X;
        int mask = ALL_DIRECTIONS;
        boolean positive = index == 1 || index == 3;
        boolean top = index >= 2;
        int horizontalNeighbor = top
                ? (positive ? 2 : 3)
                : (positive ? 0 : 1);
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, horizontalNeighbor))) {
            Direction internal = axis == Direction.Axis.Z
                    ? (positive ? Direction.NORTH : Direction.SOUTH)
                    : (positive ? Direction.WEST : Direction.EAST);
            mask = without(mask, internal);
        }

        // Bottom pieces look up two indices and clear UP; top pieces look down two indices and
        // clear DOWN.
        int verticalNeighbor = top ? index - 2 : index + 2;
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, verticalNeighbor))) {
            mask = without(mask, top ? Direction.DOWN : Direction.UP);
        }
        return mask;
    }

    /**
     * Index 0 pairs with 1 across EAST and with 2 across SOUTH, and index 3 pairs with 2 across
     * WEST and with 1 across NORTH. Each shared face is cleared only when both slots hold equal
     * states.
     */
    static int verticalStepVisibleMask(int index, BlockState[] slabs) {
        int mask = ALL_DIRECTIONS;
        int eastWestNeighbor = index == 0 || index == 2 ? index + 1 : index - 1;
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, eastWestNeighbor))) {
            mask = without(mask, index == 0 || index == 2 ? Direction.EAST : Direction.WEST);
        }

        int northSouthNeighbor = index == 0 || index == 1 ? index + 2 : index - 2;
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, northSouthNeighbor))) {
            mask = without(mask, index == 0 || index == 1 ? Direction.SOUTH : Direction.NORTH);
        }
        return mask;
    }

    private static Direction stepFacing(Direction.Axis axis, int index) {
        // Odd indices face the positive end of the axis: SOUTH on Z and EAST on X. Even indices
        // face NORTH or WEST.
        boolean positive = index == 1 || index == 3;
        return axis == Direction.Axis.Z
                ? (positive ? Direction.SOUTH : Direction.NORTH)
                : (positive ? Direction.EAST : Direction.WEST);
    }

    private static BlockState prepareSourceState(BlockState state) {
        return EnhancedSlabFabricRenderUtil.normalizeSlabState(state);
    }

    /**
     * An out-of-range index or a null array gives null instead of throwing, so the mask helpers
     * can probe neighbour indices freely.
     */
    private static BlockState slot(BlockState[] slabs, int index) {
        return slabs != null && index >= 0 && index < slabs.length
                ? prepareSourceState(slabs[index])
                : null;
    }

    /**
     * True as soon as one entry normalizes to a non-null, non-air state.
     */
    private static boolean hasAnySlot(BlockState[] slabs) {
        if (slabs == null) {
            return false;
        }
        for (BlockState slab : slabs) {
            BlockState normalized = prepareSourceState(slab);
            if (normalized != null && !normalized.isAir()) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameRenderMaterial(BlockState first, BlockState second) {
        // Compares whole normalized states, so two states of the same block with different
        // property values count as different, and a null first slot never matches.
        return first != null && first.equals(second);
    }

    private static boolean isVisible(int mask, Direction direction) {
        // Quads without a direction are always kept; directed quads are kept only when their
        // ordinal's bit is set.
        return direction == null || (mask & (1 << direction.ordinal())) != 0;
    }

    private static int without(int mask, Direction direction) {
        // A null direction leaves the mask untouched.
        return direction == null ? mask : mask & ~(1 << direction.ordinal());
    }

    /**
     * Null entries are skipped, so they add no bit.
     */
    private static int directionMask(Direction... directions) {
        int mask = 0;
        for (Direction direction : directions) {
            if (direction != null) {
                mask |= 1 << direction.ordinal();
            }
        }
        return mask;
    }

    private static BlockRenderDispatcher dispatcher() {
        Minecraft minecraft = Minecraft.getInstance();
        // Returns null when there is no client instance, and every emit path treats that as
        // nothing emitted.
        return minecraft == null ? null : minecraft.getBlockRenderer();
    }

    @FunctionalInterface
    private interface QuadMapper {
        BakedQuad map(BakedQuad quad);
    }
}
