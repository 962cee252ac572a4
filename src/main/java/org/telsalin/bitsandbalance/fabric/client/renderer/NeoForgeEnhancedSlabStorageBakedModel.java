/*
 * Renders blocks that hold one or more slab materials by wrapping an original baked model and
 * redrawing each stored material in the shape of a slab, step or vertical step. getModelData
 * collects the material slots for a position from saved data, the block entity, Create compat
 * render slots and placement predictions, and stores them with a render state and kind in
 * ModelData. getQuads, getRenderTypes and getParticleIcon read that data back. getQuads cuts each
 * material's own block model into a part shape and masks out the faces shared with a neighbouring
 * part of the same material. Whenever no slot is present, every call falls through to the wrapped
 * model.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabBlockBakedModel;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPlacementPredictionCache;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.DynamicVariantMaterialHelper;

public final class NeoForgeEnhancedSlabStorageBakedModel extends BakedModelWrapper<BakedModel> implements IDynamicBakedModel {
    /**
     * Keys that carry per-position data from getModelData to the render-time methods; what each
     * MATERIAL_SLOTS index means depends on the Kind stored under RENDER_KIND.
     */
    private static final ModelProperty<BlockState[]> MATERIAL_SLOTS = new ModelProperty<>();
    private static final ModelProperty<BlockState> RENDER_STATE = new ModelProperty<>();
    private static final ModelProperty<Kind> RENDER_KIND = new ModelProperty<>();
    /**
     * Shape used whenever the model data carries no RENDER_KIND, and stored with the slots when no
     * placement prediction applies.
     */
    private final Kind kind;
    /**
     * Maps a material's source model to its part-shaped wrappers, one per ModelType, with the
     * source model as a weak key; partModel also locks the map so the nested lookups happen as one
     * step.
     */
    private final Map<BakedModel, EnumMap<EnhancedSlabItemSupport.ModelType, BakedModel>> partModelCache =
            Collections.synchronizedMap(new WeakHashMap<>());

    private NeoForgeEnhancedSlabStorageBakedModel(BakedModel originalModel, Kind kind) {
        super(originalModel);
        this.kind = kind;
    }

    /**
     * A null model yields null, so callers can pass a lookup result without checking it.
     */
    public static BakedModel wrap(BakedModel originalModel, Kind kind) {
        return originalModel == null ? null : new NeoForgeEnhancedSlabStorageBakedModel(originalModel, kind);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        // In this overload every sided list is empty, and the null side returns only the wrapped
        // model's unsided quads.
        if (side != null) {
            return List.of();
        }
        return this.originalModel.getQuads(state, side, safeRandom(random));
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData modelData, RenderType renderType) {
        // With enhanced slabs turned off, the null side is forwarded to the wrapped model together
        // with the model data, and every sided list is empty.
        if (!Config.enableEnhancedSlabs) {
            return side == null ? this.originalModel.getQuads(state, side, safeRandom(random), modelData, renderType) : List.of();
        }
        BlockState[] slots = slots(modelData);
        // Without slot data, the wrapped model answers every side itself, sided lists included.
        if (!hasAnySlot(slots)) {
            return this.originalModel.getQuads(state, side, safeRandom(random), modelData, renderType);
        }
        // The kind and owner state stored by getModelData, which may come from a placement
        // prediction, take precedence over this.kind and the passed state. The list is rebuilt on
        // each call, so one block costs one build per side and render type that is requested.
        List<BakedQuad> quads = buildQuads(renderKind(modelData), renderState(modelData, state), slots, renderType, random);
        // With Sodium loaded, quads on the block's faces are bucketed per face; the rest stay on the null side.
        return useSodiumFaceBuckets() ? filteredQuads(quads, side) : side == null ? quads : List.of();
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        // A null model data is replaced by EMPTY so that derive can be called on it.
        ModelData base = modelData == null ? ModelData.EMPTY : modelData;
        RenderData renderData = collectRenderData(level, pos, state);
        // Slots are attached only when at least one of them is non-null; otherwise the incoming
        // data is returned unchanged, and getQuads then falls back to the wrapped model.
        return renderData != null && hasAnySlot(renderData.slots())
                ? base.derive()
                .with(MATERIAL_SLOTS, renderData.slots())
                .with(RENDER_STATE, renderData.state())
                .with(RENDER_KIND, renderData.kind())
                .build()
                : base;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        BlockState[] slots = slots(modelData);
        if (!hasAnySlot(slots)) {
            return this.originalModel.getRenderTypes(state, safeRandom(random), modelData);
        }
        // There is no dispatcher when the Minecraft instance is absent, and in that case the
        // wrapped model's render types are used.
        BlockRenderDispatcher dispatcher = dispatcher();
        if (dispatcher == null) {
            return this.originalModel.getRenderTypes(state, safeRandom(random), modelData);
        }

        // Unions the render types of each material's own model so that every layer any material
        // needs is requested. For example, a solid slot plus a cutout slot gives {solid, cutout},
        // getQuads is then called once per layer, and shouldRenderSlot puts each slot into its own
        // layer.
        List<ChunkRenderTypeSet> renderTypes = new ArrayList<>(slots.length);
        for (BlockState slot : slots) {
            BlockState normalized = normalizeSlot(slot);
            if (normalized == null) {
                continue;
            }
            BakedModel model = dispatcher.getBlockModel(normalized);
            if (model == null) {
                continue;
            }
            // Each material is asked as a plain block, so EMPTY model data is passed rather than
            // this block's data.
            ChunkRenderTypeSet set = model.getRenderTypes(normalized, safeRandom(random), ModelData.EMPTY);
            if (set != null && !set.isEmpty()) {
                renderTypes.add(set);
            }
        }
        // If no material gave a non-empty set, the wrapped model's own set is used.
        return renderTypes.isEmpty()
                ? this.originalModel.getRenderTypes(state, safeRandom(random), modelData)
                : ChunkRenderTypeSet.union(renderTypes);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        BlockState[] slots = slots(modelData);
        BlockRenderDispatcher dispatcher = dispatcher();
        // Slot 0 is checked first, so the first non-empty slot in index order supplies the
        // particle sprite.
        if (dispatcher != null && slots != null) {
            for (BlockState slot : slots) {
                BlockState normalized = normalizeSlot(slot);
                if (normalized != null) {
                    return dispatcher.getBlockModel(normalized).getParticleIcon();
                }
            }
        }
        return this.originalModel.getParticleIcon(modelData);
    }

    /**
     * Picks the shape from the kind; each append method adds quads only for slots that are present
     * and belong to the requested render type. The result is an immutable copy, or the shared
     * empty list.
     */
    private List<BakedQuad> buildQuads(Kind kind, BlockState ownerState, BlockState[] slots, RenderType renderType, RandomSource random) {
        BlockRenderDispatcher dispatcher = dispatcher();
        if (dispatcher == null) {
            return List.of();
        }

        List<BakedQuad> quads = new ArrayList<>(24);
        // A null kind falls back to the kind given at construction.
        switch (kind == null ? this.kind : kind) {
            case MIXED_SLAB -> appendMixedSlab(dispatcher, quads, slots, renderType, random);
            case VERTICAL_SLAB -> appendVerticalSlab(dispatcher, quads, ownerState, slots, renderType, random);
            // Single step shapes read only slot 0; any further slots are ignored.
            case STEP -> appendStep(dispatcher, quads, ownerState, slot(slots, 0), renderType, random);
            case QUAD_STEP -> appendQuadStep(dispatcher, quads, ownerState, slots, renderType, random);
            case VERTICAL_STEP -> appendVerticalStep(dispatcher, quads, ownerState, slot(slots, 0), renderType, random);
            case QUAD_VERTICAL_STEP -> appendQuadVerticalStep(dispatcher, quads, slots, renderType, random);
        }
        return quads.isEmpty() ? List.of() : List.copyOf(quads);
    }

    /**
     * Slot 0 is the bottom half and slot 1 the top half. Each call passes the face that touches
     * the other half (UP for the bottom, DOWN for the top), or null when the other half is empty.
     */
    private void appendMixedSlab(BlockRenderDispatcher dispatcher, List<BakedQuad> quads, BlockState[] slots, RenderType renderType, RandomSource random) {
        BlockState bottom = normalizeSlot(slot(slots, 0));
        BlockState top = normalizeSlot(slot(slots, 1));
        if (shouldRenderSlot(dispatcher, bottom, renderType, random)) {
            // No visible mask is applied here; the helper's model is taken whole through its null
            // side.
            appendModel(quads, LegacyEnhancedSlabRenderHelper.createHorizontalSlabModel(dispatcher, bottom, SlabType.BOTTOM, top != null ? Direction.UP : null));
        }
        if (shouldRenderSlot(dispatcher, top, renderType, random)) {
            appendModel(quads, LegacyEnhancedSlabRenderHelper.createHorizontalSlabModel(dispatcher, top, SlabType.TOP, bottom != null ? Direction.DOWN : null));
        }
    }

    /**
     * Slot 0 sits on the facing side and slot 1 on the opposite side, which is drawn only when the
     * owner state is DOUBLE. If the state lacks these properties, the facing defaults to NORTH and
     * the block counts as not doubled.
     */
    private void appendVerticalSlab(BlockRenderDispatcher dispatcher, List<BakedQuad> quads, BlockState ownerState, BlockState[] slots, RenderType renderType, RandomSource random) {
        Direction facing = ownerState != null && ownerState.hasProperty(VerticalSlabBlock.FACING)
                ? ownerState.getValue(VerticalSlabBlock.FACING)
                : Direction.NORTH;
        boolean doubled = ownerState != null
                && ownerState.hasProperty(VerticalSlabBlock.DOUBLE)
                && ownerState.getValue(VerticalSlabBlock.DOUBLE);
        BlockState facingSlab = normalizeSlot(slot(slots, 0));
        BlockState oppositeSlab = normalizeSlot(slot(slots, 1));

        if (shouldRenderSlot(dispatcher, facingSlab, renderType, random)) {
            // When both halves exist, the facing half is masked on facing.getOpposite(). With
            // facing NORTH, the SOUTH bit (ordinal 3, value 8) is left out of the mask.
            int mask = doubled && oppositeSlab != null
                    ? LegacyEnhancedSlabRenderHelper.without(LegacyEnhancedSlabRenderHelper.allDirectionMask(), facing.getOpposite())
                    : LegacyEnhancedSlabRenderHelper.allDirectionMask();
            appendPart(dispatcher, quads, facingSlab, verticalSlabPartState(facing), EnhancedSlabItemSupport.ModelType.VERTICAL_SLAB,
                    mask, UnaryOperator.identity());
        }
        // The opposite half is masked on the facing direction when the facing half exists, so the
        // two inner faces are both left out of the mask.
        if (doubled && shouldRenderSlot(dispatcher, oppositeSlab, renderType, random)) {
            int mask = facingSlab != null
                    ? LegacyEnhancedSlabRenderHelper.without(LegacyEnhancedSlabRenderHelper.allDirectionMask(), facing)
                    : LegacyEnhancedSlabRenderHelper.allDirectionMask();
            appendPart(dispatcher, quads, oppositeSlab, verticalSlabPartState(facing.getOpposite()), EnhancedSlabItemSupport.ModelType.VERTICAL_SLAB,
                    mask, UnaryOperator.identity());
        }
    }

    private void appendStep(BlockRenderDispatcher dispatcher, List<BakedQuad> quads, BlockState ownerState, BlockState slab, RenderType renderType, RandomSource random) {
        BlockState normalized = normalizeSlot(slab);
        if (!shouldRenderSlot(dispatcher, normalized, renderType, random)) {
            return;
        }
        // If the owner state has no FACING property the step faces NORTH, and a missing TOP
        // property counts as the bottom position.
        Direction facing = ownerState != null && ownerState.hasProperty(StepBlock.FACING)
                ? ownerState.getValue(StepBlock.FACING)
                : Direction.NORTH;
        // A single step uses the full mask because it has no neighbouring part in this block.
        boolean top = ownerState != null && ownerState.hasProperty(StepBlock.TOP) && ownerState.getValue(StepBlock.TOP);
        appendPart(dispatcher, quads, normalized, stepPartState(facing, top), EnhancedSlabItemSupport.ModelType.STEP,
                LegacyEnhancedSlabRenderHelper.allDirectionMask(), UnaryOperator.identity());
    }

    /**
     * Quad-step slots 0 to 3: odd indices sit on the positive side of the owner's axis, and
     * indices 2 and 3 are the top layer.
     */
    private void appendQuadStep(BlockRenderDispatcher dispatcher, List<BakedQuad> quads, BlockState ownerState, BlockState[] slots, RenderType renderType, RandomSource random) {
        for (int index = 0; index < 4; index++) {
            BlockState slab = normalizeSlot(slot(slots, index));
            if (shouldRenderSlot(dispatcher, slab, renderType, random)) {
                int slotIndex = index;
                appendPart(dispatcher, quads, slab, stepPartState(ownerState, slotIndex), EnhancedSlabItemSupport.ModelType.STEP,
                        stepVisibleMask(ownerState, slotIndex, slots), UnaryOperator.identity());
            }
        }
    }

    private void appendVerticalStep(BlockRenderDispatcher dispatcher, List<BakedQuad> quads, BlockState ownerState, BlockState slab, RenderType renderType, RandomSource random) {
        BlockState normalized = normalizeSlot(slab);
        if (!shouldRenderSlot(dispatcher, normalized, renderType, random)) {
            return;
        }
        // If the owner state lacks FACING or SIDE, the defaults NORTH and WEST are used.
        Direction facing = ownerState != null && ownerState.hasProperty(VerticalStepBlock.FACING)
                ? ownerState.getValue(VerticalStepBlock.FACING)
                : Direction.NORTH;
        Direction side = ownerState != null && ownerState.hasProperty(VerticalStepBlock.SIDE)
                ? ownerState.getValue(VerticalStepBlock.SIDE)
                : Direction.WEST;
        appendPart(dispatcher, quads, normalized, verticalStepPartState(facing, side), EnhancedSlabItemSupport.ModelType.VERTICAL_STEP,
                LegacyEnhancedSlabRenderHelper.allDirectionMask(), UnaryOperator.identity());
    }

    /**
     * The four positions come only from the index through verticalStepPartState(int), and the
     * owner state is not read: 0 is NORTH/WEST, 1 is NORTH/EAST, 2 is SOUTH/WEST and 3 is
     * SOUTH/EAST.
     */
    private void appendQuadVerticalStep(BlockRenderDispatcher dispatcher, List<BakedQuad> quads, BlockState[] slots, RenderType renderType, RandomSource random) {
        for (int index = 0; index < 4; index++) {
            BlockState slab = normalizeSlot(slot(slots, index));
            if (shouldRenderSlot(dispatcher, slab, renderType, random)) {
                appendPart(dispatcher, quads, slab, verticalStepPartState(index), EnhancedSlabItemSupport.ModelType.VERTICAL_STEP,
                        verticalStepVisibleMask(index, slots), UnaryOperator.identity());
            }
        }
    }

    /**
     * Takes the material's block model, wraps it into the part shape through the cache, and keeps
     * the part's quads whose face bit is set in visibleMask. The mapper can replace a quad, and
     * null results are dropped; every caller here passes identity.
     */
    private void appendPart(
            BlockRenderDispatcher dispatcher,
            List<BakedQuad> quads,
            BlockState materialState,
            BlockState partState,
            EnhancedSlabItemSupport.ModelType modelType,
            int visibleMask,
            UnaryOperator<BakedQuad> mapper) {
        BakedModel sourceModel = dispatcher.getBlockModel(materialState);
        // A null part model means the material has no model to shape, and the part is skipped.
        BakedModel partModel = partModel(sourceModel, modelType);
        if (partModel == null) {
            return;
        }
        // Only the null side is queried, so all of the part's quads, culled or not, come back in
        // one list. The fixed-seed random makes random-variant models choose the same variant on
        // every rebuild.
        for (BakedQuad quad : partModel.getQuads(partState, null, seededRandom())) {
            Direction direction = quad == null ? null : quad.getDirection();
            // A quad with no direction is always kept. Otherwise the bit 1 << ordinal is tested:
            // EAST has ordinal 5, so bit 32 must be set in the mask.
            if (quad != null && (direction == null || (visibleMask & (1 << direction.ordinal())) != 0)) {
                BakedQuad mapped = mapper.apply(quad);
                if (mapped != null) {
                    quads.add(mapped);
                }
            }
        }
    }

    private BakedModel partModel(BakedModel sourceModel, EnhancedSlabItemSupport.ModelType modelType) {
        // A null source model is returned as null, and ModelType NONE returns the source model
        // unwrapped.
        if (sourceModel == null || modelType == EnhancedSlabItemSupport.ModelType.NONE) {
            return sourceModel;
        }
        // Locking on the synchronized map, which is its own mutex, makes the outer and inner
        // computeIfAbsent a single atomic step for concurrent callers.
        synchronized (this.partModelCache) {
            EnumMap<EnhancedSlabItemSupport.ModelType, BakedModel> byType = this.partModelCache.computeIfAbsent(
                    sourceModel,
                    ignored -> new EnumMap<>(EnhancedSlabItemSupport.ModelType.class));
            // If wrap returns null, EnumMap.computeIfAbsent stores nothing, so the wrap is tried
            // again on the next call.
            return byType.computeIfAbsent(modelType, type -> EnhancedSlabBlockBakedModel.wrap(sourceModel, type));
        }
    }

    /**
     * Builds a template state that selects the part model's variant. If the vertical slab block is
     * not registered, stone is used; every hasProperty check then fails and the plain stone
     * default is returned.
     */
    private static BlockState verticalSlabPartState(Direction facing) {
        BlockState state = CommonBlocks.VERTICAL_SLAB != null
                ? CommonBlocks.VERTICAL_SLAB.defaultBlockState()
                : Blocks.STONE.defaultBlockState();
        if (state.hasProperty(VerticalSlabBlock.FACING)) {
            state = state.setValue(VerticalSlabBlock.FACING, facing);
        }
        if (state.hasProperty(VerticalSlabBlock.DOUBLE)) {
            // DOUBLE and WATERLOGGED are forced to false so the template always describes a single
            // dry half.
            state = state.setValue(VerticalSlabBlock.DOUBLE, false);
        }
        if (state.hasProperty(VerticalSlabBlock.WATERLOGGED)) {
            state = state.setValue(VerticalSlabBlock.WATERLOGGED, false);
        }
        return state;
    }

    /**
     * The axis defaults to X when the quad state lacks it. For example, axis Z with index 3 gives
     * stepFacing SOUTH and top true.
     */
    private static BlockState stepPartState(BlockState quadState, int index) {
        Direction.Axis axis = quadState != null && quadState.hasProperty(QuadStepBlock.AXIS)
                ? quadState.getValue(QuadStepBlock.AXIS)
                : Direction.Axis.X;
        return stepPartState(stepFacing(axis, index), index >= 2);
    }

    private static BlockState stepPartState(Direction facing, boolean top) {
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

    /**
     * Maps the index to a quadrant: indices 2 and 3 face SOUTH, and indices 1 and 3 take the EAST
     * side.
     */
    private static BlockState verticalStepPartState(int index) {
        return verticalStepPartState(
                index == 2 || index == 3 ? Direction.SOUTH : Direction.NORTH,
                index == 1 || index == 3 ? Direction.EAST : Direction.WEST);
    }

    private static BlockState verticalStepPartState(Direction facing, Direction side) {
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
     * Masks the inner faces a step shares with a neighbour of the same material. Horizontal pairs
     * are 0↔1 and 2↔3, vertical pairs are 0↔2 and 1↔3. For example, index 1 on axis X sits east at
     * the bottom: a matching slot 0 removes WEST, and a matching slot 3 removes UP.
     */
    private static int stepVisibleMask(BlockState quadState, int index, BlockState[] slabs) {
        Direction.Axis axis = quadState != null && quadState.hasProperty(QuadStepBlock.AXIS)
                ? quadState.getValue(QuadStepBlock.AXIS)
                : Direction.Axis.X;
        int mask = LegacyEnhancedSlabRenderHelper.allDirectionMask();

        boolean positive = index == 1 || index == 3;
        boolean top = index >= 2;
        int horizontalNeighbor = top
                ? positive ? 2 : 3
                : positive ? 0 : 1;
        // Neighbours of a different material, or empty neighbours, keep the shared face, so that
        // face still shows through.
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, horizontalNeighbor))) {
            Direction internal = axis == Direction.Axis.Z
                    ? positive ? Direction.NORTH : Direction.SOUTH
                    : positive ? Direction.WEST : Direction.EAST;
            mask = LegacyEnhancedSlabRenderHelper.without(mask, internal);
        }

        int verticalNeighbor = top ? index - 2 : index + 2;
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, verticalNeighbor))) {
            mask = LegacyEnhancedSlabRenderHelper.without(mask, top ? Direction.DOWN : Direction.UP);
        }
        return mask;
    }

    /**
     * Same idea for vertical steps: east-west pairs are 0↔1 and 2↔3, north-south pairs are 0↔2 and
     * 1↔3. For example, index 2 (SOUTH/WEST) loses EAST when slot 3 matches and NORTH when slot 0
     * matches.
     */
    private static int verticalStepVisibleMask(int index, BlockState[] slabs) {
        int mask = LegacyEnhancedSlabRenderHelper.allDirectionMask();

        int eastWestNeighbor = index == 0 || index == 2 ? index + 1 : index - 1;
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, eastWestNeighbor))) {
            mask = LegacyEnhancedSlabRenderHelper.without(
                    mask,
                    index == 0 || index == 2 ? Direction.EAST : Direction.WEST);
        }

        int northSouthNeighbor = index == 0 || index == 1 ? index + 2 : index - 2;
        if (sameRenderMaterial(slot(slabs, index), slot(slabs, northSouthNeighbor))) {
            mask = LegacyEnhancedSlabRenderHelper.without(
                    mask,
                    index == 0 || index == 1 ? Direction.SOUTH : Direction.NORTH);
        }
        return mask;
    }

    /**
     * Odd indices take the positive direction: on axis Z that is SOUTH, otherwise EAST; even
     * indices take NORTH or WEST.
     */
    private static Direction stepFacing(Direction.Axis axis, int index) {
        boolean positive = index == 1 || index == 3;
        return axis == Direction.Axis.Z
                ? positive ? Direction.SOUTH : Direction.NORTH
                : positive ? Direction.EAST : Direction.WEST;
    }

    /**
     * Both states are compared after normalizing. If the first is empty the result is false, and
     * an empty second never equals a non-null first.
     */
    private static boolean sameRenderMaterial(BlockState first, BlockState second) {
        BlockState normalizedFirst = normalizeSlot(first);
        BlockState normalizedSecond = normalizeSlot(second);
        return normalizedFirst != null && normalizedFirst.equals(normalizedSecond);
    }

    /**
     * Slots are merged per index in this order of preference: saved data, then block entity, then
     * Create compat. For example, saved [stone, null] and block entity [oak, birch] give [stone,
     * birch]. A prediction that holds any slot replaces the merged result, together with its own
     * kind and state.
     */
    @Nullable
    RenderData collectRenderData(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // Without a level or position nothing can be looked up, and the model data is left
        // unchanged.
        if (level == null || pos == null) {
            return null;
        }
        BlockState[] savedSlots = materialSlots(level, pos);
        BlockState[] blockEntitySlots = blockEntitySlots(level.getBlockEntity(pos));
        BlockState[] slots = mergeSlots(savedSlots, blockEntitySlots);
        slots = mergeSlots(slots, createRenderSlots(level, pos));
        RenderData predicted = predictedRenderData(level, pos, state, slots);
        if (predicted != null && hasAnySlot(predicted.slots())) {
            return predicted;
        }
        // Without a prediction, the construction-time kind and the passed state go with the merged
        // slots.
        return hasAnySlot(slots)
                ? new RenderData(this.kind, state, slots)
                : null;
    }

    /**
     * Reads the placement prediction cache for this position according to the block class. A
     * StepBlock prefers a pending quad prediction over a single one. A QuadStepBlock prefers a
     * single prediction and uses a quad prediction only while fewer than two actual slots exist.
     * The vertical step blocks follow the same rules.
     */
    @Nullable
    private static RenderData predictedRenderData(
            BlockAndTintGetter level,
            BlockPos pos,
            BlockState state,
            @Nullable BlockState[] actualSlots) {
        if (state == null) {
            return null;
        }
        if (state.getBlock() instanceof StepBlock) {
            EnhancedSlabPlacementPredictionCache.QuadStepPrediction quadPrediction =
                    EnhancedSlabPlacementPredictionCache.peekQuadStep(level, pos);
            if (quadPrediction != null) {
                return new RenderData(Kind.QUAD_STEP, quadPrediction.quadState(), quadPrediction.slabs());
            }
            EnhancedSlabPlacementPredictionCache.SingleStepPrediction singlePrediction =
                    EnhancedSlabPlacementPredictionCache.peekSingleStep(level, pos);
            if (singlePrediction != null) {
                // A single prediction is wrapped as a one-element array because the STEP kind
                // reads only slot 0.
                return new RenderData(Kind.STEP, singlePrediction.stepState(), new BlockState[]{singlePrediction.slabState()});
            }
        }
        if (state.getBlock() instanceof QuadStepBlock) {
            EnhancedSlabPlacementPredictionCache.SingleStepPrediction singlePrediction =
                    EnhancedSlabPlacementPredictionCache.peekSingleStep(level, pos);
            if (singlePrediction != null) {
                return new RenderData(Kind.STEP, singlePrediction.stepState(), new BlockState[]{singlePrediction.slabState()});
            }
            EnhancedSlabPlacementPredictionCache.QuadStepPrediction quadPrediction =
                    EnhancedSlabPlacementPredictionCache.peekQuadStep(level, pos);
            // actualSlots is consulted only here and in the matching vertical branch; with two or
            // more real slots, the stored materials are shown instead of the prediction.
            if (quadPrediction != null && countSlots(actualSlots) < 2) {
                return new RenderData(Kind.QUAD_STEP, quadPrediction.quadState(), quadPrediction.slabs());
            }
        }
        if (state.getBlock() instanceof VerticalStepBlock) {
            EnhancedSlabPlacementPredictionCache.QuadVerticalStepPrediction quadPrediction =
                    EnhancedSlabPlacementPredictionCache.peekQuadVerticalStep(level, pos);
            if (quadPrediction != null) {
                return new RenderData(Kind.QUAD_VERTICAL_STEP, quadPrediction.quadState(), quadPrediction.slabs());
            }
            EnhancedSlabPlacementPredictionCache.SingleVerticalStepPrediction singlePrediction =
                    EnhancedSlabPlacementPredictionCache.peekSingleVerticalStep(level, pos);
            if (singlePrediction != null) {
                return new RenderData(Kind.VERTICAL_STEP, singlePrediction.stepState(), new BlockState[]{singlePrediction.slabState()});
            }
        }
        if (state.getBlock() instanceof QuadVerticalStepBlock) {
            EnhancedSlabPlacementPredictionCache.SingleVerticalStepPrediction singlePrediction =
                    EnhancedSlabPlacementPredictionCache.peekSingleVerticalStep(level, pos);
            if (singlePrediction != null) {
                return new RenderData(Kind.VERTICAL_STEP, singlePrediction.stepState(), new BlockState[]{singlePrediction.slabState()});
            }
            EnhancedSlabPlacementPredictionCache.QuadVerticalStepPrediction quadPrediction =
                    EnhancedSlabPlacementPredictionCache.peekQuadVerticalStep(level, pos);
            if (quadPrediction != null && countSlots(actualSlots) < 2) {
                return new RenderData(Kind.QUAD_VERTICAL_STEP, quadPrediction.quadState(), quadPrediction.slabs());
            }
        }
        return null;
    }

    /**
     * Array order follows what the append methods read: facing then opposite for vertical slabs,
     * one slot for steps, and the block entity's full array for quad blocks. Any other block
     * entity, or none, yields null.
     */
    @Nullable
    private static BlockState[] blockEntitySlots(@Nullable BlockEntity blockEntity) {
        if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
            return normalizeSlots(new BlockState[]{verticalSlab.getFacingSlab(), verticalSlab.getOppositeSlab()});
        }
        if (blockEntity instanceof StepBlockEntity step) {
            return normalizeSlots(new BlockState[]{step.getSlabState()});
        }
        if (blockEntity instanceof QuadStepBlockEntity quadStep) {
            return normalizeSlots(quadStep.getAllSlabs());
        }
        if (blockEntity instanceof VerticalStepBlockEntity verticalStep) {
            return normalizeSlots(new BlockState[]{verticalStep.getSlabState()});
        }
        if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
            return normalizeSlots(quadVerticalStep.getAllSlabs());
        }
        return null;
    }

    /**
     * A Level is first looked up in saved data under the packed position; a getter that is not a
     * Level, or a level with no stored entry, falls through to the client-side copy.
     */
    @Nullable
    private static BlockState[] materialSlots(BlockAndTintGetter level, BlockPos pos) {
        if (level instanceof Level actualLevel) {
            BlockState[] stored = EnhancedSlabMaterialSavedData.get(actualLevel, pos.asLong());
            if (stored != null) {
                return normalizeSlots(stored);
            }
        }
        BlockState[] clientSlots = EnhancedSlabMaterialSavedData.getClient(pos.asLong());
        return clientSlots != null ? normalizeSlots(clientSlots) : null;
    }

    @Nullable
    private static BlockState[] createRenderSlots(BlockAndTintGetter level, BlockPos pos) {
        BlockState[] createSlots = EnhancedSlabCreateCompat.getRenderSlots(level, pos);
        return createSlots != null ? normalizeSlots(createSlots) : null;
    }

    /**
     * Per index, the preferred slot wins and the fallback fills its gaps; the result has the
     * longer of the two lengths. An empty preferred array returns the normalized fallback, and if
     * nothing is left the result is null.
     */
    @Nullable
    private static BlockState[] mergeSlots(@Nullable BlockState[] preferred, @Nullable BlockState[] fallback) {
        if (!hasAnySlot(preferred)) {
            return normalizeSlots(fallback);
        }
        BlockState[] merged = new BlockState[Math.max(preferred.length, fallback == null ? 0 : fallback.length)];
        for (int i = 0; i < merged.length; i++) {
            merged[i] = normalizeSlot(slot(preferred, i));
            if (merged[i] == null) {
                merged[i] = normalizeSlot(slot(fallback, i));
            }
        }
        return hasAnySlot(merged) ? merged : null;
    }

    @Nullable
    private static BlockState[] slots(ModelData modelData) {
        return modelData != null && modelData.has(MATERIAL_SLOTS) ? modelData.get(MATERIAL_SLOTS) : null;
    }

    /**
     * A null or missing RENDER_STATE falls back to the state passed in.
     */
    private static BlockState renderState(ModelData modelData, BlockState fallback) {
        BlockState state = modelData != null && modelData.has(RENDER_STATE) ? modelData.get(RENDER_STATE) : null;
        return state == null ? fallback : state;
    }

    private Kind renderKind(ModelData modelData) {
        Kind kind = modelData != null && modelData.has(RENDER_KIND) ? modelData.get(RENDER_KIND) : null;
        return kind == null ? this.kind : kind;
    }

    /**
     * Returns a new normalized array, or null when every entry normalizes to null, so callers can
     * treat null and all-empty arrays the same.
     */
    @Nullable
    private static BlockState[] normalizeSlots(@Nullable BlockState[] slots) {
        if (slots == null) {
            return null;
        }
        BlockState[] normalized = new BlockState[slots.length];
        boolean any = false;
        for (int i = 0; i < slots.length; i++) {
            normalized[i] = normalizeSlot(slots[i]);
            any |= normalized[i] != null;
        }
        return any ? normalized : null;
    }

    @Nullable
    private static BlockState normalizeSlot(@Nullable BlockState slot) {
        return DynamicVariantMaterialHelper.normalizeSlabState(slot);
    }

    @Nullable
    private static BlockState slot(@Nullable BlockState[] slots, int index) {
        return slots != null && index >= 0 && index < slots.length ? slots[index] : null;
    }

    private static boolean hasAnySlot(@Nullable BlockState[] slots) {
        if (slots == null) {
            return false;
        }
        for (BlockState slot : slots) {
            if (slot != null) {
                return true;
            }
        }
        return false;
    }

    private static int countSlots(@Nullable BlockState[] slots) {
        int count = 0;
        if (slots != null) {
            for (BlockState slot : slots) {
                if (slot != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * An empty slot is never drawn. A null render type means no layer was asked for, so every
     * present slot is drawn. A slot whose model is null, or declares no render types, is drawn in
     * every layer; otherwise it is drawn only in the layers its set contains.
     */
    private static boolean shouldRenderSlot(BlockRenderDispatcher dispatcher, @Nullable BlockState slot, RenderType renderType, RandomSource random) {
        if (slot == null) {
            return false;
        }
        if (renderType == null) {
            return true;
        }
        BakedModel model = dispatcher.getBlockModel(slot);
        if (model == null) {
            return true;
        }
        ChunkRenderTypeSet renderTypes = model.getRenderTypes(slot, safeRandom(random), ModelData.EMPTY);
        return renderTypes == null || renderTypes.isEmpty() || renderTypes.contains(renderType);
    }

    /**
     * Takes the helper model's unsided quads with the fixed seed; a null model adds nothing.
     */
    private static void appendModel(List<BakedQuad> quads, BakedModel model) {
        if (model != null) {
            quads.addAll(model.getQuads(null, null, seededRandom()));
        }
    }

    /**
     * Keeps only the quads whose cull face equals the requested side, and a null side collects the
     * unculled quads, so across the seven requests each quad is returned once.
     */
    private static List<BakedQuad> filteredQuads(List<BakedQuad> quads, Direction side) {
        if (quads == null || quads.isEmpty()) {
            return List.of();
        }
        List<BakedQuad> filtered = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) {
            if (quad != null && NeoForgeEnhancedSlabStaticBakedModel.cullFace(quad) == side) {
                filtered.add(quad);
            }
        }
        return filtered.isEmpty() ? List.of() : List.copyOf(filtered);
    }

    private static boolean useSodiumFaceBuckets() {
        return ModList.get().isLoaded("sodium");
    }

    /**
     * A null Minecraft instance yields a null dispatcher, which the callers treat as having
     * nothing to render.
     */
    private static BlockRenderDispatcher dispatcher() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? null : minecraft.getBlockRenderer();
    }

    private static RandomSource safeRandom(RandomSource random) {
        return random == null ? seededRandom() : random;
    }

    /**
     * A new source with seed 42 on each call, so variant choice is repeatable and no random state
     * is shared between calls.
     */
    private static RandomSource seededRandom() {
        RandomSource random = RandomSource.create();
        random.setSeed(42L);
        return random;
    }

    /**
     * Slot layouts: MIXED_SLAB uses 0 for bottom and 1 for top, VERTICAL_SLAB uses 0 for facing
     * and 1 for opposite, the single steps use slot 0, and the quad kinds use slots 0 to 3.
     */
    public enum Kind {
        MIXED_SLAB,
        VERTICAL_SLAB,
        STEP,
        QUAD_STEP,
        VERTICAL_STEP,
        QUAD_VERTICAL_STEP
    }

    /**
     * The state supplies the facing, side, axis or DOUBLE properties that place each part, and the
     * slots follow the layout of the kind.
     */
    record RenderData(Kind kind, BlockState state, BlockState[] slots) {
    }
}
