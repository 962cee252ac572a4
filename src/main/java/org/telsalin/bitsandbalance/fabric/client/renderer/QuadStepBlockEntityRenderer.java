/*
 * Renders a block entity that holds up to four slab states as quarter-block steps, set in two
 * halves along the block's axis and in two layers. extractRenderState copies the slabs, level,
 * packed light, owner state and axis into a reused State, and submit reads only that State. After
 * the skip and distance checks, a complete slab family is drawn as one full cube. Otherwise each
 * filled slot becomes a quadrant part whose faces against an equal neighbour slot are culled, and
 * parts are grouped by block state so each state is submitted once.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;

public class QuadStepBlockEntityRenderer implements BlockEntityRenderer<QuadStepBlockEntity, QuadStepBlockEntityRenderer.State> {

    public QuadStepBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * The range comes from EnhancedSlabBlockEntityRenderLimits rather than from a value kept in
     * this class.
     */
    public int getViewDistance() {
        return EnhancedSlabBlockEntityRenderLimits.viewDistance();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Every field that submit reads must be set here, because submit sees only the State and never
     * the block entity.
     */
    @Override
    public void extractRenderState(QuadStepBlockEntity blockEntity, State state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderState.extractBase(blockEntity, state, crumblingOverlay);
        BlockState[] slabs = blockEntity.getAllSlabs();
        // Copies at most four entries, so a longer array is cut short. If getAllSlabs returns
        // fewer, the loop below nulls the tail so slots from an earlier frame do not linger in the
        // reused state.
        System.arraycopy(slabs, 0, state.slabs, 0, Math.min(slabs.length, state.slabs.length));
        for (int i = slabs.length; i < state.slabs.length; i++) {
            state.slabs[i] = null;
        }

        state.level = blockEntity.getLevel();
        state.lightCoords = VirtualRenderWorldLightBridge.capturePackedLight(state.level, state.lightCoords);

        BlockState bs = blockEntity.getBlockState();
        state.ownerState = bs;
        // Falls back to the X axis when the owner state is null or is not a QuadStepBlock, because
        // reading AXIS from a state without that property would throw.
        state.axis = (bs != null && bs.getBlock() instanceof QuadStepBlock) ? bs.getValue(QuadStepBlock.AXIS) : Direction.Axis.X;
    }

    @Override
    public void submit(State state, PoseStack matrices, SubmitNodeCollector queue, CameraRenderState camera) {
        if (EnhancedSlabTerrainRenderHelper.shouldSkipBlockEntityRender(state.level, state.blockPos, state.ownerState)) return;
        if (!EnhancedSlabBlockEntityRenderLimits.shouldSubmit(state, camera)) return;
        submitStepParts(state, matrices, queue);
    }

    private void submitStepParts(State state, PoseStack matrices, SubmitNodeCollector queue) {
        // Guards against a State that was never filled with a position or a level.
        if (state.blockPos == null || state.level == null) return;
        Direction.Axis axis = state.axis;

        // Insertion order keeps submission in slot order. The capacity of eight covers up to four
        // slab render states plus up to four side states.
        Map<BlockState, List<BlockStateModelPart>> partsBySlab = new LinkedHashMap<>(8);
        // A non-null result means the four slabs together stand for one full block, so a single 16
        // by 16 by 16 cube replaces all the quadrants.
        BlockState uniformState = SlabFamilyModelSourceSelector.fullBlockRenderStateForCompleteFamily(state.slabs);
        if (uniformState != null) {
            BlockStateModelPart fullPart = buildFullBlockPart(uniformState, state.blockPos);
            if (fullPart != null) {
                StepBlockEntityRenderer.submitQuadrantParts(queue, matrices, state.level, state.blockPos, uniformState,
                        FabricRuntimeModelCompat.singletonPartList(fullPart), state.lightCoords);
            }
            // Returns even when the cube could not be built, so no quadrants are drawn in that
            // case.
            return;
        }
        // Slot layout is 0 low bottom, 1 high bottom, 2 low top and 3 high top, where high is the
        // south half on Z and the east half on X. For example, slot 3 on the Z axis gets facing
        // SOUTH with top true.
        for (int i = 0; i < 4; i++) {
            BlockState slabState = state.slabs[i];
            if (slabState == null) {
                continue;
            }
            boolean high = i == 1 || i == 3;
            Direction facing = axis == Direction.Axis.Z ? (high ? Direction.SOUTH : Direction.NORTH)
                    : (high ? Direction.EAST : Direction.WEST);
            boolean top = i >= 2;
            addStepParts(partsBySlab, state.blockPos, slabState, facing, top, visibleMask(axis, i, state.slabs));
        }

        // Each group holds all parts gathered for one state and is submitted in a single call.
        for (Map.Entry<BlockState, List<BlockStateModelPart>> entry : partsBySlab.entrySet()) {
            StepBlockEntityRenderer.submitQuadrantParts(queue, matrices, state.level, state.blockPos, entry.getKey(),
                    FabricRuntimeModelCompat.partList(entry.getValue()), state.lightCoords);
        }
    }

    /**
     * When the slot in the other layer is equal and some horizontal side is visible, the quadrant
     * keeps only its visible up or down face. Its sides then come from a separate cuboid textured
     * with the family's full-block state and grouped under that state. Otherwise the quadrant is
     * added with all its visible faces.
     */
    private static void addStepParts(Map<BlockState, List<BlockStateModelPart>> groups,
                                      BlockPos pos, BlockState slabState, Direction facing,
                                      boolean top, int visibleMask) {
        BlockState renderState = stepRenderState(slabState, top);
        if (hasJoinedVerticalNeighbor(top, visibleMask) && (visibleMask & HORIZONTAL_DIRECTIONS) != 0) {
            int verticalVisibleMask = visibleMask & ~HORIZONTAL_DIRECTIONS;
            BlockStateModelPart verticalPart = StepBlockEntityRenderer.buildQuadrantPart(renderState, pos, facing, top);
            // Skipped when no vertical face stays visible; the side cuboid below is still added.
            if (verticalPart != null && verticalVisibleMask != 0) {
                groups.computeIfAbsent(renderState, ignored -> new ArrayList<>(4))
                        .add(FabricRuntimeModelCompat.filterDirections(verticalPart, verticalVisibleMask));
            }

            BlockState sideRenderState = fullBlockStateForSlab(renderState);
            // Without a full-block state for the family, the slab render state itself textures the
            // sides.
            if (sideRenderState == null) {
                sideRenderState = renderState;
            }
            BlockStateModelPart sidePart = buildJoinedStepSidePart(sideRenderState, renderState, pos, facing, top,
                    visibleMask & HORIZONTAL_DIRECTIONS);
            if (sidePart != null) {
                groups.computeIfAbsent(sideRenderState, ignored -> new ArrayList<>(4)).add(sidePart);
            }
            return;
        }

        BlockStateModelPart part = StepBlockEntityRenderer.buildQuadrantPart(renderState, pos, facing, top);
        if (part != null) {
            groups.computeIfAbsent(renderState, ignored -> new ArrayList<>(4))
                    .add(FabricRuntimeModelCompat.filterDirections(part, visibleMask));
        }
    }

    private static BlockStateModelPart buildJoinedStepSidePart(BlockState sideRenderState,
                                                               BlockState sourceRenderState,
                                                               BlockPos pos, Direction facing,
                                                               boolean top, int visibleMask) {
        // No visible horizontal side means no cuboid is needed.
        if (visibleMask == 0) {
            return null;
        }
        float yStart = top ? 8.0f : 0.0f;
        // Top steps start at 8 and rise by the source model height, capped at 16, so a height of 8
        // gives 8 to 16 and a height of 12 still ends at 16. Bottom steps always span 0 to 8.
        float yEnd = top ? Math.min(16.0f, 8.0f + FabricRuntimeModelCompat.sourceModelHeight(sourceRenderState, pos)) : 8.0f;
        Object part = FabricRuntimeModelCompat.buildExactCuboidPart(sideRenderState, pos,
                stepFrom(facing, yStart), stepTo(facing, yEnd), visibleMask);
        // buildExactCuboidPart returns Object, so any result other than a BlockStateModelPart
        // counts as no part.
        return part instanceof BlockStateModelPart statePart ? statePart : null;
    }

    /**
     * A face is removed when the slot beside it in the same layer, or the slot above or below it
     * in the same half, holds an equal state. For example, slot 1 on Z next to an equal slot 0
     * loses NORTH, and with an equal slot 3 above it also loses UP.
     */
    private static int visibleMask(Direction.Axis axis, int index, BlockState[] slabs) {
        int mask = FabricRuntimeModelCompat.allDirectionMask();
        boolean high = index == 1 || index == 3;
        boolean top = index >= 2;
        // Pairs slot 0 with 1 and slot 2 with 3.
        int horizontalNeighbor = top ? (high ? 2 : 3) : (high ? 0 : 1);
        if (sameRenderMaterial(slabs[index], slabs[horizontalNeighbor])) {
            // The internal face points toward the other half: north or west for a high slot, south
            // or east for a low one.
            Direction internal = axis == Direction.Axis.Z ? (high ? Direction.NORTH : Direction.SOUTH)
                    : (high ? Direction.WEST : Direction.EAST);
            mask = without(mask, internal);
        }
        // Pairs slot 0 with 2 and slot 1 with 3.
        int verticalNeighbor = top ? index - 2 : index + 2;
        if (sameRenderMaterial(slabs[index], slabs[verticalNeighbor])) {
            mask = without(mask, top ? Direction.DOWN : Direction.UP);
        }
        return mask;
    }

    private static boolean sameRenderMaterial(BlockState a, BlockState b) {
        // Null slots never match, so an empty neighbour never hides a face. The comparison uses
        // the stored slab states, not the TYPE-adjusted render states.
        return a != null && a.equals(b);
    }

    private static int without(int mask, Direction direction) {
        // Each direction owns the bit at its ordinal, and a null direction leaves the mask
        // unchanged.
        return direction == null ? mask : mask & ~(1 << direction.ordinal());
    }

    /**
     * Sets TYPE by layer so the quadrant draws the matching half-slab model; states without that
     * property pass through unchanged.
     */
    private static BlockState stepRenderState(BlockState slabState, boolean top) {
        if (slabState == null
                || !slabState.hasProperty(SlabBlock.TYPE)) {
            return slabState;
        }
        return slabState.setValue(SlabBlock.TYPE,
                top ? SlabType.TOP
                        : SlabType.BOTTOM);
    }

    /**
     * True only when visibleMask culled the face toward the other layer, which happens when the
     * slot there holds an equal state.
     */
    private static boolean hasJoinedVerticalNeighbor(boolean top, int visibleMask) {
        Direction hiddenDirection = top ? Direction.DOWN : Direction.UP;
        return (visibleMask & (1 << hiddenDirection.ordinal())) == 0;
    }

    private static BlockState fullBlockStateForSlab(BlockState slabState) {
        return SlabFamilyModelSourceSelector.verticalPrismRenderState(slabState);
    }

    /**
     * Builds a whole cube with every face enabled, or returns null when the helper yields no model
     * part.
     */
    private static BlockStateModelPart buildFullBlockPart(BlockState fullState, BlockPos pos) {
        Object part = FabricRuntimeModelCompat.buildExactCuboidPart(fullState, pos, new Vector3f(0, 0, 0),
                new Vector3f(16, 16, 16), FabricRuntimeModelCompat.allDirectionMask());
        return part instanceof BlockStateModelPart statePart ? statePart : null;
    }

    /**
     * Corners are in model units of 0 to 16. SOUTH covers z 8 to 16, NORTH z 0 to 8, EAST x 8 to
     * 16, and any other facing x 0 to 8; each spans the full range of the other horizontal axis.
     */
    private static Vector3fc stepFrom(Direction facing, float yStart) {
        return switch (facing) {
            case SOUTH -> new Vector3f(0f, yStart, 8f);
            case NORTH -> new Vector3f(0f, yStart, 0f);
            case EAST -> new Vector3f(8f, yStart, 0f);
            default -> new Vector3f(0f, yStart, 0f);
        };
    }

    /**
     * Opposite corner to stepFrom for the same facing, so the two together bound one half of the
     * block.
     */
    private static Vector3fc stepTo(Direction facing, float yEnd) {
        return switch (facing) {
            case SOUTH -> new Vector3f(16f, yEnd, 16f);
            case NORTH -> new Vector3f(16f, yEnd, 8f);
            case EAST -> new Vector3f(16f, yEnd, 16f);
            default -> new Vector3f(8f, yEnd, 16f);
        };
    }

    /**
     * With Direction ordered DOWN, UP, NORTH, SOUTH, WEST, EAST, these four bits give 0b111100.
     */
    private static final int HORIZONTAL_DIRECTIONS = directionMask(Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST);

    /**
     * Skips null entries; repeated directions set the same bit with no further effect.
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

    /**
     * A per-frame snapshot handed from extraction to submission.
     */
    public static final class State extends BlockEntityRenderState {
        /**
         * Always four slots in the layout submitStepParts expects; empty slots are null.
         */
        public BlockState[] slabs = new BlockState[4];
        public BlockState ownerState;
        public Level level;
        /**
         * Defaults to X, the same fallback that extraction uses.
         */
        public Direction.Axis axis = Direction.Axis.X;
    }
}
