/*
 * Mixin into the server-side player game mode that turns mining a quad step or quad vertical step
 * block into a partial break. Only the targeted slab, or every slab with the same state, is
 * removed and the rest stay in place. When a break starts, the targeted slot is locked in
 * per-instance fields so the later destroy call hits that same slot. States from SableCompat are
 * handled at destroyBlock HEAD, which then cancels the call; otherwise the removeBlock hook reads
 * or rebuilds the cached break, rewrites the remaining slabs and cancels removal. Either path
 * makes its own drops, stat and exhaustion, then resends the block and its block-entity data to
 * the breaking player.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * All injected fields live on the game-mode instance, so each player has separate slot locks and
 * sync flags.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class StepDestroyBlockMixin {

    /**
     * The breaking player, used for aim, shift state, tool checks, drops, stats and the resync
     * packets.
     */
    @Shadow
    @Final
    protected ServerPlayer player;
    /**
     * Level used for every state, block-entity and drop lookup below.
     */
    @Shadow
    protected ServerLevel level;

    /**
     * Set when a quad break became a partial break. The destroyBlock RETURN hook resends state to
     * the breaker only while this is true and its position matches. It is reset at the start of
     * every destroyBlock call.
     */
    @Unique
    private boolean bitsandbalance$needsPostDestroyQuadSync;

    /**
     * Packed position of the pending sync, from BlockPos.asLong; 0 is only the reset value, and
     * the flag above decides whether it is meaningful.
     */
    @Unique
    private long bitsandbalance$needsPostDestroyQuadSyncPosLong;

    /**
     * Position of the quad step whose slot was locked at START_DESTROY_BLOCK, or null when none is
     * locked. It is cleared on abort, on the next start, and when destroyBlock at this position
     * finishes.
     */
    @Unique
    @Nullable
    private BlockPos bitsandbalance$lockedSableStepPos;

    /**
     * Locked slot index into the captured material slots; -1 means unset and reads as empty
     * through the slot helper.
     */
    @Unique
    private int bitsandbalance$lockedSableStepIndex = -1;

    /**
     * True when shift was held at start, so only the locked slot is removed instead of every slot
     * with the same state.
     */
    @Unique
    private boolean bitsandbalance$lockedSableStepTargetedOnly;

    /**
     * Separate lock for quad vertical steps, so the two block kinds never share an index.
     */
    @Unique
    @Nullable
    private BlockPos bitsandbalance$lockedSableVerticalStepPos;

    @Unique
    private int bitsandbalance$lockedSableVerticalStepIndex = -1;

    @Unique
    private boolean bitsandbalance$lockedSableVerticalStepTargetedOnly;

    // Remembers which part of a plot quad block the player started mining, so the final break hits that part
    @Inject(method = "handleBlockBreakAction", at = @At("HEAD"))
    private void bitsandbalance$lockSableStepPart(BlockPos pos, ServerboundPlayerActionPacket.Action action,
            Direction direction, int maxBuildHeight, int sequence, CallbackInfo ci) {
        // An abort drops both locks so a later break can't reuse a slot chosen for an abandoned
        // attempt.
        if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
            bitsandbalance$clearLockedSableStepPart();
            bitsandbalance$clearLockedSableVerticalStepPart();
            return;
        }
        // Only a start sets a lock; other actions, such as stopping the break, leave an existing
        // lock for destroyBlock to use.
        if (action != ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) return;

        // Any earlier lock is cleared first, so at most one position per block kind is locked at a
        // time.
        bitsandbalance$clearLockedSableStepPart();
        bitsandbalance$clearLockedSableVerticalStepPart();

        if (!Config.isStepRuntimeEnabled() || pos == null || level == null || player == null) return;

        // Only states returned by SableCompat get a lock; a null result means no lock is stored.
        BlockState plotState = SableCompat.plotBlockState(level, pos);
        if (plotState == null) return;

        BlockState[] slots = EnhancedSlabCreateCompat.captureMaterialSlots(level, pos, plotState);
        if (!bitsandbalance$hasAnySlot(slots)) return;

        if (plotState.getBlock() instanceof QuadStepBlock) {
            // Blocks without an AXIS property are treated as X-axis, the same default the
            // cached-break builder uses.
            Direction.Axis axis = plotState.hasProperty(QuadStepBlock.AXIS)
                    ? plotState.getValue(QuadStepBlock.AXIS)
                    : Direction.Axis.X;
            // The raw aimed-at index is moved to an occupied slot, so aiming at an empty slot
            // still locks a real slab.
            int targetedIndex = bitsandbalance$resolveStepIndex(slots,
                    QuadStepBlock.bitsandbalance$getTargetedIndex(player, pos, axis));
            // A lock is only stored when the break will be partial: shift held, or slots holding
            // differing states. A uniform block mined without shift breaks whole, so nothing is
            // stored.
            if (bitsandbalance$slot(slots, targetedIndex) != null
                    && (player.isShiftKeyDown() || bitsandbalance$requiresTargetedBreaking(slots))) {
                // The immutable copy keeps the stored key stable even if the caller reuses a
                // mutable position.
                bitsandbalance$lockedSableStepPos = pos.immutable();
                bitsandbalance$lockedSableStepIndex = targetedIndex;
                // Shift at start fixes targeted-only mode for the whole break, even if the player
                // lets go before it ends.
                bitsandbalance$lockedSableStepTargetedOnly = player.isShiftKeyDown();
            }
        } else if (plotState.getBlock() instanceof QuadVerticalStepBlock) {
            // Vertical steps have no axis; the aimed-at index depends only on the player and
            // position.
            int targetedIndex = bitsandbalance$resolveVerticalStepIndex(slots,
                    QuadVerticalStepBlock.bitsandbalance$getTargetedIndex(player, pos));
            if (bitsandbalance$slot(slots, targetedIndex) != null
                    && (player.isShiftKeyDown() || bitsandbalance$requiresTargetedBreaking(slots))) {
                bitsandbalance$lockedSableVerticalStepPos = pos.immutable();
                bitsandbalance$lockedSableVerticalStepIndex = targetedIndex;
                bitsandbalance$lockedSableVerticalStepTargetedOnly = player.isShiftKeyDown();
            }
        }
    }

    // -----------------------------
    // Breaker client resync (quad)
    // -----------------------------
    @Unique
    private static void bitsandbalance$forceBreakerQuadRefresh(ServerLevel level, ServerPlayer breaker, long posLong) {
        // Every failure, including a missing connection, only skips the resend; nothing is thrown
        // to the caller.
        if (level == null || breaker == null || breaker.connection == null) return;
        try {
            BlockPos p = BlockPos.of(posLong);

            // The SableCompat state is preferred, with the world state as fallback, so the packet
            // carries whichever state the server holds there now.
            BlockState stateNow = SableCompat.plotBlockState(level, p);
            if (stateNow == null) stateNow = level.getBlockState(p);
            // This send has its own catch so a failed block packet still lets the block-entity
            // packet go out.
            try {breaker.connection.send(new ClientboundBlockUpdatePacket(p, stateNow));} catch (Throwable ignored) {}

            BlockEntity beNow = SableCompat.plotBlockEntity(level, p);
            if (beNow == null) beNow = level.getBlockEntity(p);
            // Only the four step block-entity types get their update packet resent; other block
            // entities at the position are left alone.
            if (beNow instanceof QuadStepBlockEntity || beNow instanceof QuadVerticalStepBlockEntity
                    || beNow instanceof StepBlockEntity || beNow instanceof VerticalStepBlockEntity) {
                Packet<ClientGamePacketListener> pkt = beNow.getUpdatePacket();
                // getUpdatePacket can return null, in which case no data packet is sent.
                if (pkt != null) {
                    try {breaker.connection.send(pkt);} catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$resetPostDestroyQuadSync(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The flag is reset first so a sync left from an earlier call can't fire for this one.
        bitsandbalance$needsPostDestroyQuadSync = false;
        bitsandbalance$needsPostDestroyQuadSyncPosLong = 0L;
        // For SableCompat states this may finish the break and cancel destroyBlock with true;
        // otherwise the call goes on, and removeBlock below may still intercept.
        bitsandbalance$trySablePlotQuadrantBreak(pos, cir);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void bitsandbalance$postDestroyQuadSync(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Locks at this position end with the destroy call whether or not it succeeded; a lock at
        // another position survives.
        bitsandbalance$clearLockedSableStepPart(pos);
        bitsandbalance$clearLockedSableVerticalStepPart(pos);
        if (!bitsandbalance$needsPostDestroyQuadSync) return;
        // Resend only for the position this call flagged; a null pos or a mismatch leaves the
        // client alone.
        if (pos == null || pos.asLong() != bitsandbalance$needsPostDestroyQuadSyncPosLong) return;

        // Copied into finals so the task handed to the server uses this call's level and player.
        final long posLong = bitsandbalance$needsPostDestroyQuadSyncPosLong;
        final ServerLevel capturedLevel = this.level;
        final ServerPlayer breaker = this.player;

        // First refresh, sent right away.
        bitsandbalance$forceBreakerQuadRefresh(capturedLevel, breaker, posLong);

        try {
            var server = capturedLevel.getServer();
            if (server == null) return;
            // A second refresh is handed to the server's execute method as a TickTask; any failure
            // there is ignored.
            server.execute(new TickTask(1, () -> {
                try {
                    bitsandbalance$forceBreakerQuadRefresh(capturedLevel, breaker, posLong);
                } catch (Throwable ignored) {
                }
            }));
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "removeBlock", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$quadrantBreakRedirect(BlockPos pos, BlockState state, boolean canHarvest,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // With the step runtime off, removal proceeds unchanged.
        if (!Config.isStepRuntimeEnabled()) return;

        // Unlike the destroyBlock hook, this one also covers ordinary world blocks by falling back
        // to the level state.
        BlockState current = SableCompat.plotBlockState(level, pos);
        if (current == null) current = level.getBlockState(pos);

        // ✅ Quad step (4 slabs)
        if (current.getBlock() instanceof QuadStepBlock) {
            // Reads the break that QuadStepBlock cached for this position: the mined slab, the
            // slabs left, and how many were removed.
            BlockState mined = QuadStepBlock.bitsandbalance$peekCachedMinedSlab(pos);
            BlockState[] remaining = QuadStepBlock.bitsandbalance$peekCachedRemainingSlabs(pos);
            int removedCount = QuadStepBlock.bitsandbalance$peekCachedRemovedCount(pos);

            // Without a cache the break is rebuilt from the slots. A null result (no lock, no
            // shift, uniform slots) returns and lets removeBlock take the whole block.
            if (mined == null || remaining == null) {
                QuadStepBlock.CachedBreak fallback = bitsandbalance$buildStepCachedBreak(level, player, pos, current);
                if (fallback == null) return;
                mined = fallback.minedSlab;
                remaining = fallback.remainingSlabs;
                removedCount = fallback.removedCount;
            }

            BlockEntity be = SableCompat.plotBlockEntity(level, pos);
            if (be == null) be = level.getBlockEntity(pos);
            // Null when no QuadStepBlockEntity is present; only used in the branch that keeps two
            // or more slabs.
            QuadStepBlockEntity quad = be instanceof QuadStepBlockEntity q ? q : null;

            int remainingCount = 0;
            // Counts non-null entries; for example [oak, null, stone, null] gives 2.
            for (BlockState slab : remaining) if (slab != null) remainingCount++;

            // With one slab or none left, a fresh CachedBreak is handed to restoreRemaining. With
            // two or more left, the remaining materials are stored and the block stays.
            if (remainingCount <= 1) {
                QuadStepBlock.CachedBreak cached = new QuadStepBlock.CachedBreak();
                cached.posLong = pos.asLong();
                cached.minedSlab = mined;
                cached.remainingSlabs = remaining;
                // WATERLOGGED and AXIS are read without a property check, so current must carry
                // both here.
                cached.waterlogged = current.getValue(QuadStepBlock.WATERLOGGED);
                cached.axis = current.getValue(QuadStepBlock.AXIS);
                cached.removedCount = removedCount;

                QuadStepBlock.bitsandbalance$restoreRemaining(level, pos, cached);
                bitsandbalance$needsPostDestroyQuadSync = true;
                bitsandbalance$needsPostDestroyQuadSyncPosLong = pos.asLong();
            } else {
                // SableCompat gets the first try at storing the remaining materials. When it
                // reports false, they go to EnhancedSlabMaterialSavedData and to the block entity,
                // if there is one, which then syncs to clients.
                if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, pos, current, remaining, Block.UPDATE_ALL)) {
                    EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), remaining);
                    if (quad != null) {
                        quad.bitsandbalance$setAllSlabsSilent(remaining);
                        quad.bitsandbalance$syncToClients();
                    }
                }
                // Old and new state are the same because the block state itself is unchanged; only
                // the slab contents differ.
                level.sendBlockUpdated(pos, current, current, Block.UPDATE_ALL);
                bitsandbalance$needsPostDestroyQuadSync = true;
                bitsandbalance$needsPostDestroyQuadSyncPosLong = pos.asLong();
            }

            SableCompat.notifyEnhancedSlabPartialRemoval(level, pos);

            // Creative players get no drops, stat or exhaustion.
            if (!player.isCreative()) {
                // The tool check uses the mined slab's state, not the quad block's, so the slab's
                // own tool rules apply.
                boolean correctTool = !mined.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(mined);
                if (correctTool) {
                    // One drop per removed slab and at least one: removedCount 3 gives three
                    // drops, and 0 still gives one.
                    for (int i = 0; i < Math.max(1, removedCount); i++) {
                        ItemStack drop = StepBlock.bitsandbalance$makeStepDropItem(mined);
                        if (!drop.isEmpty()) Block.popResource(level, pos, drop);
                    }
                }
                player.awardStat(Stats.BLOCK_MINED.get(current.getBlock()));
                player.causeFoodExhaustion(0.005f);
            }

            // The static cache is cleared after use so a later break can't pick it up.
            QuadStepBlock.bitsandbalance$clearCachedBreak();
            // Setting a result cancels removeBlock. false reports the block as not removed; drops,
            // the mined stat and exhaustion come from the code above.
            cir.setReturnValue(false);
            return;
        }

        // ✅ Quad vertical step (4 slabs)
        if (current.getBlock() instanceof QuadVerticalStepBlock) {
            // Same flow as the quad step branch, using the vertical-step cache and drop item, and
            // with no axis.
            BlockState mined = QuadVerticalStepBlock.bitsandbalance$peekCachedMinedSlab(pos);
            BlockState[] remaining = QuadVerticalStepBlock.bitsandbalance$peekCachedRemainingSlabs(pos);
            int removedCount = QuadVerticalStepBlock.bitsandbalance$peekCachedRemovedCount(pos);

            if (mined == null || remaining == null) {
                QuadVerticalStepBlock.CachedBreak fallback = bitsandbalance$buildVerticalStepCachedBreak(level, player, pos, current);
                if (fallback == null) return;
                mined = fallback.minedSlab;
                remaining = fallback.remainingSlabs;
                removedCount = fallback.removedCount;
            }

            BlockEntity be = SableCompat.plotBlockEntity(level, pos);
            if (be == null) be = level.getBlockEntity(pos);
            QuadVerticalStepBlockEntity quad = be instanceof QuadVerticalStepBlockEntity q ? q : null;

            int remainingCount = 0;
            for (BlockState slab : remaining) if (slab != null) remainingCount++;

            // One slab or none left goes to restoreRemaining; more are stored as materials.
            if (remainingCount <= 1) {
                QuadVerticalStepBlock.CachedBreak cached = new QuadVerticalStepBlock.CachedBreak();
                cached.posLong = pos.asLong();
                cached.minedSlab = mined;
                cached.remainingSlabs = remaining;
                cached.waterlogged = current.getValue(QuadVerticalStepBlock.WATERLOGGED);
                cached.removedCount = removedCount;

                QuadVerticalStepBlock.bitsandbalance$restoreRemaining(level, pos, cached);
                bitsandbalance$needsPostDestroyQuadSync = true;
                bitsandbalance$needsPostDestroyQuadSyncPosLong = pos.asLong();
            } else {
                // Same storage fallback as above: SableCompat first, then saved data and the block
                // entity.
                if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, pos, current, remaining, Block.UPDATE_ALL)) {
                    EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), remaining);
                    if (quad != null) {
                        quad.bitsandbalance$setAllSlabsSilent(remaining);
                        quad.bitsandbalance$syncToClients();
                    }
                }
                level.sendBlockUpdated(pos, current, current, Block.UPDATE_ALL);
                bitsandbalance$needsPostDestroyQuadSync = true;
                bitsandbalance$needsPostDestroyQuadSyncPosLong = pos.asLong();
            }

            SableCompat.notifyEnhancedSlabPartialRemoval(level, pos);

            // Same drop rules as the quad step branch, with vertical-step drop items.
            if (!player.isCreative()) {
                boolean correctTool = !mined.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(mined);
                if (correctTool) {
                    for (int i = 0; i < Math.max(1, removedCount); i++) {
                        ItemStack drop = VerticalStepBlock.bitsandbalance$makeVerticalStepDropItem(mined);
                        if (!drop.isEmpty()) Block.popResource(level, pos, drop);
                    }
                }
                player.awardStat(Stats.BLOCK_MINED.get(current.getBlock()));
                player.causeFoodExhaustion(0.005f);
            }

            // The cache is cleared and removeBlock is cancelled with false, as in the quad step
            // branch.
            QuadVerticalStepBlock.bitsandbalance$clearCachedBreak();
            cir.setReturnValue(false);
            return;
        }
    }

    @Unique
    private void bitsandbalance$trySablePlotQuadrantBreak(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Only runs for states SableCompat reports; everything else goes on to removeBlock.
        if (!Config.isStepRuntimeEnabled() || pos == null || level == null || player == null) return;

        BlockState current = SableCompat.plotBlockState(level, pos);
        if (current == null) return;

        if (current.getBlock() instanceof QuadStepBlock) {
            // A null cache means the break isn't partial, and destroyBlock continues as normal.
            QuadStepBlock.CachedBreak cached = bitsandbalance$buildStepCachedBreak(level, player, pos, current);
            if (cached == null) return;

            // Applying the break also makes the drops and resends, so afterwards only the cache
            // and this position's lock need clearing.
            bitsandbalance$applySablePlotStepBreak(pos, current, cached);
            QuadStepBlock.bitsandbalance$clearCachedBreak();
            bitsandbalance$clearLockedSableStepPart(pos);
            // true cancels destroyBlock and reports the break as done.
            cir.setReturnValue(true);
            return;
        }

        // Same handling for quad vertical steps.
        if (current.getBlock() instanceof QuadVerticalStepBlock) {
            QuadVerticalStepBlock.CachedBreak cached = bitsandbalance$buildVerticalStepCachedBreak(level, player, pos, current);
            if (cached == null) return;

            bitsandbalance$applySablePlotVerticalStepBreak(pos, current, cached);
            QuadVerticalStepBlock.bitsandbalance$clearCachedBreak();
            bitsandbalance$clearLockedSableVerticalStepPart(pos);
            cir.setReturnValue(true);
        }
    }

    @Unique
    private void bitsandbalance$applySablePlotStepBreak(BlockPos pos, BlockState current,
                                                        QuadStepBlock.CachedBreak cached) {
        // Same split as in removeBlock: one slab or none goes to restoreRemaining, and more are
        // stored as materials.
        int remainingCount = bitsandbalance$countSlots(cached.remainingSlabs);
        if (remainingCount <= 1) {
            QuadStepBlock.bitsandbalance$restoreRemaining(level, pos, cached);
        } else {
            if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, pos, current, cached.remainingSlabs,
                    Block.UPDATE_ALL)) {
                EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), cached.remainingSlabs);
                // Only the SableCompat block entity is looked up here, with no world fallback.
                BlockEntity be = SableCompat.plotBlockEntity(level, pos);
                if (be instanceof QuadStepBlockEntity quad) {
                    quad.bitsandbalance$setAllSlabsSilent(cached.remainingSlabs);
                    quad.bitsandbalance$syncToClients();
                }
            }
        }

        // The new state is read again after the change, falling back to current when SableCompat
        // returns none.
        level.sendBlockUpdated(pos, current,
                SableCompat.plotBlockState(level, pos) == null ? current : SableCompat.plotBlockState(level, pos),
                Block.UPDATE_ALL);
        SableCompat.notifyEnhancedSlabPartialRemoval(level, pos);
        // Drops use the cached removedCount; the scheduled sync then resends the block to the
        // breaker.
        bitsandbalance$dropStepPartialBreak(pos, current, cached.minedSlab, cached.removedCount);
        bitsandbalance$schedulePostDestroyQuadSync(pos);
    }

    @Unique
    private void bitsandbalance$applySablePlotVerticalStepBreak(BlockPos pos, BlockState current,
                                                                QuadVerticalStepBlock.CachedBreak cached) {
        // Vertical-step mirror of the quad step version above, using its restore, block-entity
        // type and drop item.
        int remainingCount = bitsandbalance$countSlots(cached.remainingSlabs);
        if (remainingCount <= 1) {
            QuadVerticalStepBlock.bitsandbalance$restoreRemaining(level, pos, cached);
        } else {
            if (!SableCompat.rememberPlotEnhancedSlabMaterials(level, pos, current, cached.remainingSlabs,
                    Block.UPDATE_ALL)) {
                EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), cached.remainingSlabs);
                BlockEntity be = SableCompat.plotBlockEntity(level, pos);
                if (be instanceof QuadVerticalStepBlockEntity quad) {
                    quad.bitsandbalance$setAllSlabsSilent(cached.remainingSlabs);
                    quad.bitsandbalance$syncToClients();
                }
            }
        }

        level.sendBlockUpdated(pos, current,
                SableCompat.plotBlockState(level, pos) == null ? current : SableCompat.plotBlockState(level, pos),
                Block.UPDATE_ALL);
        SableCompat.notifyEnhancedSlabPartialRemoval(level, pos);
        bitsandbalance$dropVerticalStepPartialBreak(pos, current, cached.minedSlab, cached.removedCount);
        bitsandbalance$schedulePostDestroyQuadSync(pos);
    }

    @Unique
    private void bitsandbalance$dropStepPartialBreak(BlockPos pos, BlockState current, @Nullable BlockState mined,
                                                     int removedCount) {
        // No drops, stat or exhaustion for creative players, or when the mined slab is unknown.
        if (player.isCreative() || mined == null) return;
        boolean correctTool = !mined.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(mined);
        if (correctTool) {
            // One drop per removed slab and at least one, so a removedCount of 0 still drops one
            // item.
            for (int i = 0; i < Math.max(1, removedCount); i++) {
                ItemStack drop = StepBlock.bitsandbalance$makeStepDropItem(mined);
                if (!drop.isEmpty()) Block.popResource(level, pos, drop);
            }
        }
        player.awardStat(Stats.BLOCK_MINED.get(current.getBlock()));
        player.causeFoodExhaustion(0.005f);
    }

    @Unique
    private void bitsandbalance$dropVerticalStepPartialBreak(BlockPos pos, BlockState current,
                                                             @Nullable BlockState mined, int removedCount) {
        // Same rules as the quad step version, with vertical-step drop items.
        if (player.isCreative() || mined == null) return;
        boolean correctTool = !mined.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(mined);
        if (correctTool) {
            for (int i = 0; i < Math.max(1, removedCount); i++) {
                ItemStack drop = VerticalStepBlock.bitsandbalance$makeVerticalStepDropItem(mined);
                if (!drop.isEmpty()) Block.popResource(level, pos, drop);
            }
        }
        player.awardStat(Stats.BLOCK_MINED.get(current.getBlock()));
        player.causeFoodExhaustion(0.005f);
    }

    @Unique
    private void bitsandbalance$schedulePostDestroyQuadSync(BlockPos pos) {
        // Sets the pending-sync flag and also sends the immediate and queued refreshes itself.
        bitsandbalance$needsPostDestroyQuadSync = true;
        bitsandbalance$needsPostDestroyQuadSyncPosLong = pos.asLong();
        bitsandbalance$forceBreakerQuadRefresh(level, player, pos.asLong());
        try {
            var server = level.getServer();
            if (server != null) {
                // This task reads level and player from the fields when it runs, not from copies.
                server.execute(new TickTask(1, () -> {
                    try {
                        bitsandbalance$forceBreakerQuadRefresh(level, player, pos.asLong());
                    } catch (Throwable ignored) {
                    }
                }));
            }
        } catch (Throwable ignored) {
        }
    }

    @Unique
    @Nullable
    private QuadStepBlock.CachedBreak bitsandbalance$buildStepCachedBreak(ServerLevel level, ServerPlayer player,
                                                                          BlockPos pos, BlockState current) {
        BlockState[] slots = EnhancedSlabCreateCompat.captureMaterialSlots(level, pos, current);
        // A lock only counts at the same position and while its slot is still occupied; otherwise
        // the live aim and shift state decide.
        boolean lockedTarget = bitsandbalance$lockedSableStepPos != null
                && bitsandbalance$lockedSableStepPos.equals(pos)
                && bitsandbalance$slot(slots, bitsandbalance$lockedSableStepIndex) != null;
        // Null means a whole-block break: no slots at all, or no lock, no shift and every slot
        // holding the same state.
        if (!bitsandbalance$hasAnySlot(slots)
                || (!lockedTarget && !player.isShiftKeyDown() && !bitsandbalance$requiresTargetedBreaking(slots))) {
            return null;
        }

        // The locked index wins; otherwise the player's current aim is used, with X as the default
        // axis.
        int preferredIndex = lockedTarget
                ? bitsandbalance$lockedSableStepIndex
                : QuadStepBlock.bitsandbalance$getTargetedIndex(player, pos,
                current.hasProperty(QuadStepBlock.AXIS)
                        ? current.getValue(QuadStepBlock.AXIS)
                        : Direction.Axis.X);
        // An empty preferred index is moved to an occupied slot.
        int targetedIndex = bitsandbalance$resolveStepIndex(slots, preferredIndex);
        BlockState mined = bitsandbalance$slot(slots, targetedIndex);
        if (mined == null) return null;

        // A lock keeps the shift choice made at start; without a lock the current shift state is
        // used.
        boolean targetedOnly = lockedTarget
                ? bitsandbalance$lockedSableStepTargetedOnly
                : player.isShiftKeyDown();
        QuadStepBlock.CachedBreak cached = new QuadStepBlock.CachedBreak();
        cached.posLong = pos.asLong();
        cached.targetedIndex = targetedIndex;
        cached.minedSlab = mined;
        // For example, with [oak, oak, stone, null] and index 0, targeted-only leaves [null, oak,
        // stone, null]; otherwise it leaves [null, null, stone, null].
        cached.remainingSlabs = bitsandbalance$buildRemainingSlots(slots, targetedIndex, targetedOnly);
        cached.waterlogged = current.hasProperty(QuadStepBlock.WATERLOGGED)
                && current.getValue(QuadStepBlock.WATERLOGGED);
        cached.axis = current.hasProperty(QuadStepBlock.AXIS)
                ? current.getValue(QuadStepBlock.AXIS)
                : Direction.Axis.X;
        // Targeted-only removes one slab; otherwise every slot equal to the mined state counts, so
        // the example above gives 2.
        cached.removedCount = targetedOnly
                ? 1
                : bitsandbalance$countMatching(slots, mined);
        return cached;
    }

    @Unique
    private void bitsandbalance$clearLockedSableStepPart() {
        bitsandbalance$lockedSableStepPos = null;
        bitsandbalance$lockedSableStepIndex = -1;
        bitsandbalance$lockedSableStepTargetedOnly = false;
    }

    /**
     * Clears only when the lock is at this position; a lock elsewhere is kept.
     */
    @Unique
    private void bitsandbalance$clearLockedSableStepPart(BlockPos pos) {
        if (bitsandbalance$lockedSableStepPos != null && bitsandbalance$lockedSableStepPos.equals(pos)) {
            bitsandbalance$clearLockedSableStepPart();
        }
    }

    @Unique
    @Nullable
    private QuadVerticalStepBlock.CachedBreak bitsandbalance$buildVerticalStepCachedBreak(ServerLevel level,
                                                                                          ServerPlayer player,
                                                                                          BlockPos pos,
                                                                                          BlockState current) {
        // Same rules as the quad step builder, using the vertical lock fields and no axis.
        BlockState[] slots = EnhancedSlabCreateCompat.captureMaterialSlots(level, pos, current);
        boolean lockedTarget = bitsandbalance$lockedSableVerticalStepPos != null
                && bitsandbalance$lockedSableVerticalStepPos.equals(pos)
                && bitsandbalance$slot(slots, bitsandbalance$lockedSableVerticalStepIndex) != null;
        if (!bitsandbalance$hasAnySlot(slots)
                || (!lockedTarget && !player.isShiftKeyDown() && !bitsandbalance$requiresTargetedBreaking(slots))) {
            return null;
        }

        int preferredIndex = lockedTarget
                ? bitsandbalance$lockedSableVerticalStepIndex
                : QuadVerticalStepBlock.bitsandbalance$getTargetedIndex(player, pos);
        int targetedIndex = bitsandbalance$resolveVerticalStepIndex(slots, preferredIndex);
        BlockState mined = bitsandbalance$slot(slots, targetedIndex);
        if (mined == null) return null;

        boolean targetedOnly = lockedTarget
                ? bitsandbalance$lockedSableVerticalStepTargetedOnly
                : player.isShiftKeyDown();
        QuadVerticalStepBlock.CachedBreak cached = new QuadVerticalStepBlock.CachedBreak();
        cached.posLong = pos.asLong();
        cached.targetedIndex = targetedIndex;
        cached.minedSlab = mined;
        cached.remainingSlabs = bitsandbalance$buildRemainingSlots(slots, targetedIndex, targetedOnly);
        cached.waterlogged = current.hasProperty(QuadVerticalStepBlock.WATERLOGGED)
                && current.getValue(QuadVerticalStepBlock.WATERLOGGED);
        cached.removedCount = targetedOnly
                ? 1
                : bitsandbalance$countMatching(slots, mined);
        return cached;
    }

    @Unique
    private void bitsandbalance$clearLockedSableVerticalStepPart() {
        bitsandbalance$lockedSableVerticalStepPos = null;
        bitsandbalance$lockedSableVerticalStepIndex = -1;
        bitsandbalance$lockedSableVerticalStepTargetedOnly = false;
    }

    @Unique
    private void bitsandbalance$clearLockedSableVerticalStepPart(BlockPos pos) {
        if (bitsandbalance$lockedSableVerticalStepPos != null
                && bitsandbalance$lockedSableVerticalStepPos.equals(pos)) {
            bitsandbalance$clearLockedSableVerticalStepPart();
        }
    }

    @Unique
    private static boolean bitsandbalance$hasAnySlot(@Nullable BlockState[] slots) {
        if (slots == null) return false;
        for (BlockState slot : slots) {
            if (slot != null) return true;
        }
        return false;
    }

    @Unique
    private static boolean bitsandbalance$requiresTargetedBreaking(@Nullable BlockState[] slots) {
        if (slots == null) return false;
        BlockState first = null;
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
    @Nullable
    private static BlockState bitsandbalance$slot(@Nullable BlockState[] slots, int index) {
        // Bounds-checked read: a null array or an index outside it, such as the -1 unset lock,
        // gives null.
        return slots == null || index < 0 || index >= slots.length ? null : slots[index];
    }

    @Unique
    private static BlockState[] bitsandbalance$buildRemainingSlots(@Nullable BlockState[] slots, int targetedIndex,
                                                                   boolean targetedOnly) {
        // The result always has four entries: longer input is cut to four, and shorter input
        // leaves nulls at the end.
        BlockState[] remaining = new BlockState[4];
        if (slots != null) {
            System.arraycopy(slots, 0, remaining, 0, Math.min(4, slots.length));
        }
        BlockState selected = bitsandbalance$slot(slots, targetedIndex);
        // With no state at targetedIndex the copy is returned unchanged.
        if (selected == null) return remaining;
        for (int i = 0; i < remaining.length; i++) {
            if (remaining[i] == null) continue;
            // Targeted-only removes just that index; otherwise every slot equal to the selected
            // state is removed.
            if (targetedOnly) {
                if (i == targetedIndex) remaining[i] = null;
            } else if (selected.equals(remaining[i])) {
                remaining[i] = null;
            }
        }
        return remaining;
    }

    @Unique
    private static int bitsandbalance$countMatching(@Nullable BlockState[] slots, @Nullable BlockState selected) {
        // Null slots never match, since equals on a non-null state is false for null; every entry
        // is counted, not only the first four.
        if (slots == null || selected == null) return 0;
        int count = 0;
        for (BlockState slot : slots) {
            if (selected.equals(slot)) count++;
        }
        return count;
    }

    @Unique
    private static int bitsandbalance$countSlots(@Nullable BlockState[] slots) {
        // Counts non-null entries; a null array gives 0.
        if (slots == null) return 0;
        int count = 0;
        for (BlockState slot : slots) {
            if (slot != null) count++;
        }
        return count;
    }

    @Unique
    private static int bitsandbalance$resolveStepIndex(@Nullable BlockState[] slots, int preferredIndex) {
        // Fallback order is the preferred slot, then toIndex with top flipped, then with positive
        // flipped, then with both flipped, and last the lowest occupied slot. An out-of-range
        // preferred index, such as -1, reads as positive and top both false.
        int index = bitsandbalance$resolveIndex(slots, preferredIndex);
        if (index >= 0) return index;

        boolean positive = preferredIndex >= 0 && preferredIndex < 4 && QuadStepBlock.isPositive(preferredIndex);
        boolean top = preferredIndex >= 0 && preferredIndex < 4 && QuadStepBlock.isTop(preferredIndex);

        index = bitsandbalance$resolveIndex(slots, QuadStepBlock.toIndex(positive, !top));
        if (index >= 0) return index;
        index = bitsandbalance$resolveIndex(slots, QuadStepBlock.toIndex(!positive, top));
        if (index >= 0) return index;
        index = bitsandbalance$resolveIndex(slots, QuadStepBlock.toIndex(!positive, !top));
        return index >= 0 ? index : bitsandbalance$firstOccupiedIndex(slots);
    }

    @Unique
    private static int bitsandbalance$resolveVerticalStepIndex(@Nullable BlockState[] slots, int preferredIndex) {
        // Same fallback order as for quad steps, flipping south first, then east, then both.
        int index = bitsandbalance$resolveIndex(slots, preferredIndex);
        if (index >= 0) return index;

        boolean east = preferredIndex >= 0 && preferredIndex < 4 && QuadVerticalStepBlock.isEast(preferredIndex);
        boolean south = preferredIndex >= 0 && preferredIndex < 4 && QuadVerticalStepBlock.isSouth(preferredIndex);

        index = bitsandbalance$resolveIndex(slots, QuadVerticalStepBlock.toIndex(east, !south));
        if (index >= 0) return index;
        index = bitsandbalance$resolveIndex(slots, QuadVerticalStepBlock.toIndex(!east, south));
        if (index >= 0) return index;
        index = bitsandbalance$resolveIndex(slots, QuadVerticalStepBlock.toIndex(!east, !south));
        return index >= 0 ? index : bitsandbalance$firstOccupiedIndex(slots);
    }

    @Unique
    private static int bitsandbalance$resolveIndex(@Nullable BlockState[] slots, int index) {
        // Maps an empty or out-of-range index to -1.
        return bitsandbalance$slot(slots, index) == null ? -1 : index;
    }

    @Unique
    private static int bitsandbalance$firstOccupiedIndex(@Nullable BlockState[] slots) {
        // Only the first four entries are scanned; -1 when none of them is occupied or the array
        // is null.
        if (slots == null) return -1;
        for (int i = 0; i < Math.min(4, slots.length); i++) {
            if (slots[i] != null) return i;
        }
        return -1;
    }
}
