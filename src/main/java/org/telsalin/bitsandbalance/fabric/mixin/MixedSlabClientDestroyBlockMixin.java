/*
 * Makes client-side breaking of combined slab and step blocks remove only the targeted piece
 * locally, instead of briefly writing the vanilla replacement state. When mining starts,
 * startDestroyBlock locks the mixed-slab half under the crosshair in instance fields. At the head
 * of destroyBlock, the block's position, state and half are stored in thread-local slots. The
 * redirected setBlock inside destroyBlock then writes the remaining pieces, or vanilla's new
 * state, and often spawns debris itself. The return hook clears the thread-locals and spawns
 * debris only if no path already did and the destroy succeeded. Each hook uses require = 0, so a
 * missing injection point skips that hook instead of failing the load.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;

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
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPlacementPredictionCache;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into the client game mode; the shadowed client reference supplies the level, the player
 * and the crosshair hit result for every hook below.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class MixedSlabClientDestroyBlockMixin {

    /**
     * Shadow of the target's own client field; it is only read here, never reassigned.
     */
    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * Position where startDestroyBlock locked a mixed-slab half, or null when no lock is held. It
     * is kept per game-mode instance, so it survives from the start of mining to the later
     * destroyBlock call.
     */
    @Unique
    private BlockPos bitsandbalance$lockedMixedDestroyPos;

    /**
     * Half chosen when mining started at the locked position. Later lookups prefer it over the
     * live crosshair, so the break stays on that half even if the aim moves while digging.
     */
    @Unique
    private SlabType bitsandbalance$lockedMixedDestroyHalf;

    /**
     * Position captured at the head of destroyBlock and read by the redirect and the return hook
     * of the same call; being thread-local, a capture on one thread is invisible to another.
     */
    @Unique
    private static final ThreadLocal<BlockPos> bitsandbalance$PENDING_DESTROY_POS = new ThreadLocal<>();

    /**
     * Block state captured before vanilla removes the block; the return hook needs it because the
     * level no longer holds it by then.
     */
    @Unique
    private static final ThreadLocal<BlockState> bitsandbalance$PENDING_DESTROY_STATE = new ThreadLocal<>();

    /**
     * Half captured alongside the position; the redirect prefers it over the lock and the
     * crosshair.
     */
    @Unique
    private static final ThreadLocal<SlabType> bitsandbalance$PENDING_DESTROY_HALF = new ThreadLocal<>();

    /**
     * Becomes true once any path has spawned debris for the current destroy, which stops the
     * return hook from spawning a second burst; it defaults to false.
     */
    @Unique
    private static final ThreadLocal<Boolean> bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED = ThreadLocal.withInitial(() -> false);

    // --- Lock the targeted half of a mixed slab when destroying starts ---

    @Inject(method = "startDestroyBlock", at = @At("HEAD"), require = 0)
    private void bitsandbalance$lockMixedDestroyHalf(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Reset first, so a lock from an earlier block never carries over when the new target is
        // not a mixed slab or the feature is off.
        bitsandbalance$lockedMixedDestroyPos = null;
        bitsandbalance$lockedMixedDestroyHalf = null;

        if (!FabricTweaksConfig.enhancedSlabsMixedDoubleSlabs || minecraft.level == null) return;

        BlockState state = minecraft.level.getBlockState(pos);
        // Only mixed slabs get a lock; for any other block both fields stay null.
        if (state == null || !(state.getBlock() instanceof MixedSlabBlock)) return;

        // immutable() gives a fixed copy of a possibly mutable position, so later reuse of the
        // caller's object cannot shift the lock.
        bitsandbalance$lockedMixedDestroyPos = pos.immutable();
        // This may store null when there is neither a hit result nor a player; lookups at this
        // position then return that null instead of recomputing.
        bitsandbalance$lockedMixedDestroyHalf = bitsandbalance$targetedHalfAt(pos);
    }

    // --- Capture enhanced slab blocks being destroyed so debris can be spawned afterwards ---

    @Inject(method = "destroyBlock", at = @At("HEAD"), require = 0)
    private void bitsandbalance$captureDestroyParticles(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Reset at every destroy, so a flag left over from an earlier call cannot suppress debris
        // for this one.
        bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.set(false);

        // With all enhanced slab behaviour off, or no level, nothing is captured and any stale
        // capture is dropped.
        if (!FabricTweaksConfig.isAnyEnhancedSlabBehaviorEnabled() || minecraft.level == null) {
            bitsandbalance$PENDING_DESTROY_POS.remove();
            bitsandbalance$PENDING_DESTROY_STATE.remove();
            bitsandbalance$PENDING_DESTROY_HALF.remove();
            return;
        }

        // Read at HEAD because vanilla replaces the block later in destroyBlock; afterwards this
        // state would be gone.
        BlockState state = minecraft.level.getBlockState(pos);
        // Only the six families named in shouldSpawnEnhancedDebris are captured; any other block
        // clears the slots instead.
        if (state != null && bitsandbalance$shouldSpawnEnhancedDebris(state)) {
            bitsandbalance$PENDING_DESTROY_POS.set(pos.immutable());
            bitsandbalance$PENDING_DESTROY_STATE.set(state);
            // The half comes from the lock when this is the locked position, otherwise from the
            // current crosshair.
            bitsandbalance$PENDING_DESTROY_HALF.set(bitsandbalance$lockedMixedDestroyHalf(pos));
        } else {
            bitsandbalance$PENDING_DESTROY_POS.remove();
            bitsandbalance$PENDING_DESTROY_STATE.remove();
            bitsandbalance$PENDING_DESTROY_HALF.remove();
        }
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"), require = 0)
    private void bitsandbalance$spawnCapturedDestroyParticles(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // All three values are read before the slots are cleared.
        BlockPos pendingPos = bitsandbalance$PENDING_DESTROY_POS.get();
        BlockState pendingState = bitsandbalance$PENDING_DESTROY_STATE.get();
        boolean alreadySpawned = bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.get();

        // Cleared unconditionally before any early return, so the next destroyBlock call starts
        // from empty slots and a false flag.
        bitsandbalance$PENDING_DESTROY_POS.remove();
        bitsandbalance$PENDING_DESTROY_STATE.remove();
        bitsandbalance$PENDING_DESTROY_HALF.remove();
        bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.remove();

        // Skipped when a redirect path already spawned debris, when destroyBlock returned false,
        // or when the capture or the client context is missing.
        if (alreadySpawned || !cir.getReturnValueZ() || pendingPos == null || pendingState == null || minecraft.level == null || minecraft.player == null) {
            return;
        }

        // Debris is spawned only for the position this call actually destroyed.
        if (!pendingPos.equals(pos)) return;

        // Uses the captured pre-destroy state, since the level now holds the replacement.
        EnhancedSlabDestroyParticleHelper.spawnForState(minecraft.level, minecraft.player, pendingPos, pendingState);
    }

    // --- Intercept targeted piece removal for quad steps, mixed slabs and vertical double slabs ---

    @Redirect(method = "destroyBlock", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"), require = 0)
    private boolean bitsandbalance$avoidMixedSlabAirFlash(Level level, BlockPos pos, BlockState newState, int flags, BlockPos realDestroyedPos) {
        // Vanilla behaviour when no enhanced slab feature is active
        if (!FabricTweaksConfig.isAnyEnhancedSlabBehaviorEnabled()) {
            return level.setBlock(pos, newState, flags);
        }

        // The value returned here is what destroyBlock treats as the result of its setBlock call.
        // Paths that keep pieces either return true without a block write or write a reduced state
        // in place of newState.
        if (level instanceof ClientLevel clientLevel) {
            // Read before any write, so it is still the full block being broken.
            BlockState current = clientLevel.getBlockState(pos);

            // Quad step handling runs first. Any throwable inside it is swallowed, and control
            // then falls through to the generic handling below.
            if (FabricTweaksConfig.enhancedSlabsSteps && minecraft.player != null) {
                try {
                    if (current.getBlock() instanceof QuadStepBlock) {
                        BlockEntity be = clientLevel.getBlockEntity(pos);
                        // The block entity may be missing on the client; the four slots are then
                        // taken from client saved data.
                        QuadStepBlockEntity qbe = be instanceof QuadStepBlockEntity qs ? qs : null;

                        BlockState[] slots = qbe != null ? qbe.getAllSlabs() : EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());
                        // Piece-wise breaking applies when sneaking, or when the block entity's
                        // own check says so, or, without one, when the saved slots hold differing
                        // materials. Otherwise control falls through to the checks after the try.
                        if (slots != null && (minecraft.player.isShiftKeyDown() || (qbe != null ? qbe.bitsandbalance$requiresKneeslabBreaking() : bitsandbalance$requiresTargetedBreaking(slots)))) {
                            // The aimed slot comes from the player's view and the block's axis. It
                            // is then moved to an occupied slot if the aimed one is empty. For
                            // example, on the saved-array path, aiming at empty slot 0 with slot 2
                            // filled gives 2.
                            int idx = QuadStepBlock.bitsandbalance$getTargetedIndex(minecraft.player, pos, current.getValue(QuadStepBlock.AXIS));
                            idx = qbe != null ? QuadStepBlock.bitsandbalance$resolveOccupiedIndex(qbe, idx) : bitsandbalance$resolveQuadStepOccupiedIndex(slots, idx);
                            BlockState selected = bitsandbalance$slot(slots, idx);
                            // idx is -1 only when no slot is occupied; the 0..3 check also keeps
                            // the slot writes below in range.
                            if (idx >= 0 && idx < 4 && selected != null) {
                                // Cached placement predictions at this position are dropped before
                                // the slots change.
                                bitsandbalance$clearPredictionState(clientLevel, pos);
                                // Debris uses the full pre-break state and is flagged so the
                                // return hook does not repeat it.
                                EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
                                bitsandbalance$markDestroyParticlesSpawned();

                                // Sneaking removes only the aimed slot. Otherwise every slot
                                // matching the aimed material goes; for example, slots [oak,
                                // stone, oak, null] aimed at 0 leave only stone in slot 1.
                                boolean singlePieceOnly = minecraft.player.isShiftKeyDown();
                                for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
                                    BlockState slab = bitsandbalance$slot(slots, slotIndex);
                                    if (slab != null && (singlePieceOnly ? slotIndex == idx : selected.equals(slab))) {
                                        // Without a block entity nothing is cleared in this loop;
                                        // the clone built below carries the removal instead.
                                        if (qbe != null) {
                                            qbe.bitsandbalance$setSlabAtSilent(slotIndex, null);
                                        }
                                    }
                                }

                                // With a block entity, the slots are reread after the removals
                                // above. Without one, a clone of the saved array is cleared by
                                // clearPredictedMaterial, so the array read from saved data is not
                                // modified in place.
                                BlockState[] predictedSlabs = qbe != null ? qbe.getAllSlabs() : slots.clone();
                                bitsandbalance$clearPredictedMaterial(predictedSlabs, idx, singlePieceOnly);
                                // Stored so that later client lookups without a block entity see
                                // the reduced set.
                                EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), predictedSlabs);

                                // Two or more pieces left: the block stays a quad. The prediction
                                // cache and a dirty mark make the section re-render with the
                                // remaining pieces, and true is returned without writing a new
                                // block.
                                int remainingCount = bitsandbalance$countSlots(predictedSlabs);
                                if (remainingCount > 1) {
                                    EnhancedSlabPlacementPredictionCache.rememberQuadStep(clientLevel, pos, current, predictedSlabs);
                                    bitsandbalance$markClientQuadDirty(clientLevel, pos, current);
                                    return true;
                                }
                                // Exactly one piece left: restoreRemaining turns the quad into a
                                // single step, carrying position, pieces, waterlogging, axis and
                                // aimed index, and the single-step prediction is then recorded.
                                // With zero left, neither branch returns and the generic handling
                                // below runs.
                                if (remainingCount == 1) {
                                    QuadStepBlock.CachedBreak cached = new QuadStepBlock.CachedBreak();
                                    cached.posLong = pos.asLong();
                                    cached.remainingSlabs = predictedSlabs;
                                    cached.waterlogged = current.getValue(QuadStepBlock.WATERLOGGED);
                                    cached.axis = current.getValue(QuadStepBlock.AXIS);
                                    cached.targetedIndex = idx;
                                    QuadStepBlock.bitsandbalance$restoreRemaining(clientLevel, pos, cached);
                                    bitsandbalance$rememberSingleStepPrediction(clientLevel, pos);
                                    return true;
                                }
                            }
                        }
                    } else if (current.getBlock() instanceof QuadVerticalStepBlock) {
                        // Vertical quad steps follow the same sequence. Here the aimed index needs
                        // no axis, and the cached break carries no axis field.
                        BlockEntity be = clientLevel.getBlockEntity(pos);
                        QuadVerticalStepBlockEntity qbe = be instanceof QuadVerticalStepBlockEntity qvs ? qvs : null;

                        BlockState[] slots = qbe != null ? qbe.getAllSlabs() : EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());
                        if (slots != null && (minecraft.player.isShiftKeyDown() || (qbe != null ? qbe.bitsandbalance$requiresKneeslabBreaking() : bitsandbalance$requiresTargetedBreaking(slots)))) {
                            // The index comes from the player alone, then is moved to an occupied
                            // slot using the depth and width pairings.
                            int idx = QuadVerticalStepBlock.bitsandbalance$getTargetedIndex(minecraft.player, pos);
                            idx = qbe != null ? QuadVerticalStepBlock.bitsandbalance$resolveOccupiedIndex(qbe, idx) : bitsandbalance$resolveQuadVerticalStepOccupiedIndex(slots, idx);
                            BlockState selected = bitsandbalance$slot(slots, idx);
                            if (idx >= 0 && idx < 4 && selected != null) {
                                bitsandbalance$clearPredictionState(clientLevel, pos);
                                EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
                                bitsandbalance$markDestroyParticlesSpawned();

                                // Same removal rule as above: sneaking removes one slot, otherwise
                                // all slots of the aimed material.
                                boolean singlePieceOnly = minecraft.player.isShiftKeyDown();
                                for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
                                    BlockState slab = bitsandbalance$slot(slots, slotIndex);
                                    if (slab != null && (singlePieceOnly ? slotIndex == idx : selected.equals(slab))) {
                                        if (qbe != null) {
                                            qbe.bitsandbalance$setSlabAtSilent(slotIndex, null);
                                        }
                                    }
                                }

                                BlockState[] predictedSlabs = qbe != null ? qbe.getAllSlabs() : slots.clone();
                                bitsandbalance$clearPredictedMaterial(predictedSlabs, idx, singlePieceOnly);
                                EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), predictedSlabs);

                                // The remaining-count rules match the quad step path: more than
                                // one keeps the quad, one restores a single vertical step, and
                                // zero falls through.
                                int remainingCount = bitsandbalance$countSlots(predictedSlabs);
                                if (remainingCount > 1) {
                                    EnhancedSlabPlacementPredictionCache.rememberQuadVerticalStep(clientLevel, pos, current, predictedSlabs);
                                    bitsandbalance$markClientQuadDirty(clientLevel, pos, current);
                                    return true;
                                }
                                if (remainingCount == 1) {
                                    QuadVerticalStepBlock.CachedBreak cached = new QuadVerticalStepBlock.CachedBreak();
                                    cached.posLong = pos.asLong();
                                    cached.remainingSlabs = predictedSlabs;
                                    cached.waterlogged = current.getValue(QuadVerticalStepBlock.WATERLOGGED);
                                    cached.targetedIndex = idx;
                                    QuadVerticalStepBlock.bitsandbalance$restoreRemaining(clientLevel, pos, cached);
                                    bitsandbalance$rememberSingleVerticalStepPrediction(clientLevel, pos);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }

            // The half captured at destroyBlock's head wins. Otherwise the lock from
            // startDestroyBlock is used, or the current crosshair when this is not the locked
            // position.
            SlabType targetedHalf = bitsandbalance$pendingTargetedHalf(pos);
            if (targetedHalf == null) {
                targetedHalf = bitsandbalance$lockedMixedDestroyHalf(pos);
            }

            // With no known half, the vanilla write is used for every remaining block type,
            // including vertical slabs and steps.
            if (targetedHalf == null) {
                return level.setBlock(pos, newState, flags);
            }

            if (FabricTweaksConfig.enhancedSlabsMixedDoubleSlabs && current.getBlock() instanceof MixedSlabBlock) {
                // The mixed slab's materials are read from client saved data as [bottom, top];
                // without them the block is removed whole.
                BlockState[] stored = EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong());
                if (stored == null) {
                    return level.setBlock(pos, newState, flags);
                }
                BlockState bottom = bitsandbalance$slot(stored, 0);
                BlockState top = bitsandbalance$slot(stored, 1);

                // For example, aiming at the TOP half of [stone, oak] mines oak and keeps stone as
                // a bottom slab.
                BlockState mined = targetedHalf == SlabType.TOP ? top : bottom;
                BlockState remaining = targetedHalf == SlabType.TOP ? bottom : top;

                // If nothing would remain, the block is removed outright.
                if (remaining == null) {
                    return level.setBlock(pos, newState, flags);
                }
                if (mined != null) {
                    // When the helper returns false, vanilla destroy particles are shown for just
                    // the mined half, reshaped as a single slab.
                    if (!EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current)) {
                        clientLevel.addDestroyBlockEffect(pos, bitsandbalance$singleSlabHalf(mined, targetedHalf, false));
                    }
                    bitsandbalance$markDestroyParticlesSpawned();
                }

                SlabType remainingHalf = targetedHalf == SlabType.TOP ? SlabType.BOTTOM : SlabType.TOP;
                // The kept material becomes an ordinary slab in the other half and inherits the
                // mixed slab's waterlogging when that property exists.
                remaining = bitsandbalance$singleSlabHalf(
                        remaining,
                        remainingHalf,
                        current.hasProperty(MixedSlabBlock.WATERLOGGED) && current.getValue(MixedSlabBlock.WATERLOGGED)
                );

                // Saved materials are emptied before the write, since the position will hold a
                // plain slab.
                EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), new BlockState[0]);
                boolean ok = level.setBlock(pos, remaining, flags);
                // The old and new states are passed so the section re-renders.
                bitsandbalance$markClientMixedSlabDirty(clientLevel, pos, current, remaining);
                // The lock is consumed, so a later break here computes its half afresh.
                bitsandbalance$clearLockedMixedDestroyHalf(pos);
                return ok;
            }

            if (FabricTweaksConfig.enhancedSlabsVerticalSlabs && current.getBlock() instanceof VerticalSlabBlock) {
                // A single vertical slab is removed whole; only debris is added here.
                if (!current.getValue(VerticalSlabBlock.DOUBLE)) {
                    EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
                    bitsandbalance$markDestroyParticlesSpawned();
                    return level.setBlock(pos, newState, flags);
                }

                BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
                VerticalSlabBlockEntity vbe = blockEntity instanceof VerticalSlabBlockEntity verticalSlab ? verticalSlab : null;
                // Saved data is consulted only when there is no block entity.
                BlockState[] stored = vbe == null ? EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong()) : null;
                if (vbe == null && stored == null) {
                    return level.setBlock(pos, newState, flags);
                }
                // The block class decides whether half-targeting applies; if it does not, the
                // whole double vertical slab is removed.
                if (!VerticalSlabBlock.bitsandbalance$shouldTargetHalf(minecraft.player, current, vbe, stored)) {
                    return level.setBlock(pos, newState, flags);
                }

                Direction facing = current.getValue(VerticalSlabBlock.FACING);
                Direction targetedDir;
                // The exact hit point is used when the crosshair is on this block. Otherwise the
                // half comes from the player's ray, and with no player the vanilla write is used.
                if (minecraft.hitResult instanceof BlockHitResult bhr && pos.equals(bhr.getBlockPos())) {
                    targetedDir = VerticalSlabBlock.bitsandbalance$getTargetedHalf(pos, bhr.getLocation(), facing);
                } else if (minecraft.player != null) {
                    targetedDir = VerticalSlabBlock.bitsandbalance$getTargetedHalf(minecraft.player, pos, facing);
                } else {
                    return level.setBlock(pos, newState, flags);
                }

                BlockState facingSlab = vbe != null ? vbe.getFacingSlab() : stored[0];
                // Saved data is laid out as [facing, opposite]; a one-element array gives no
                // opposite slab, which leads to removal only when that slab is the one to be kept.
                BlockState oppositeSlab = vbe != null ? vbe.getOppositeSlab() : stored.length > 1 ? stored[1] : null;
                // Aiming at the facing half keeps the opposite slab, which then faces the other
                // way. For example, facing NORTH and aimed NORTH leaves the opposite material
                // facing SOUTH.
                BlockState remainingSlab = targetedDir == facing ? oppositeSlab : facingSlab;
                if (remainingSlab == null) {
                    return level.setBlock(pos, newState, flags);
                }

                Direction remainingFacing = targetedDir == facing ? facing.getOpposite() : facing;
                BlockState remainingVertical = bitsandbalance$remainingVerticalSlabState(current, remainingSlab, remainingFacing);
                EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
                bitsandbalance$markDestroyParticlesSpawned();
                // If the kept material maps back to this same block type, it is stored as a single
                // entry; otherwise the saved entry is emptied.
                if (remainingVertical.getBlock() == current.getBlock()) {
                    EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), new BlockState[]{remainingSlab});
                } else {
                    EnhancedSlabMaterialSavedData.rememberClient(clientLevel, pos.asLong(), new BlockState[0]);
                }

                boolean ok = level.setBlock(pos, remainingVertical, flags);
                // The write can create a new block entity, which is given the kept material as its
                // facing slab.
                BlockEntity newBe = clientLevel.getBlockEntity(pos);
                if (newBe instanceof VerticalSlabBlockEntity newVbe) {
                    newVbe.setSingleFacingSlab(remainingSlab);
                }
                return ok;
            }

            // Single steps, horizontal or vertical, are removed whole; predictions are cleared and
            // debris is spawned here.
            if (FabricTweaksConfig.enhancedSlabsSteps && (current.getBlock() instanceof StepBlock || current.getBlock() instanceof VerticalStepBlock)) {
                bitsandbalance$clearPredictionState(clientLevel, pos);
                EnhancedSlabDestroyParticleHelper.spawnForState(clientLevel, minecraft.player, pos, current);
                bitsandbalance$markDestroyParticlesSpawned();
                return level.setBlock(pos, newState, flags);
            }

            // With the enhancedSlabsKneeSlabMining setting, a vanilla-style double slab is
            // replaced by the state getRemainingHalfState returns for the targeted half.
            if (FabricTweaksConfig.enhancedSlabsKneeSlabMining && current.getBlock() instanceof SlabBlock && EnhancedSlabHelper.isDoubleSlab(current)) {
                BlockState remaining = EnhancedSlabHelper.getRemainingHalfState(current, targetedHalf);
                return level.setBlock(pos, remaining, flags);
            }

            // Default handling: use the original newState
            return level.setBlock(pos, newState, flags);
        }

        // Non-client levels always get the unmodified write.
        return level.setBlock(pos, newState, flags);
    }

    @Unique
    private static boolean bitsandbalance$shouldSpawnEnhancedDebris(BlockState state) {
        // Exactly these six families are captured for debris; ordinary slabs are not.
        return state.getBlock() instanceof MixedSlabBlock
            || state.getBlock() instanceof VerticalSlabBlock
            || state.getBlock() instanceof StepBlock
            || state.getBlock() instanceof VerticalStepBlock
            || state.getBlock() instanceof QuadStepBlock
            || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    @Unique
    private static void bitsandbalance$markDestroyParticlesSpawned() {
        // Checked by the return hook to avoid a second debris burst.
        bitsandbalance$PENDING_DESTROY_PARTICLES_SPAWNED.set(true);
    }

    @Unique
    private SlabType bitsandbalance$pendingTargetedHalf(BlockPos pos) {
        // The captured half is returned only for the position being destroyed, so a capture for
        // another position is ignored.
        BlockPos pendingPos = bitsandbalance$PENDING_DESTROY_POS.get();
        if (pendingPos == null || !pendingPos.equals(pos)) return null;
        return bitsandbalance$PENDING_DESTROY_HALF.get();
    }

    @Unique
    private SlabType bitsandbalance$lockedMixedDestroyHalf(BlockPos pos) {
        // The locked half is returned for the locked position, even when it is null; any other
        // position gets a fresh crosshair computation.
        return bitsandbalance$lockedMixedDestroyPos != null && bitsandbalance$lockedMixedDestroyPos.equals(pos)
            ? bitsandbalance$lockedMixedDestroyHalf
            : bitsandbalance$targetedHalfAt(pos);
    }

    @Unique
    private void bitsandbalance$clearLockedMixedDestroyHalf(BlockPos pos) {
        // Clears only on a position match, so breaking a different block leaves an existing lock
        // in place.
        if (bitsandbalance$lockedMixedDestroyPos != null && bitsandbalance$lockedMixedDestroyPos.equals(pos)) {
            bitsandbalance$lockedMixedDestroyPos = null;
            bitsandbalance$lockedMixedDestroyHalf = null;
        }
    }

    @Unique
    private SlabType bitsandbalance$targetedHalfAt(BlockPos pos) {
        // The exact hit location is used when the crosshair is on this block, otherwise a ray from
        // the player toward the full cube; with neither available the result is null.
        if (minecraft.hitResult instanceof BlockHitResult bhr && pos.equals(bhr.getBlockPos())) {
            return EnhancedSlabHelper.getTargetedHalf(pos, bhr.getLocation());
        }
        if (minecraft.player != null) {
            return EnhancedSlabHelper.getTargetedHalfFromRayToFullCube(minecraft.player, pos);
        }
        return null;
    }

    @Unique
    private static BlockState bitsandbalance$singleSlabHalf(BlockState slab, SlabType half, boolean waterlogged) {
        // Properties are set only when present, so a material state without slab properties passes
        // through unchanged.
        BlockState result = slab;
        if (result.hasProperty(SlabBlock.TYPE)) {
            result = result.setValue(SlabBlock.TYPE, half);
        }
        if (result.hasProperty(SlabBlock.WATERLOGGED)) {
            result = result.setValue(SlabBlock.WATERLOGGED, waterlogged);
        }
        return result;
    }

    @Unique
    private static BlockState bitsandbalance$remainingVerticalSlabState(BlockState current, BlockState remainingSlab, Direction remainingFacing) {
        boolean waterlogged = current.getValue(VerticalSlabBlock.WATERLOGGED);
        // Only a default-state slab material is looked up in the dynamic registry for a dedicated
        // vertical block. Any other state, or a registry miss, falls back to the current block's
        // type.
        if (remainingSlab != null && remainingSlab.equals(remainingSlab.getBlock().defaultBlockState())) {
            Block verticalBlock = VerticalSlabDynamicRegistry.getVerticalForSlab(remainingSlab.getBlock());
            if (verticalBlock instanceof VerticalSlabBlock verticalSlab) {
                return verticalSlab.defaultBlockState()
                        .setValue(VerticalSlabBlock.WATERLOGGED, waterlogged)
                        .setValue(VerticalSlabBlock.FACING, remainingFacing)
                        .setValue(VerticalSlabBlock.DOUBLE, false);
            }
        }
        // Callers pass only VerticalSlabBlock states; DOUBLE set to false yields a single vertical
        // slab.
        return ((VerticalSlabBlock) current.getBlock()).defaultBlockState()
                .setValue(VerticalSlabBlock.WATERLOGGED, waterlogged)
                .setValue(VerticalSlabBlock.FACING, remainingFacing)
                .setValue(VerticalSlabBlock.DOUBLE, false);
    }

    @Unique
    private void bitsandbalance$clearPredictionState(ClientLevel clientLevel, BlockPos pos) {
        // All four prediction kinds are cleared, since the position may have held any step shape.
        EnhancedSlabPlacementPredictionCache.clearQuadStep(clientLevel, pos);
        EnhancedSlabPlacementPredictionCache.clearSingleStep(clientLevel, pos);
        EnhancedSlabPlacementPredictionCache.clearQuadVerticalStep(clientLevel, pos);
        EnhancedSlabPlacementPredictionCache.clearSingleVerticalStep(clientLevel, pos);
    }

    @Unique
    private void bitsandbalance$markClientQuadDirty(ClientLevel clientLevel, BlockPos pos, BlockState state) {
        // Passing the same state as old and new forces a re-render when only the stored pieces
        // changed, not the block.
        clientLevel.setBlocksDirty(pos, state, state);
    }

    @Unique
    private void bitsandbalance$markClientMixedSlabDirty(ClientLevel clientLevel, BlockPos pos, BlockState oldState, BlockState newState) {
        clientLevel.setBlocksDirty(pos, oldState, newState);
    }

    @Unique
    private void bitsandbalance$rememberSingleStepPrediction(ClientLevel clientLevel, BlockPos pos) {
        // Reads the state restoreRemaining just wrote; if it is not a step, no prediction is
        // stored.
        BlockState stepState = clientLevel.getBlockState(pos);
        if (!(stepState.getBlock() instanceof StepBlock)) return;

        BlockEntity blockEntity = clientLevel.getBlockEntity(pos);
        BlockState slab = null;
        // The block entity's material is tried first and saved-data slot 0 second; with neither,
        // nothing is recorded.
        if (blockEntity instanceof StepBlockEntity stepBlockEntity) {
            slab = stepBlockEntity.getSlabState();
        }
        if (slab == null) {
            slab = bitsandbalance$slot(EnhancedSlabMaterialSavedData.getClient(clientLevel, pos.asLong()), 0);
        }

        if (slab != null) {
            EnhancedSlabPlacementPredictionCache.rememberSingleStep(clientLevel, pos, stepState, slab);
            bitsandbalance$markClientQuadDirty(clientLevel, pos, stepState);
        }
    }

    @Unique
    private void bitsandbalance$rememberSingleVerticalStepPrediction(ClientLevel clientLevel, BlockPos pos) {
        // Mirrors the single-step case for vertical steps: a type check, then the block entity
        // material, then saved slot 0.
        BlockState stepState = clientLevel.getBlockState(pos);
        if (!(stepState.getBlock() instanceof VerticalStepBlock)) return;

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
            bitsandbalance$markClientQuadDirty(clientLevel, pos, stepState);
        }
    }

    @Unique
    private static int bitsandbalance$countSlots(BlockState[] slots) {
        int count = 0;
        // A null array counts as zero pieces.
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

    @Unique
    private static boolean bitsandbalance$requiresTargetedBreaking(BlockState[] slots) {
        BlockState first = null;
        if (slots == null) {
            return false;
        }
        for (BlockState slot : slots) {
            if (slot == null) continue;
            if (first == null) {
                first = slot;
            } else if (!first.equals(slot)) {
                return true;
            }
        }
        return false;
    }

    @Unique
    private static BlockState bitsandbalance$slot(BlockState[] slots, int index) {
        // A null array or an out-of-range index, including -1, gives null.
        return slots != null && index >= 0 && index < slots.length ? slots[index] : null;
    }

    @Unique
    private static void bitsandbalance$clearPredictedMaterial(BlockState[] slots, int targetedIndex, boolean singlePieceOnly) {
        // The selected material is read before any nulling, because the loop compares every slot
        // against it.
        BlockState selected = bitsandbalance$slot(slots, targetedIndex);
        if (selected == null) {
            return;
        }

        if (singlePieceOnly) {
            slots[targetedIndex] = null;
            return;
        }

        // Removes every slot equal to the selected material, including the selected slot itself.
        for (int i = 0; i < slots.length; i++) {
            if (selected.equals(slots[i])) {
                slots[i] = null;
            }
        }
    }

    @Unique
    private static int bitsandbalance$resolveQuadStepOccupiedIndex(BlockState[] slots, int preferredIndex) {
        // Fallback order: the preferred slot, its vertical pair, its horizontal pair, the
        // diagonal, then the lowest occupied slot. For example, preferred 1 with 1 and 3 empty and
        // 0 filled tries 1, then 3, then 0, giving 0.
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

        // The diagonal is the horizontal pair's vertical pair; for example 0 goes to 1, then to 3.
        resolved = bitsandbalance$occupiedIndex(
            slots,
            bitsandbalance$pairedStepVerticalIndex(bitsandbalance$pairedStepHorizontalIndex(preferredIndex))
        );
        if (resolved >= 0) {
            return resolved;
        }

        // Returns -1 when all four slots are empty.
        return bitsandbalance$firstOccupiedIndex(slots);
    }

    @Unique
    private static int bitsandbalance$resolveQuadVerticalStepOccupiedIndex(BlockState[] slots, int preferredIndex) {
        // Same fallback order as the quad step version, using the depth pair, the width pair, then
        // their combination.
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

        resolved = bitsandbalance$occupiedIndex(
            slots,
            bitsandbalance$pairedVerticalDepthIndex(bitsandbalance$pairedVerticalWidthIndex(preferredIndex))
        );
        if (resolved >= 0) {
            return resolved;
        }

        return bitsandbalance$firstOccupiedIndex(slots);
    }

    @Unique
    private static int bitsandbalance$occupiedIndex(BlockState[] slots, int index) {
        // Returns the index itself when that slot is filled, otherwise -1, which the callers treat
        // as not found.
        return bitsandbalance$slot(slots, index) != null ? index : -1;
    }

    @Unique
    private static int bitsandbalance$firstOccupiedIndex(BlockState[] slots) {
        if (slots == null) {
            return -1;
        }
        // Only the first four slots are searched, even for a longer array.
        for (int i = 0; i < Math.min(4, slots.length); i++) {
            if (slots[i] != null) {
                return i;
            }
        }
        return -1;
    }

    @Unique
    private static int bitsandbalance$pairedStepVerticalIndex(int index) {
        // Pairs 0 with 2 and 1 with 3; any other input, including -1, maps to -1.
        return switch (index) {
            case 0 -> 2;
            case 1 -> 3;
            case 2 -> 0;
            case 3 -> 1;
            default -> -1;
        };
    }

    @Unique
    private static int bitsandbalance$pairedStepHorizontalIndex(int index) {
        // Pairs 0 with 1 and 2 with 3; any other input maps to -1.
        return switch (index) {
            case 0 -> 1;
            case 1 -> 0;
            case 2 -> 3;
            case 3 -> 2;
            default -> -1;
        };
    }

    @Unique
    private static int bitsandbalance$pairedVerticalDepthIndex(int index) {
        // Same pairing as the step vertical pair: 0 with 2 and 1 with 3.
        return switch (index) {
            case 0 -> 2;
            case 1 -> 3;
            case 2 -> 0;
            case 3 -> 1;
            default -> -1;
        };
    }

    @Unique
    private static int bitsandbalance$pairedVerticalWidthIndex(int index) {
        // Same pairing as the step horizontal pair: 0 with 1 and 2 with 3.
        return switch (index) {
            case 0 -> 1;
            case 1 -> 0;
            case 2 -> 3;
            case 3 -> 2;
            default -> -1;
        };
    }
}
