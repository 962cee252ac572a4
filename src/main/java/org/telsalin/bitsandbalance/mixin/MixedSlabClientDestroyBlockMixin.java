/*
 * Makes the client's local prediction of a block break remove only the aimed-at half or piece of
 * mixed double slabs, vertical slabs and quad steps, and spawns matching debris particles. When
 * mining of a mixed slab starts, the position and targeted half are locked in instance fields. At
 * the start of destroyBlock the position, state and half are captured into thread-locals. The
 * redirected onDestroyedByPlayer call reads them to decide what stays and flags any particles it
 * spawned. At the end of destroyBlock the thread-locals are consumed and cleared, and particles
 * are spawned there only if the destroy succeeded and nothing spawned them earlier.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabDestroyParticleHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCrumbleState;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPlacementPredictionCache;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies one-half-at-a-time mining to mixed double slabs, vertical slabs and steps on the
 * client.
 * <p>
 * The targeted half is locked when destroying starts and captured again when the block is
 * destroyed, so the local prediction removes only that half and spawns matching particles.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class MixedSlabClientDestroyBlockMixin {

    /**
     * Client instance owned by the game mode; gives access to the level, player, crosshair hit
     * result and level renderer used throughout.
     */
    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * Position whose half was locked when mining began; set only for mixed slabs, reset at every
     * startDestroyBlock, and cleared after a successful mixed-slab half removal at this position.
     */
    @Unique
    private BlockPos bitsandbalance$lockedMixedDestroyPos;

    /**
     * Half chosen when mining began at the locked position; may be null when there was neither a
     * crosshair hit on the block nor a player to cast a ray from.
     */
    @Unique
    private SlabType bitsandbalance$lockedMixedDestroyHalf;

    /**
     * Static but per-thread: set at the head of destroyBlock, read by the redirect during the same
     * call, and removed at its return so no value outlives one destroy.
     */
    @Unique
    private static final ThreadLocal<BlockPos> bitsandbalance$PENDING_DESTROY_POS = new ThreadLocal<>();

    /**
     * Block state seen at the head of destroyBlock, kept so debris can be spawned for it after the
     * block has changed.
     */
    @Unique
    private static final ThreadLocal<BlockState> bitsandbalance$PENDING_DESTROY_STATE = new ThreadLocal<>();

    /**
     * Half captured at the head of destroyBlock; the redirect prefers it over the locked or live
     * aim.
     */
    @Unique
    private static final ThreadLocal<SlabType> bitsandbalance$PENDING_DESTROY_HALF = new ThreadLocal<>();

    /**
     * Defaults to false through withInitial, so get() never yields null; any branch that already
     * spawned debris sets it to true so the return hook does not spawn a second burst.
     */
    @Unique
    private static final ThreadLocal<Boolean> bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED =
            ThreadLocal.withInitial(() -> false);

    /**
     * require = 0 lets the mixin apply even if this injection point is not found.
     */
    @Inject(
            method = "startDestroyBlock",
            at = @At("HEAD"),
            require = 0
    )
    private void bitsandbalance$lockMixedDestroyHalf(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Clear first so a lock left from a previously mined block never carries over when the new
        // target is not a mixed slab or the option is off.
        bitsandbalance$lockedMixedDestroyPos = null;
        bitsandbalance$lockedMixedDestroyHalf = null;

        if (!Config.enhancedSlabsMixedDoubleSlabs || minecraft.level == null) {
            return;
        }

        BlockState state = minecraft.level.getBlockState(pos);
        // Only mixed slabs are locked; for any other block the lock stays null and later lookups
        // fall back to the live aim.
        if (state == null || !(state.getBlock() instanceof MixedSlabBlock)) {
            return;
        }

        // Store an immutable copy so a mutable position passed in cannot change the lock
        // afterwards.
        bitsandbalance$lockedMixedDestroyPos = pos.immutable();
        // The half is taken from the aim at the moment mining starts, so it stays fixed even if
        // the crosshair drifts to the other half while the block cracks.
        bitsandbalance$lockedMixedDestroyHalf = bitsandbalance$targetedHalfAt(pos);
    }

    @Inject(
            method = "destroyBlock",
            at = @At("HEAD"),
            require = 0
    )
    private void bitsandbalance$captureDestroyParticles(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Reset for this destroy call before any early return.
        bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.set(false);

        // Note this gate uses the general enhanced-slab option, not the mixed-double-slab one;
        // removing stale captures makes the redirect's pending half come back null.
        if (!Config.enableEnhancedSlabs || minecraft.level == null) {
            bitsandbalance$PENDING_DESTROY_POS.remove();
            bitsandbalance$PENDING_DESTROY_STATE.remove();
            bitsandbalance$PENDING_DESTROY_HALF.remove();
            return;
        }

        BlockState state = minecraft.level.getBlockState(pos);
        // Only the six enhanced block families are captured; for anything else the redirect and
        // return hook see no pending data.
        if (state == null || !bitsandbalance$shouldSpawnEnhancedDebris(state)) {
            bitsandbalance$PENDING_DESTROY_POS.remove();
            bitsandbalance$PENDING_DESTROY_STATE.remove();
            bitsandbalance$PENDING_DESTROY_HALF.remove();
            return;
        }

        bitsandbalance$PENDING_DESTROY_POS.set(pos.immutable());
        bitsandbalance$PENDING_DESTROY_STATE.set(state);
        // Uses the locked half when this is the locked position, otherwise the current aim at this
        // position.
        bitsandbalance$PENDING_DESTROY_HALF.set(bitsandbalance$lockedMixedDestroyHalf(pos));
    }

    @Inject(
            method = "destroyBlock",
            at = @At("RETURN"),
            require = 0
    )
    private void bitsandbalance$spawnCapturedDestroyParticles(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // All four values are read first and then removed before any early return, so nothing
        // leaks into the next destroy on this thread.
        BlockPos pendingPos = bitsandbalance$PENDING_DESTROY_POS.get();
        BlockState pendingState = bitsandbalance$PENDING_DESTROY_STATE.get();
        boolean alreadySpawned = bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.get();

        bitsandbalance$PENDING_DESTROY_POS.remove();
        bitsandbalance$PENDING_DESTROY_STATE.remove();
        bitsandbalance$PENDING_DESTROY_HALF.remove();
        bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.remove();

        // A false return value means destroyBlock did not break anything, so no debris is shown.
        if (alreadySpawned || !cir.getReturnValueZ() || pendingPos == null || pendingState == null
                || minecraft.level == null || minecraft.player == null) {
            return;
        }

        // Debris is spawned only for the position that was captured, using the state from before
        // the break.
        if (pendingPos.equals(pos)) {
            EnhancedSlabDestroyParticleHelper.spawnForState(
                    minecraft.level,
                    minecraft.player,
                    pendingPos,
                    pendingState
            );
        }
    }

    /**
     * Replaces vanilla's full-block {@code onDestroyedByPlayer} on the client for enhanced slab
     * blocks: only the targeted half or piece is removed locally, so the block is not rendered
     * empty (the "air flash") before the server confirms the remaining part.
     */
    @Redirect(
            method = "destroyBlock",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/state/BlockState;onDestroyedByPlayer(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/entity/player/Player;ZLnet/minecraft/world/level/material/FluidState;)Z"
            ),
            require = 1
    )
    private boolean bitsandbalance$avoidMixedSlabAirFlash(
            BlockState destroyedState,
            Level level,
            BlockPos pos,
            Player player,
            boolean willHarvest,
            FluidState fluidState
    ) {
        // With enhanced slabs off the redirect behaves exactly like the call it replaces.
        if (!Config.enableEnhancedSlabs) {
            return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
        }

        // Only client levels get the partial prediction; any other level gets the full-block
        // removal.
        if (!(level instanceof ClientLevel clientLevel)) {
            return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
        }

        // The live client state is re-read here and drives every branch below.
        BlockState current = clientLevel.getBlockState(pos);

        // Quad step blocks: predict removal of the targeted piece (or its whole material) locally.
        try {
            // Quad-step handling needs the steps option and a player, because the targeted piece
            // is computed from the player's view.
            if (Config.enhancedSlabsSteps && minecraft.player != null) {
                if (current.getBlock() instanceof QuadStepBlock) {
                    BlockEntity be = clientLevel.getBlockEntity(pos);
                    QuadStepBlockEntity quad = be instanceof QuadStepBlockEntity q ? q : null;
                    // Piece materials come from the block entity when present, otherwise from the
                    // client-side material record keyed by the packed position.
                    BlockState[] slots = quad != null
                            ? quad.getAllSlabs()
                            : EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());

                    // Piece-wise breaking happens when sneaking, or when the pieces are not all
                    // one material; otherwise control leaves the try block and reaches the
                    // half-based logic below.
                    if (slots != null && (minecraft.player.isShiftKeyDown()
                            || (quad != null ? quad.bitsandbalance$requiresKneeslabBreaking()
                            : bitsandbalance$requiresTargetedBreaking(slots)))) {
                        // The block's AXIS value is needed because the aimed-at index depends on
                        // how the pieces are laid out.
                        int idx = QuadStepBlock.bitsandbalance$getTargetedIndex(
                                minecraft.player, pos, current.getValue(QuadStepBlock.AXIS));
                        // If the aimed slot is empty, an occupied neighbouring slot is chosen
                        // instead, so a miss between pieces still removes something.
                        idx = quad != null
                                ? QuadStepBlock.bitsandbalance$resolveOccupiedIndex(quad, idx)
                                : bitsandbalance$resolveQuadStepOccupiedIndex(slots, idx);
                        // Bounds-checked read, so an index of -1 yields null and fails the check
                        // below.
                        BlockState selected = bitsandbalance$slot(slots, idx);

                        if (idx >= 0 && idx < 4 && selected != null) {
                            // Crumble overlay, prediction caches and break progress are cleared
                            // before particles are spawned for the whole current state, and the
                            // flag stops the return hook from spawning again.
                            bitsandbalance$clearLocalVerticalStepBreakVisuals(clientLevel, pos);
                            EnhancedSlabDestroyParticleHelper.spawnForState(
                                    clientLevel, minecraft.player, pos, current);
                            bitsandbalance$markDestroyParticlesSpawned();

                            // Shift removes only the targeted piece; otherwise every occurrence
                            // of that same material is removed.
                            boolean singlePieceOnly = minecraft.player.isShiftKeyDown();

                            // Only the block entity is edited here, without notifying; with no
                            // block entity this loop changes nothing and the prediction relies on
                            // the cloned array below. Example without sneaking: [oak, stone, oak,
                            // null] with index 0 clears slots 0 and 2.
                            for (int i = 0; i < 4; i++) {
                                BlockState slab = bitsandbalance$slot(slots, i);
                                if (slab == null) continue;
                                if (singlePieceOnly) {
                                    if (quad != null && i == idx) quad.bitsandbalance$setSlabAtSilent(i, null);
                                } else {
                                    if (quad != null && selected.equals(slab)) quad.bitsandbalance$setSlabAtSilent(i, null);
                                }
                            }

                            // Cloning keeps the saved-data array read above from being edited in
                            // place; the predicted layout is then written back as the new client
                            // material record.
                            BlockState[] predictedSlabs = quad != null ? quad.getAllSlabs() : slots.clone();
                            bitsandbalance$clearPredictedMaterial(predictedSlabs, idx, singlePieceOnly);
                            EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), predictedSlabs);
                            int remainingCount = bitsandbalance$countSlots(predictedSlabs);

                            // With two or more pieces left the block stays a quad step; flag 11
                            // combines the vanilla neighbour, client and immediate re-render bits,
                            // and returning true reports success without changing the block state.
                            if (remainingCount > 1) {
                                EnhancedSlabPlacementPredictionCache.rememberQuadStep(
                                        clientLevel, pos, current, predictedSlabs);
                                clientLevel.sendBlockUpdated(pos, current, current, 11);
                                bitsandbalance$markClientMixedSlabDirty(pos, current, current);
                                return true;
                            }

                            // With exactly one piece left the block is rebuilt as that single
                            // piece, and its material is remembered for rendering if the result is
                            // a step block. With none left, neither return runs and control
                            // continues to the half-based logic.
                            if (remainingCount == 1) {
                                QuadStepBlock.CachedBreak cached = new QuadStepBlock.CachedBreak();
                                cached.posLong = pos.asLong();
                                cached.remainingSlabs = predictedSlabs;
                                cached.waterlogged = current.getValue(QuadStepBlock.WATERLOGGED);
                                cached.axis = current.getValue(QuadStepBlock.AXIS);
                                cached.targetedIndex = idx;
                                QuadStepBlock.bitsandbalance$restoreRemaining(clientLevel, pos, cached);
                                bitsandbalance$rememberSingleStepPrediction(clientLevel, pos);
                                bitsandbalance$markClientMixedSlabDirty(pos, current, clientLevel.getBlockState(pos));
                                return true;
                            }
                        }
                    }
                } else if (current.getBlock() instanceof QuadVerticalStepBlock) {
                    BlockEntity be = clientLevel.getBlockEntity(pos);
                    QuadVerticalStepBlockEntity quad = be instanceof QuadVerticalStepBlockEntity q ? q : null;
                    BlockState[] slots = quad != null
                            ? quad.getAllSlabs()
                            : EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());

                    if (slots != null && (minecraft.player.isShiftKeyDown()
                            || (quad != null ? quad.bitsandbalance$requiresKneeslabBreaking()
                            : bitsandbalance$requiresTargetedBreaking(slots)))) {
                        // Index is computed from the player's view and position only.
                        int idx = QuadVerticalStepBlock.bitsandbalance$getTargetedIndex(minecraft.player, pos);
                        idx = quad != null
                                ? QuadVerticalStepBlock.bitsandbalance$resolveOccupiedIndex(quad, idx)
                                : bitsandbalance$resolveQuadVerticalStepOccupiedIndex(slots, idx);
                        BlockState selected = bitsandbalance$slot(slots, idx);

                        if (idx >= 0 && idx < 4 && selected != null) {
                            bitsandbalance$clearLocalVerticalStepBreakVisuals(clientLevel, pos);
                            EnhancedSlabDestroyParticleHelper.spawnForState(
                                    clientLevel, minecraft.player, pos, current);
                            bitsandbalance$markDestroyParticlesSpawned();

                            // Sneaking limits removal to the targeted piece; otherwise every slot
                            // holding the same material is cleared.
                            boolean singlePieceOnly = minecraft.player.isShiftKeyDown();

                            for (int i = 0; i < 4; i++) {
                                BlockState slab = bitsandbalance$slot(slots, i);
                                if (slab == null) continue;
                                if (singlePieceOnly) {
                                    if (quad != null && i == idx) quad.bitsandbalance$setSlabAtSilent(i, null);
                                } else {
                                    if (quad != null && selected.equals(slab)) quad.bitsandbalance$setSlabAtSilent(i, null);
                                }
                            }

                            BlockState[] predictedSlabs = quad != null ? quad.getAllSlabs() : slots.clone();
                            bitsandbalance$clearPredictedMaterial(predictedSlabs, idx, singlePieceOnly);
                            EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), predictedSlabs);
                            int remainingCount = bitsandbalance$countSlots(predictedSlabs);

                            // Two or more pieces left: keep the block, record the prediction and
                            // force a re-render.
                            if (remainingCount > 1) {
                                EnhancedSlabPlacementPredictionCache.rememberQuadVerticalStep(
                                        clientLevel, pos, current, predictedSlabs);
                                clientLevel.sendBlockUpdated(pos, current, current, 11);
                                bitsandbalance$markClientMixedSlabDirty(pos, current, current);
                                return true;
                            }

                            // One piece left: rebuild as a single vertical step and remember its
                            // material when the result is a VerticalStepBlock.
                            if (remainingCount == 1) {
                                QuadVerticalStepBlock.CachedBreak cached = new QuadVerticalStepBlock.CachedBreak();
                                cached.posLong = pos.asLong();
                                cached.remainingSlabs = predictedSlabs;
                                cached.waterlogged = current.getValue(QuadVerticalStepBlock.WATERLOGGED);
                                cached.targetedIndex = idx;
                                QuadVerticalStepBlock.bitsandbalance$restoreRemaining(clientLevel, pos, cached);
                                bitsandbalance$rememberSingleVerticalStepPrediction(clientLevel, pos);
                                bitsandbalance$markClientMixedSlabDirty(pos, current, clientLevel.getBlockState(pos));
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // Fall through to the generic targeted-half logic on any unexpected failure.
        }

        // The half captured for this destroy call wins; if none, the locked half or the live aim
        // is used, and with no half at all the whole block is removed.
        SlabType targetedHalf = bitsandbalance$pendingTargetedHalf(pos);
        if (targetedHalf == null) {
            targetedHalf = bitsandbalance$lockedMixedDestroyHalf(pos);
        }
        if (targetedHalf == null) {
            return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
        }

        // Mixed slab material is stored with the bottom half in slot 0 and the top half in slot 1.
        if (Config.enhancedSlabsMixedDoubleSlabs && current.getBlock() instanceof MixedSlabBlock) {
            BlockState[] stored = EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());
            // Without a material record there is nothing to rebuild from, so the block is removed
            // whole.
            if (stored == null) {
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            BlockState bottom = bitsandbalance$slot(stored, 0);
            BlockState top    = bitsandbalance$slot(stored, 1);
            BlockState mined     = targetedHalf == SlabType.TOP ? top    : bottom;
            BlockState remaining = targetedHalf == SlabType.TOP ? bottom : top;

            // If the other half has no material the whole block goes.
            if (remaining == null) {
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            // The helper reports whether it spawned anything; when it did not, vanilla destroy
            // effects for the mined half are used instead.
            if (mined != null && !EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current)) {
                clientLevel.addDestroyBlockEffect(pos, bitsandbalance$singleSlabHalf(mined, targetedHalf, false));
            }

            // The flag is set whenever a mined half exists, whichever path produced the particles.
            if (mined != null) {
                bitsandbalance$markDestroyParticlesSpawned();
            }

            // The surviving material becomes a single slab on the opposite side, waterlogged only
            // when the mixed block has that property and it is true.
            remaining = bitsandbalance$singleSlabHalf(
                    remaining,
                    targetedHalf == SlabType.TOP ? SlabType.BOTTOM : SlabType.TOP,
                    current.hasProperty(MixedSlabBlock.WATERLOGGED) && current.getValue(MixedSlabBlock.WATERLOGGED)
            );

            // The crumble overlay is cleared and the material record emptied, since the block is
            // no longer a mixed slab.
            EnhancedSlabCrumbleState.clear(pos);
            EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), new BlockState[0]);

            // Lock is cleared only for this position, so the next start relocks from fresh aim.
            boolean ok = level.setBlock(pos, remaining, 11);
            bitsandbalance$markClientMixedSlabDirty(pos, current, remaining);
            bitsandbalance$clearLockedMixedDestroyHalf(pos);
            return ok;
        }

        // Vertical slabs are split only when they are doubled.
        if (Config.enhancedSlabsVerticalSlabs && current.getBlock() instanceof VerticalSlabBlock) {
            // A single vertical slab is removed whole but still gets enhanced debris.
            if (!current.getValue(VerticalSlabBlock.DOUBLE)) {
                EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
                bitsandbalance$markDestroyParticlesSpawned();
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
            VerticalSlabBlockEntity vbe = blockEntity instanceof VerticalSlabBlockEntity verticalSlab ? verticalSlab : null;
            BlockState[] stored = EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());
            // Needs either a block entity or a stored record to know both halves' materials.
            if (vbe == null && stored == null) {
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            // Client-stored material takes precedence; the block entity is consulted only when
            // no material is stored.
            if (!VerticalSlabBlock.bitsandbalance$shouldTargetHalf(
                    minecraft.player,
                    current,
                    stored == null ? vbe : null,
                    stored)) {
                // When the helper decides this hit should not target one half, the block is
                // removed whole.
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            // The crosshair hit location is preferred when it is on this block; otherwise the
            // player's view ray is used.
            Direction facing = current.getValue(VerticalSlabBlock.FACING);
            Direction targetedDir;
            if (minecraft.hitResult instanceof BlockHitResult bhr && pos.equals(bhr.getBlockPos())) {
                targetedDir = VerticalSlabBlock.bitsandbalance$getTargetedHalf(pos, bhr.getLocation(), facing);
            } else if (minecraft.player != null) {
                // The crosshair is not on this position; recompute from the player's view ray.
                targetedDir = VerticalSlabBlock.bitsandbalance$getTargetedHalf(minecraft.player, pos, facing);
            } else {
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            // Slot 0 is the facing half and slot 1 the opposite half; the stored record wins over
            // the block entity.
            BlockState facingSlab = stored != null ? bitsandbalance$slot(stored, 0) : vbe.getFacingSlab();
            BlockState oppositeSlab = stored != null ? bitsandbalance$slot(stored, 1) : vbe.getOppositeSlab();
            // Example: facing NORTH and targeted direction NORTH means the facing half is mined,
            // so the opposite slab remains and the new facing is SOUTH.
            BlockState remainingSlab = targetedDir == facing ? oppositeSlab : facingSlab;
            if (remainingSlab == null) {
                return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            }

            Direction remainingFacing = targetedDir == facing ? facing.getOpposite() : facing;
            // The helper picks the vertical block registered for the remaining slab's block,
            // falling back to the current block.
            BlockState remainingVertical = bitsandbalance$remainingVerticalSlabState(current, remainingSlab, remainingFacing);
            EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
            bitsandbalance$markDestroyParticlesSpawned();

            // Keep the remaining material only when the block stays the same vertical slab block.
            if (remainingVertical.getBlock() == current.getBlock()) {
                EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), new BlockState[]{remainingSlab});
            } else {
                EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), new BlockState[0]);
            }

            // After replacement, the new block entity, if it is a vertical slab one, is given the
            // remaining material.
            boolean ok = level.setBlock(pos, remainingVertical, 11);

            BlockEntity newBe = clientLevel.getBlockEntity(pos);
            if (newBe instanceof VerticalSlabBlockEntity newVbe) {
                newVbe.setSingleFacingSlab(remainingSlab);
            }

            // Break progress -1 removes this player's crack overlay at the position.
            bitsandbalance$clearLocalBreakVisuals(clientLevel, pos);
            bitsandbalance$markClientMixedSlabDirty(pos, current, remainingVertical);
            return ok;
        }

        // Single steps are removed whole, with enhanced particles; the section is redrawn with the
        // fluid's legacy block as the new state.
        if (Config.enhancedSlabsSteps && (current.getBlock() instanceof StepBlock || current.getBlock() instanceof VerticalStepBlock)) {
            bitsandbalance$clearLocalVerticalStepBreakVisuals(clientLevel, pos);
            EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
            bitsandbalance$markDestroyParticlesSpawned();
            boolean ok = bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
            bitsandbalance$markClientMixedSlabDirty(pos, current, fluidState.createLegacyBlock());
            return ok;
        }

        // Plain double slabs keep the half opposite the aimed one when knee-slab mining is
        // enabled; the crumble overlay is cleared first.
        if (Config.enhancedSlabsKneeSlabMining
                && current.getBlock() instanceof SlabBlock
                && EnhancedSlabHelper.isDoubleSlab(current)) {
            BlockState remaining = EnhancedSlabHelper.getRemainingHalfState(current, targetedHalf);
            EnhancedSlabCrumbleState.clear(pos);
            return level.setBlock(pos, remaining, 11);
        }

        // Anything not matched above is destroyed as vanilla would.
        return bitsandbalance$destroyNormally(destroyedState, level, pos, player, willHarvest, fluidState);
    }

    /**
     * The call the redirect replaces, used for every fallback.
     */
    @Unique
    private static boolean bitsandbalance$destroyNormally(BlockState state, Level level, BlockPos pos,
                                                          Player player, boolean willHarvest, FluidState fluidState) {
        return state.onDestroyedByPlayer(level, pos, player, willHarvest, fluidState);
    }

    /**
     * The block families whose destroy is captured for debris spawning.
     */
    @Unique
    private static boolean bitsandbalance$shouldSpawnEnhancedDebris(BlockState state) {
        return state.getBlock() instanceof MixedSlabBlock
                || state.getBlock() instanceof VerticalSlabBlock
                || state.getBlock() instanceof StepBlock
                || state.getBlock() instanceof VerticalStepBlock
                || state.getBlock() instanceof QuadStepBlock
                || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    /**
     * Read and cleared by the return hook of destroyBlock.
     */
    @Unique
    private static void bitsandbalance$markDestroyParticlesSpawned() {
        bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.set(true);
    }

    /**
     * Returns the captured half only when the capture is for this position, so a stale capture for
     * another block is ignored.
     */
    @Unique
    private SlabType bitsandbalance$pendingTargetedHalf(BlockPos pos) {
        BlockPos pendingPos = bitsandbalance$PENDING_DESTROY_POS.get();
        return pendingPos != null && pendingPos.equals(pos)
                ? bitsandbalance$PENDING_DESTROY_HALF.get()
                : null;
    }

    /**
     * Falls back to the live aim whenever the lock is absent or for another position.
     */
    @Unique
    private SlabType bitsandbalance$lockedMixedDestroyHalf(BlockPos pos) {
        if (bitsandbalance$lockedMixedDestroyPos != null
                && bitsandbalance$lockedMixedDestroyPos.equals(pos)) {
            return bitsandbalance$lockedMixedDestroyHalf;
        }

        return bitsandbalance$targetedHalfAt(pos);
    }

    /**
     * Leaves a lock for another position untouched.
     */
    @Unique
    private void bitsandbalance$clearLockedMixedDestroyHalf(BlockPos pos) {
        if (bitsandbalance$lockedMixedDestroyPos != null
                && bitsandbalance$lockedMixedDestroyPos.equals(pos)) {
            bitsandbalance$lockedMixedDestroyPos = null;
            bitsandbalance$lockedMixedDestroyHalf = null;
        }
    }

    /**
     * A crosshair hit on this block gives the exact hit point; otherwise a ray from the player to
     * the full cube decides; with no player the half is unknown and null is returned.
     */
    @Unique
    private SlabType bitsandbalance$targetedHalfAt(BlockPos pos) {
        if (minecraft.hitResult instanceof BlockHitResult bhr && pos.equals(bhr.getBlockPos())) {
            return EnhancedSlabHelper.getTargetedHalf(pos, bhr.getLocation());
        }

        if (minecraft.player != null) {
            return EnhancedSlabHelper.getTargetedHalfFromRayToFullCube(minecraft.player, pos);
        }

        return null;
    }

    /**
     * TYPE and WATERLOGGED are set only when the state has them, so a material without these
     * properties is returned unchanged.
     */
    @Unique
    private static BlockState bitsandbalance$singleSlabHalf(BlockState slab, SlabType half, boolean waterlogged) {
        BlockState result = slab;
        if (result.hasProperty(SlabBlock.TYPE)) {
            result = result.setValue(SlabBlock.TYPE, half);
        }
        if (result.hasProperty(SlabBlock.WATERLOGGED)) {
            result = result.setValue(SlabBlock.WATERLOGGED, waterlogged);
        }
        return result;
    }

    /**
     * Waterlogging is carried over from the block being split, and the result is always a
     * non-double vertical slab with the given facing.
     */
    @Unique
    private static BlockState bitsandbalance$remainingVerticalSlabState(BlockState current, BlockState remainingSlab, Direction remainingFacing) {
        boolean waterlogged = current.getValue(VerticalSlabBlock.WATERLOGGED);
        if (remainingSlab != null) {
            Block verticalBlock = VerticalSlabDynamicRegistry.getVerticalForSlab(remainingSlab.getBlock());
            if (verticalBlock instanceof VerticalSlabBlock verticalSlab) {
                return verticalSlab.defaultBlockState()
                        .setValue(VerticalSlabBlock.WATERLOGGED, waterlogged)
                        .setValue(VerticalSlabBlock.FACING, remainingFacing)
                        .setValue(VerticalSlabBlock.DOUBLE, false);
            }
        }

        return ((VerticalSlabBlock) current.getBlock()).defaultBlockState()
                .setValue(VerticalSlabBlock.WATERLOGGED, waterlogged)
                .setValue(VerticalSlabBlock.FACING, remainingFacing)
                .setValue(VerticalSlabBlock.DOUBLE, false);
    }

    /**
     * Skipped when there is no level renderer.
     */
    @Unique
    private void bitsandbalance$markClientMixedSlabDirty(BlockPos pos, BlockState oldState, BlockState newState) {
        // Rebuild only the section containing this block.
        if (minecraft.levelRenderer != null) {
            minecraft.levelRenderer.setBlockDirty(pos, oldState, newState);
        }
    }

    /**
     * Clears the crumble overlay and this player's break progress at the position.
     */
    @Unique
    private void bitsandbalance$clearLocalBreakVisuals(ClientLevel clientLevel, BlockPos pos) {
        EnhancedSlabCrumbleState.clear(pos);
        if (minecraft.player != null) {
            clientLevel.destroyBlockProgress(minecraft.player.getId(), pos, -1);
        }
    }

    /**
     * Also drops every quad and single step prediction cached for the position before clearing the
     * crack overlay.
     */
    @Unique
    private void bitsandbalance$clearLocalVerticalStepBreakVisuals(ClientLevel clientLevel, BlockPos pos) {
        EnhancedSlabCrumbleState.clear(pos);
        EnhancedSlabPlacementPredictionCache.clearQuadStep(clientLevel, pos);
        EnhancedSlabPlacementPredictionCache.clearSingleStep(clientLevel, pos);
        EnhancedSlabPlacementPredictionCache.clearQuadVerticalStep(clientLevel, pos);
        EnhancedSlabPlacementPredictionCache.clearSingleVerticalStep(clientLevel, pos);
        if (minecraft.player != null) {
            clientLevel.destroyBlockProgress(minecraft.player.getId(), pos, -1);
        }
    }

    /**
     * Does nothing unless the block now at the position is a StepBlock; material comes from its
     * block entity, else slot 0 of the saved record, and nothing is remembered if neither has one.
     */
    @Unique
    private void bitsandbalance$rememberSingleStepPrediction(ClientLevel clientLevel, BlockPos pos) {
        BlockState stepState = clientLevel.getBlockState(pos);
        if (!(stepState.getBlock() instanceof StepBlock)) {
            return;
        }

        BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
        BlockState slab = null;
        if (blockEntity instanceof StepBlockEntity stepBlockEntity) {
            slab = stepBlockEntity.getSlabState();
        }

        if (slab == null) {
            slab = bitsandbalance$slot(EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong()), 0);
        }

        if (slab != null) {
            EnhancedSlabPlacementPredictionCache.rememberSingleStep(clientLevel, pos, stepState, slab);
            // Forces a re-render so the remembered prediction is drawn.
            clientLevel.sendBlockUpdated(pos, stepState, stepState, 11);
        }
    }

    /**
     * Vertical counterpart of the single step prediction above, with the same material lookup
     * order.
     */
    @Unique
    private void bitsandbalance$rememberSingleVerticalStepPrediction(ClientLevel clientLevel, BlockPos pos) {
        BlockState stepState = clientLevel.getBlockState(pos);
        if (!(stepState.getBlock() instanceof VerticalStepBlock)) {
            return;
        }

        BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
        BlockState slab = null;
        if (blockEntity instanceof VerticalStepBlockEntity stepBlockEntity) {
            slab = stepBlockEntity.getSlabState();
        }

        if (slab == null) {
            slab = bitsandbalance$slot(EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong()), 0);
        }

        if (slab != null) {
            EnhancedSlabPlacementPredictionCache.rememberSingleVerticalStep(clientLevel, pos, stepState, slab);
            clientLevel.sendBlockUpdated(pos, stepState, stepState, 11);
        }
    }

    /**
     * Counts non-null slots; a null array counts as zero.
     */
    @Unique
    private static int bitsandbalance$countSlots(BlockState[] slots) {
        int count = 0;
        if (slots == null) {
            return count;
        }
        for (BlockState slot : slots) {
            if (slot != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when at least two occupied slots hold different states. Example: [oak, null, oak,
     * stone] is true, [oak, null, oak, null] is false, and null or all-empty arrays are false.
     */
    @Unique
    private static boolean bitsandbalance$requiresTargetedBreaking(BlockState[] slots) {
        BlockState first = null;
        if (slots == null) {
            return false;
        }

        for (BlockState slot : slots) {
            if (slot == null) {
                continue;
            }
            if (first == null) {
                first = slot;
            } else if (!first.equals(slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bounds-checked read: null array, negative or too-large index all give null.
     */
    @Unique
    private static BlockState bitsandbalance$slot(BlockState[] slots, int index) {
        return slots == null || index < 0 || index >= slots.length ? null : slots[index];
    }

    /**
     * Does nothing when the targeted slot is empty. Example without single-piece mode: [oak,
     * stone, oak, null] with index 2 becomes [null, stone, null, null].
     */
    @Unique
    private static void bitsandbalance$clearPredictedMaterial(BlockState[] slots, int targetedIndex, boolean singlePieceOnly) {
        BlockState selected = bitsandbalance$slot(slots, targetedIndex);
        if (selected == null) {
            return;
        }

        if (singlePieceOnly) {
            slots[targetedIndex] = null;
            return;
        }

        for (int i = 0; i < slots.length; i++) {
            if (selected.equals(slots[i])) {
                slots[i] = null;
            }
        }
    }

    /**
     * Search order is the preferred slot, its vertical pair, its horizontal pair, then the
     * diagonal, then the first occupied slot. Example: preferred 1 checks 1, 3, 0, 2; preferred -1
     * goes straight to the first occupied slot.
     */
    @Unique
    private static int bitsandbalance$resolveQuadStepOccupiedIndex(BlockState[] slots, int preferredIndex) {
        int resolved = bitsandbalance$occupiedIndex(slots, preferredIndex);
        if (resolved >= 0) {
            return resolved;
        }

        resolved = bitsandbalance$occupiedIndex(slots, bitsandbalance$pairedStepVerticalIndex(preferredIndex));
        if (resolved >= 0) {
            return resolved;
        }

        resolved = bitsandbalance$occupiedIndex(slots, bitsandbalance$pairedStepHorizontalIndex(preferredIndex));
        if (resolved >= 0) {
            return resolved;
        }

        resolved = bitsandbalance$occupiedIndex(slots, bitsandbalance$pairedStepVerticalIndex(bitsandbalance$pairedStepHorizontalIndex(preferredIndex)));
        return resolved >= 0 ? resolved : bitsandbalance$firstOccupiedIndex(slots);
    }

    /**
     * Same search with the depth and width tables. Example: preferred 2 checks 2, 0, 3, 1, then
     * the first occupied slot, or -1 if none.
     */
    @Unique
    private static int bitsandbalance$resolveQuadVerticalStepOccupiedIndex(BlockState[] slots, int preferredIndex) {
        int resolved = bitsandbalance$occupiedIndex(slots, preferredIndex);
        if (resolved >= 0) {
            return resolved;
        }

        resolved = bitsandbalance$occupiedIndex(slots, bitsandbalance$pairedVerticalDepthIndex(preferredIndex));
        if (resolved >= 0) {
            return resolved;
        }

        resolved = bitsandbalance$occupiedIndex(slots, bitsandbalance$pairedVerticalWidthIndex(preferredIndex));
        if (resolved >= 0) {
            return resolved;
        }

        resolved = bitsandbalance$occupiedIndex(slots, bitsandbalance$pairedVerticalDepthIndex(bitsandbalance$pairedVerticalWidthIndex(preferredIndex)));
        return resolved >= 0 ? resolved : bitsandbalance$firstOccupiedIndex(slots);
    }

    /**
     * Returns -1 for an empty or out-of-range slot, which lets the resolvers move on.
     */
    @Unique
    private static int bitsandbalance$occupiedIndex(BlockState[] slots, int index) {
        return bitsandbalance$slot(slots, index) != null ? index : -1;
    }

    /**
     * Only the first four slots are scanned; -1 when none is occupied or the array is null.
     */
    @Unique
    private static int bitsandbalance$firstOccupiedIndex(BlockState[] slots) {
        if (slots == null) {
            return -1;
        }
        for (int i = 0; i < Math.min(4, slots.length); i++) {
            if (slots[i] != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pairs 0 with 2 and 1 with 3; any other input gives -1, which the resolvers treat as empty.
     */
    @Unique
    private static int bitsandbalance$pairedStepVerticalIndex(int index) {
        return switch (index) {
            case 0 -> 2;
            case 1 -> 3;
            case 2 -> 0;
            case 3 -> 1;
            default -> -1;
        };
    }

    /**
     * Pairs 0 with 1 and 2 with 3; other inputs give -1.
     */
    @Unique
    private static int bitsandbalance$pairedStepHorizontalIndex(int index) {
        return switch (index) {
            case 0 -> 1;
            case 1 -> 0;
            case 2 -> 3;
            case 3 -> 2;
            default -> -1;
        };
    }

    /**
     * Same pairing as the step vertical table: 0 with 2, 1 with 3.
     */
    @Unique
    private static int bitsandbalance$pairedVerticalDepthIndex(int index) {
        return switch (index) {
            case 0 -> 2;
            case 1 -> 3;
            case 2 -> 0;
            case 3 -> 1;
            default -> -1;
        };
    }

    /**
     * Same pairing as the step horizontal table: 0 with 1, 2 with 3.
     */
    @Unique
    private static int bitsandbalance$pairedVerticalWidthIndex(int index) {
        return switch (index) {
            case 0 -> 1;
            case 1 -> 0;
            case 2 -> 3;
            case 3 -> 2;
            default -> -1;
        };
    }
}
