/*
 * Intercepts block placement for vertical step items so that a click can fill a free quadrant of
 * an existing step block instead of always placing a new block. The entry method resolves the
 * item's source vertical slab, picks the block the click is really aimed at, and chooses a target
 * position and quadrant index. It then takes one of three paths: merge an existing single step
 * into a quad block, fill an empty slot of a quad block, or place a fresh single step. Reads and
 * writes go through small helpers that prefer Sable plot storage and fall back to the level, so
 * every step sees one consistent view of the world. World changes happen only on the server, while
 * both sides return SUCCESS to cancel vanilla placement.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.common.items.VerticalStepBlockItem;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStepPlacementHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStorageOptimizer;
import org.telsalin.bitsandbalance.common.mechanics.VerticalStepPlacementGeometry;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.compat.FabricAxiomInfiniteReachCompat;
import org.telsalin.bitsandbalance.fabric.inventory.FabricAutomaticBlockRestock;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes vertical step item clicks into quadrant placement, merging steps into quad vertical step blocks.
 */
@Mixin(BlockItem.class)
public abstract class VerticalStepPlacementMixin {

    /**
     * True for both the single vertical step and the quad vertical step, the two block kinds whose
     * quadrants this placement logic can target or merge into.
     */
    @Unique
    private static boolean bitsandbalance$isVerticalStepAnchor(BlockState state) {
        return state.getBlock() instanceof VerticalStepBlock
                || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    /**
     * Prefers the Sable plot view of the position and falls back to the level only when the plot
     * lookup yields null, so positions inside a plot are never read from the level.
     */
    @Unique
    private static BlockState bitsandbalance$verticalBlockState(Level level, BlockPos pos) {
        BlockState plotState = SableCompat.plotBlockState(level, pos);
        return plotState == null ? level.getBlockState(pos) : plotState;
    }

    /**
     * Same plot-first, level-second lookup as the block state helper, so the block entity and
     * block state always come from the same storage.
     */
    @Unique
    @Nullable
    private static BlockEntity bitsandbalance$verticalBlockEntity(Level level, BlockPos pos) {
        BlockEntity plotEntity = SableCompat.plotBlockEntity(level, pos);
        return plotEntity == null ? level.getBlockEntity(pos) : plotEntity;
    }

    /**
     * Writes to the plot only when the plot already reports a state at this position, mirroring
     * the read helper so a block written here is read back from the same place.
     */
    @Unique
    private static boolean bitsandbalance$verticalSetBlock(Level level, BlockPos pos, BlockState state, int flags) {
        if (SableCompat.plotBlockState(level, pos) != null) {
            return SableCompat.setPlotBlockState(level, pos, state, flags);
        }
        return level.setBlock(pos, state, flags);
    }

    /**
     * Steps one block out along the clicked face but takes the Y from the hit height rather than
     * from the clicked block. For example, clicked (10,64,5) on EAST with hit.y 64.6 gives
     * (11,64,5).
     */
    @Unique
    private static BlockPos bitsandbalance$adjacentHorizontalTargetVerticalStep(
            BlockPos clickedPos,
            Direction clickedFace,
            Vec3 hit) {
        BlockPos adjacent = clickedPos.relative(clickedFace);
        // The small offset keeps a hit exactly on a block's top boundary inside the lower block:
        // hit.y 65.0 floors to 64, not 65.
        int y = Mth.floor(hit.y - 1.0e-7);
        return new BlockPos(adjacent.getX(), y, adjacent.getZ());
    }

    /**
     * Reuses the context when it is already a BlockPlaceContext so its placement state is kept;
     * otherwise wraps it, which is what replaceability checks need.
     */
    @Unique
    private static BlockPlaceContext bitsandbalance$verticalPlacementContext(UseOnContext context) {
        return context instanceof BlockPlaceContext blockPlaceContext
                ? blockPlaceContext
                : new BlockPlaceContext(context);
    }

    /**
     * Client only: re-reads the player's current block hit and returns it only when it lands on a
     * step or quad block. On the server, or with no player, it returns null and the caller keeps
     * the context's own hit.
     */
    @Unique
    @Nullable
    private static BlockHitResult bitsandbalance$preferredVerticalAnchorHit(Level level, @Nullable Player player) {
        if (player == null || !level.isClientSide()) {
            return null;
        }
        BlockHitResult directHit = EnhancedSlabHelper.getCurrentClientBlockHit(player, null);
        if (directHit == null) {
            return null;
        }
        return bitsandbalance$isVerticalStepAnchor(bitsandbalance$verticalBlockState(level, directHit.getBlockPos()))
                ? directHit
                : null;
    }

    /**
     * Picks the quadrant from the hit's fractional X and Z, where more than 0.5 means the east or
     * south half. A hit at x 10.7, z 5.2 in block (10,y,5) gives toIndex(true, false).
     */
    @Unique
    private static int bitsandbalance$verticalRawIndex(BlockPos pos, Vec3 hit) {
        return QuadVerticalStepBlock.toIndex(hit.x - pos.getX() > 0.5, hit.z - pos.getZ() > 0.5);
    }

    /**
     * Returns the quadrant a plot click should attach to, or -1 for blocks that are not steps.
     */
    @Unique
    private static int bitsandbalance$verticalAttachmentIndex(Level level, BlockPos clickedPos, BlockState clickedState, Vec3 hit, Direction clickedFace) {
        // A single step occupies exactly one quadrant, derived from its SIDE (east or not) and
        // FACING (south or not).
        if (clickedState.getBlock() instanceof VerticalStepBlock && !(clickedState.getBlock() instanceof QuadVerticalStepBlock)) {
            return QuadVerticalStepBlock.toIndex(
                    clickedState.getValue(VerticalStepBlock.SIDE) == Direction.EAST,
                    clickedState.getValue(VerticalStepBlock.FACING) == Direction.SOUTH);
        }
        if (!(clickedState.getBlock() instanceof QuadVerticalStepBlock)) {
            return -1;
        }

        var blockEntity = bitsandbalance$verticalBlockEntity(level, clickedPos);
        var stored = EnhancedSlabStepPlacementHelper.getStoredSlots(level, clickedPos);
        int rawIndex = bitsandbalance$verticalRawIndex(clickedPos, hit);
        // Bit i is set when slot i holds a step. With slots 0 and 2 filled the mask is 0b0101,
        // which the geometry helper uses together with the face and raw quadrant.
        int occupiedMask = 0;
        for (int index = 0; index < 4; index++) {
            if (EnhancedSlabStepPlacementHelper.getVerticalStepSlot(stored, blockEntity, index) != null) {
                occupiedMask |= 1 << index;
            }
        }
        return VerticalStepPlacementGeometry.resolveOccupiedSourceIndex(clickedFace, rawIndex, occupiedMask);
    }

    /**
     * For horizontal faces, flips the clicked face when the quadrant chosen for it is already
     * taken but the quadrant for the opposite face is free, so the new step lands beside the
     * existing one instead of on it. Vertical faces pass through unchanged.
     */
    @Unique
    private static Direction bitsandbalance$normalizeHorizontalVerticalPlacementFace(
            Level level,
            BlockPos clickedPos,
            BlockState clickedState,
            Vec3 hit,
            Direction clickedFace) {
        if (!clickedFace.getAxis().isHorizontal()) {
            return clickedFace;
        }

        if (clickedState.getBlock() instanceof VerticalStepBlock && !(clickedState.getBlock() instanceof QuadVerticalStepBlock)) {
            Direction existingFacing = clickedState.getValue(VerticalStepBlock.FACING);
            Direction existingSide = clickedState.getValue(VerticalStepBlock.SIDE);
            int existingIndex = QuadVerticalStepBlock.toIndex(existingSide == Direction.EAST, existingFacing == Direction.SOUTH);
            int preferredIndex = VerticalStepBlock.bitsandbalance$getPlacementIndex(clickedPos, hit, clickedFace);
            int oppositeIndex = VerticalStepBlock.bitsandbalance$getPlacementIndex(clickedPos, hit, clickedFace.getOpposite());
            // Flip only when the opposite face actually picks a different quadrant; otherwise
            // flipping would point at the same occupied slot.
            if (preferredIndex == existingIndex && oppositeIndex != existingIndex) {
                return clickedFace.getOpposite();
            }
            return clickedFace;
        }

        if (clickedState.getBlock() instanceof QuadVerticalStepBlock) {
            var blockEntity = bitsandbalance$verticalBlockEntity(level, clickedPos);
            var stored = EnhancedSlabStepPlacementHelper.getStoredSlots(level, clickedPos);
            // Without either a quad block entity or stored slots there is no occupancy to compare,
            // so the face is kept.
            if (!(blockEntity instanceof QuadVerticalStepBlockEntity) && stored == null) {
                return clickedFace;
            }

            int preferredIndex = VerticalStepBlock.bitsandbalance$getPlacementIndex(clickedPos, hit, clickedFace);
            int oppositeIndex = VerticalStepBlock.bitsandbalance$getPlacementIndex(clickedPos, hit, clickedFace.getOpposite());
            // Both indices are range-checked before any slot lookup, because the placement
            // helper's result is used directly as a slot index.
            if (preferredIndex >= 0
                    && preferredIndex < 4
                    && oppositeIndex >= 0
                    && oppositeIndex < 4
                    && EnhancedSlabStepPlacementHelper.getVerticalStepSlot(stored, blockEntity, preferredIndex) != null
                    && EnhancedSlabStepPlacementHelper.getVerticalStepSlot(stored, blockEntity, oppositeIndex) == null) {
                return clickedFace.getOpposite();
            }
        }

        return clickedFace;
    }

    /**
     * Client only: forwards the hit to the Axiom reach compat, preferring a hit on a step block
     * and falling back to the context's raw hit through the accessor.
     */
    @Unique
    private static void bitsandbalance$maybeSendAxiomInfiniteReachVerticalPacket(UseOnContext context) {
        if (!context.getLevel().isClientSide()) {
            return;
        }
        Player player = context.getPlayer();
        if (player == null) {
            return;
        }
        BlockHitResult hitResult = bitsandbalance$preferredVerticalAnchorHit(context.getLevel(), player);
        if (hitResult == null) {
            hitResult = ((UseOnContextAccessor) context).bitsandbalance$getHitResult();
        }
        if (hitResult == null) {
            return;
        }
        FabricAxiomInfiniteReachCompat.maybeSendStepPlacementPacket(player, context.getLevel(), context.getHand(), hitResult);
    }

    /**
     * Runs before vanilla useOn. Returning without setting a value lets vanilla placement proceed;
     * setting SUCCESS cancels it. Every early return below therefore hands the click back to
     * vanilla.
     */
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$tryVerticalStepPlacement(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // With the step runtime disabled, nothing is intercepted and the item behaves as a plain
        // block item.
        if (!org.telsalin.bitsandbalance.Config.isStepRuntimeEnabled()) {
            return;
        }
        BlockItem self = (BlockItem) (Object) this;
        Block blockFromItem = self.getBlock();

        // The source vertical slab comes from a fixed step block, a dynamic step item, or the
        // registry, in that order. A null result means the item is not a vertical step, so vanilla
        // handles it.
        Block sourceVerticalSlab = null;
        if (blockFromItem instanceof FixedVerticalStepBlock fixedStep) {
            sourceVerticalSlab = fixedStep.getSourceVerticalSlab();
        } else if (self instanceof VerticalStepBlockItem dynamicItem) {
            sourceVerticalSlab = dynamicItem.getSourceVerticalSlab();
        } else {
            sourceVerticalSlab = VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(blockFromItem);
        }

        if (sourceVerticalSlab == null) {
            return;
        }

        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        BlockPos originalClickedPos = clickedPos;
        Direction clickedFace = context.getClickedFace();
        Vec3 hit = context.getClickLocation();
        double clickY = hit.y;
        Player player = context.getPlayer();

        // On the client, a direct hit on a step block replaces the context's position, face and
        // hit point, so every later decision uses that anchor.
        BlockHitResult directAnchorHit = bitsandbalance$preferredVerticalAnchorHit(level, player);
        if (directAnchorHit != null) {
            clickedPos = directAnchorHit.getBlockPos();
            clickedFace = directAnchorHit.getDirection();
            hit = directAnchorHit.getLocation();
            clickY = hit.y;
        }

        BlockState clickedState = bitsandbalance$verticalBlockState(level, clickedPos);

        // A horizontal-face hit whose height lies outside the clicked block by more than 0.001 is
        // moved to the block above or below, but only when that block is also a step. With baseY
        // 64 and clickY 65.2 the block at Y 65 is checked.
        if (clickedFace.getAxis().isHorizontal() && bitsandbalance$isVerticalStepAnchor(clickedState)) {
            final int baseY = clickedPos.getY();
            if (clickY > baseY + 1.001) {
                BlockPos up = clickedPos.above();
                BlockState upState = bitsandbalance$verticalBlockState(level, up);
                if (bitsandbalance$isVerticalStepAnchor(upState)) {
                    clickedPos = up;
                    clickedState = upState;
                }
            } else if (clickY < baseY - 0.001) {
                BlockPos down = clickedPos.below();
                BlockState downState = bitsandbalance$verticalBlockState(level, down);
                if (bitsandbalance$isVerticalStepAnchor(downState)) {
                    clickedPos = down;
                    clickedState = downState;
                }
            }
        }

        // Taken after the vertical shift, so it describes the block actually being worked on.
        final boolean sablePlotInteraction = SableCompat.plotBlockState(level, clickedPos) != null;

        // Normalised after the position shift, since the result depends on what occupies the final
        // clicked block.
        clickedFace = bitsandbalance$normalizeHorizontalVerticalPlacementFace(level, clickedPos, clickedState, hit, clickedFace);

        BlockPlaceContext placeContext = bitsandbalance$verticalPlacementContext(context);
        // Vanilla's neighbour position, used when a top or bottom face is clicked and no
        // same-block fill applies.
        BlockPos vanillaPlacePos = placeContext.getClickedPos();

        BlockPos targetPos;
        int sableAttachmentIndex = -1;
        // Single step: target the same block when the inner face was clicked (opposite the step's
        // side or facing) or when the hit quadrant differs from the occupied one; otherwise go
        // outward.
        if (clickedState.getBlock() instanceof VerticalStepBlock && !(clickedState.getBlock() instanceof QuadVerticalStepBlock)) {
            Direction existingFacing = clickedState.getValue(VerticalStepBlock.FACING);
            Direction existingSide = clickedState.getValue(VerticalStepBlock.SIDE);
            int existingIndex = QuadVerticalStepBlock.toIndex(existingSide == Direction.EAST, existingFacing == Direction.SOUTH);
            int rawIndex = bitsandbalance$verticalRawIndex(clickedPos, hit);
            boolean sameBlockHorizontal = (clickedFace.getAxis() == Direction.Axis.X && clickedFace == existingSide.getOpposite())
                    || (clickedFace.getAxis() == Direction.Axis.Z && clickedFace == existingFacing.getOpposite());
            boolean sameBlockFill = rawIndex != existingIndex;
            if (sameBlockHorizontal || sameBlockFill) {
                targetPos = clickedPos;
            } else if (clickedFace.getAxis().isHorizontal()) {
                targetPos = bitsandbalance$adjacentHorizontalTargetVerticalStep(clickedPos, clickedFace, hit);
                if (sablePlotInteraction) {
                    // In a plot, remembers the occupied quadrant so the neighbouring step can be
                    // aligned to it.
                    sableAttachmentIndex = existingIndex;
                }
            } else {
                targetPos = vanillaPlacePos;
            }
        } else if (clickedState.getBlock() instanceof QuadVerticalStepBlock) {
            // Quad block: start from the targeted quadrant and, in a plot, replace it with the
            // occupancy-resolved source quadrant when one is found.
            int clickedIndex = QuadVerticalStepBlock.bitsandbalance$getTargetedIndex(clickedPos, hit, clickedFace);
            if (sablePlotInteraction) {
                int occupiedIndex = bitsandbalance$verticalAttachmentIndex(level, clickedPos, clickedState, hit, clickedFace);
                if (occupiedIndex >= 0) {
                    clickedIndex = occupiedIndex;
                }
            }
            Direction clickedIndexFacing = QuadVerticalStepBlock.facingForIndex(clickedIndex);
            Direction clickedIndexSide = QuadVerticalStepBlock.sideForIndex(clickedIndex);
            int rawIndex = bitsandbalance$verticalRawIndex(clickedPos, hit);
            boolean sameBlockHorizontal = (clickedFace.getAxis() == Direction.Axis.X && clickedFace == clickedIndexSide.getOpposite())
                    || (clickedFace.getAxis() == Direction.Axis.Z && clickedFace == clickedIndexFacing.getOpposite());
            BlockEntity clickedBe = bitsandbalance$verticalBlockEntity(level, clickedPos);
            BlockState[] clickedSlots = EnhancedSlabStepPlacementHelper.getStoredSlots(level, clickedPos);
            // Same-block fill needs stored slot data and an empty slot under the raw hit quadrant.
            boolean sameBlockFill = (clickedBe instanceof QuadVerticalStepBlockEntity || clickedSlots != null)
                    && rawIndex >= 0
                    && rawIndex < 4
                    && EnhancedSlabStepPlacementHelper.getVerticalStepSlot(clickedSlots, clickedBe, rawIndex) == null;
            if (sameBlockHorizontal || sameBlockFill) {
                targetPos = clickedPos;
            } else if (clickedFace.getAxis().isHorizontal()) {
                targetPos = bitsandbalance$adjacentHorizontalTargetVerticalStep(clickedPos, clickedFace, hit);
                if (sablePlotInteraction) {
                    sableAttachmentIndex = clickedIndex;
                }
            } else {
                targetPos = vanillaPlacePos;
            }
        } else if (clickedState.canBeReplaced(placeContext)) {
            targetPos = clickedPos;
        } else if (clickedFace.getAxis().isHorizontal()) {
            targetPos = bitsandbalance$adjacentHorizontalTargetVerticalStep(clickedPos, clickedFace, hit);
        } else {
            targetPos = vanillaPlacePos;
        }

        BlockState targetState = bitsandbalance$verticalBlockState(level, targetPos);
        // The raw quadrant and the face-based placement index can differ; later branches prefer
        // the raw one when it points at a free slot in the clicked block.
        int rawTargetIndex = bitsandbalance$verticalRawIndex(targetPos, hit);
        int targetIndex = VerticalStepBlock.bitsandbalance$getPlacementIndex(targetPos, hit, clickedFace);
        boolean sameBlockInteraction = targetPos.equals(clickedPos)
                && (targetState.getBlock() instanceof VerticalStepBlock
                || targetState.getBlock() instanceof QuadVerticalStepBlock);
        // Inside the clicked step block, facing and side come straight from the quadrant index so
        // the new piece matches a slot; elsewhere they come from the placement helpers.
        Direction facing = sameBlockInteraction
                ? QuadVerticalStepBlock.facingForIndex(targetIndex)
                : VerticalStepBlock.bitsandbalance$getFacingForPlacement(targetPos, hit, clickedFace);
        Direction side = sameBlockInteraction
                ? QuadVerticalStepBlock.sideForIndex(targetIndex)
                : VerticalStepBlock.bitsandbalance$getSideForPlacement(targetPos, hit, clickedFace);
        // For plot clicks that went outward, the new step's orientation comes from the face and
        // the remembered source quadrant instead of the hit geometry.
        if (sableAttachmentIndex >= 0 && clickedFace.getAxis().isHorizontal() && !targetPos.equals(clickedPos)) {
            VerticalStepPlacementGeometry.AdjacentPlacement connected =
                    VerticalStepPlacementGeometry.faceConnectedPlacement(clickedFace, sableAttachmentIndex);
            facing = connected.facing();
            side = connected.side();
        }

        // Merge path: an existing single step at the target becomes a quad block holding both
        // pieces.
        if (targetState.getBlock() instanceof VerticalStepBlock && !(targetState.getBlock() instanceof QuadVerticalStepBlock)) {
            Direction existingFacing = targetState.getValue(VerticalStepBlock.FACING);
            Direction existingSide = targetState.getValue(VerticalStepBlock.SIDE);
            int existingIndex = QuadVerticalStepBlock.toIndex(existingSide == Direction.EAST, existingFacing == Direction.SOUTH);
            // When the hit quadrant in the clicked block is free, it wins over the face-based
            // index.
            if (targetPos.equals(clickedPos) && rawTargetIndex != existingIndex) {
                targetIndex = rawTargetIndex;
            }

            // Same quadrant as the existing step means there is no room, so vanilla is left to
            // handle the click.
            if (existingIndex == targetIndex) {
                return;
            }

            // The existing piece's material is looked up from its block entity, then the first
            // stored slot, then the step's source slab default; with none found the merge is
            // abandoned.
            BlockEntity oldBe = bitsandbalance$verticalBlockEntity(level, targetPos);
            BlockState existingSlabState = null;
            if (oldBe instanceof VerticalStepBlockEntity vsbe) {
                existingSlabState = vsbe.getSlabState();
            }
            if (existingSlabState == null) {
                var stored = EnhancedSlabStepPlacementHelper.getStoredSlots(level, targetPos);
                if (stored != null && stored.length > 0) {
                    existingSlabState = stored[0];
                }
            }
            if (existingSlabState == null) {
                Block existingSourceVSlab = targetState.getBlock() instanceof FixedVerticalStepBlock fvs
                        ? fvs.getSourceVerticalSlab()
                        : VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(targetState.getBlock());
                if (existingSourceVSlab != null) {
                    existingSlabState = existingSourceVSlab.defaultBlockState();
                }
            }

            if (existingSlabState == null) {
                return;
            }

            BlockState placing = EnhancedSlabStepPlacementHelper.buildVerticalStepPlacingSlabState(sourceVerticalSlab);
            // The quad block keeps the single step's waterlogged state.
            boolean waterlogged = targetState.getValue(VerticalStepBlock.WATERLOGGED);
            BlockState quadState = CommonBlocks.QUAD_VERTICAL_STEP.defaultBlockState()
                    .setValue(QuadVerticalStepBlock.WATERLOGGED, waterlogged);

            // The world is changed only on the server; the client still falls through to return
            // SUCCESS below, so vanilla placement is also skipped there.
            if (!level.isClientSide()) {
                // The quad block is set first so that its block entity exists before the slot data
                // is written.
                bitsandbalance$verticalSetBlock(level, targetPos, quadState, 3);
                BlockState[] nextSlots = new BlockState[4];
                nextSlots[existingIndex] = existingSlabState;
                nextSlots[targetIndex] = placing;
            // Plot storage is tried first; when it declines, the slots go to saved data and also
            // into the new quad block entity.
            if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, targetPos, quadState, nextSlots, 3)) {
                EnhancedSlabMaterialSavedData.remember(level, targetPos.asLong(), nextSlots);
                BlockEntity newBe = bitsandbalance$verticalBlockEntity(level, targetPos);
                if (newBe instanceof QuadVerticalStepBlockEntity quad) {
                    quad.setSlabAt(existingIndex, existingSlabState);
                    quad.setSlabAt(targetIndex, placing);
                }
            }
                // When the optimizer reports false, a block update is sent explicitly so clients
                // see the new quad block.
                if (!EnhancedSlabStorageOptimizer.optimizeAt(level, targetPos)) {
                    level.sendBlockUpdated(targetPos, targetState, quadState, 3);
                }
                EnhancedSlabStepPlacementHelper.playPlaceSound(level, targetPos, placing, targetState);
                // Creative players keep the item; otherwise one is consumed and restocked.
                if (player == null || !player.getAbilities().instabuild) {
                    FabricAutomaticBlockRestock.shrinkAndRestock(context);
                }
            }

            bitsandbalance$maybeSendAxiomInfiniteReachVerticalPacket(context);

            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        // Fill path: add a piece to an empty slot of an existing quad block.
        if (targetState.getBlock() instanceof QuadVerticalStepBlock) {
            var be = bitsandbalance$verticalBlockEntity(level, targetPos);
            var stored = EnhancedSlabStepPlacementHelper.getStoredSlots(level, targetPos);
            // A quad block with neither a block entity nor stored slots has no slot data, so
            // vanilla handles it.
            if (!(be instanceof QuadVerticalStepBlockEntity) && stored == null) {
                return;
            }

            if (targetPos.equals(clickedPos) && rawTargetIndex >= 0 && rawTargetIndex < 4
                    && EnhancedSlabStepPlacementHelper.getVerticalStepSlot(stored, be, rawTargetIndex) == null) {
                targetIndex = rawTargetIndex;
            }

            // Target slot already filled, so the click is returned to vanilla rather than
            // overwriting.
            if (EnhancedSlabStepPlacementHelper.getVerticalStepSlot(stored, be, targetIndex) != null) {
                return;
            }

            BlockState placing = EnhancedSlabStepPlacementHelper.buildVerticalStepPlacingSlabState(sourceVerticalSlab);
            if (!level.isClientSide()) {
                // Slot data is copied, not edited in place, before being written back through plot
                // storage or saved data.
                var nextSlots = EnhancedSlabStepPlacementHelper.copyOrCreateVerticalStepSlots(stored, be);
                nextSlots[targetIndex] = placing;
                BlockState updatedTargetState = targetState;
                BlockEntity updatedBe = be;
                // Once all four slots are filled the block is no longer waterlogged, and the block
                // entity is read again after the state change.
                if (EnhancedSlabStepPlacementHelper.countSlots(nextSlots) == 4 && targetState.getValue(QuadVerticalStepBlock.WATERLOGGED)) {
                    updatedTargetState = targetState.setValue(QuadVerticalStepBlock.WATERLOGGED, false);
                    bitsandbalance$verticalSetBlock(level, targetPos, updatedTargetState, 3);
                    updatedBe = bitsandbalance$verticalBlockEntity(level, targetPos);
                }
                if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, targetPos, updatedTargetState, nextSlots, 3)) {
                    EnhancedSlabMaterialSavedData.remember(level, targetPos.asLong(), nextSlots);
                    if (updatedBe instanceof QuadVerticalStepBlockEntity quad) {
                        quad.setSlabAt(targetIndex, placing);
                    }
                }
                if (!EnhancedSlabStorageOptimizer.optimizeAt(level, targetPos)) {
                    // Sends the update from the pre-placement state to the possibly de-waterlogged
                    // one.
                    level.sendBlockUpdated(targetPos, targetState, updatedTargetState, 3);
                }
                EnhancedSlabStepPlacementHelper.playPlaceSound(level, targetPos, placing, targetState);
                if (player == null || !player.getAbilities().instabuild) {
                    FabricAutomaticBlockRestock.shrinkAndRestock(context);
                }
            }

            bitsandbalance$maybeSendAxiomInfiniteReachVerticalPacket(context);

            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        // Place path: a fresh single step, which needs a registered step block for the source
        // slab.
        Block stepForSlab = VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(sourceVerticalSlab);
        if (stepForSlab == null) {
            return;
        }

        // Waterlogged only when the target fluid type is the water source; flowing water is a
        // different fluid type and leaves it dry.
        BlockState newState = stepForSlab.defaultBlockState()
                .setValue(VerticalStepBlock.FACING, facing)
                .setValue(VerticalStepBlock.SIDE, side)
            .setValue(VerticalStepBlock.WATERLOGGED, level.getFluidState(targetPos).getType() == Fluids.WATER);
        // The target is read again and must be replaceable or air; otherwise nothing is placed and
        // vanilla runs.
        BlockState replaceTargetState = bitsandbalance$verticalBlockState(level, targetPos);
        if (!replaceTargetState.canBeReplaced(placeContext) && !replaceTargetState.isAir()) {
            return;
        }

        if (!level.isClientSide()) {
            bitsandbalance$verticalSetBlock(level, targetPos, newState, 3);
            BlockState placing = EnhancedSlabStepPlacementHelper.buildVerticalStepPlacingSlabState(sourceVerticalSlab);
            // One-element slot array for plot storage; the non-plot path stores the single state
            // and also sets it on the new step's block entity.
            BlockState[] slots = { placing };
            if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, targetPos, newState, slots, 3)) {
                EnhancedSlabMaterialSavedData.remember(level, targetPos.asLong(), placing);
                BlockEntity freshBe = bitsandbalance$verticalBlockEntity(level, targetPos);
                if (freshBe instanceof VerticalStepBlockEntity vsbe) {
                    vsbe.setSlabState(placing);
                }
            }
            EnhancedSlabStepPlacementHelper.playPlaceSound(level, targetPos, placing, newState);
            if (player == null || !player.getAbilities().instabuild) {
                FabricAutomaticBlockRestock.shrinkAndRestock(context);
            }
        }

        // Both sides reach this point, but the Axiom packet helper acts only on the client.
        bitsandbalance$maybeSendAxiomInfiniteReachVerticalPacket(context);

        // SUCCESS cancels vanilla useOn on both sides once a step placement has been handled.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
