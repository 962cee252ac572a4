/*
 * Tracks whether a block placed through a block item was meant to hang, and keeps client and
 * server records of that intent in step with the real placement result. At the start of `place` it
 * records the target position in thread-local state; on the client it may also write a provisional
 * hang intent to the client cache at once. When `place` returns, both thread-locals are read and
 * cleared. A failed placement or an ineligible placed block undoes the provisional write.
 * Otherwise the intent is recomputed against the actual placed state. The client stores it in its
 * cache, while the server stores it in saved level data and broadcasts it only when the stored
 * value changed.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentAccess;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentClientCache;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabHangIntentNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class EnhancedSlabHangIntentPlacementMixin {

    /**
     * Carries the target position from the HEAD hook to the RETURN hook of the same `place` call.
     * It is thread-local so the client and server threads of one process never see each other's
     * value. The RETURN hook removes it on every path.
     */
    @Unique
    private static final ThreadLocal<BlockPos> BITSANDBALANCE$PENDING_TARGET = new ThreadLocal<>();
    /**
     * True only when HEAD already wrote a true intent into the client cache. RETURN uses it to
     * decide whether a failed placement owes a revert.
     */
    @Unique
    private static final ThreadLocal<Boolean> BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT = new ThreadLocal<>();

    @Inject(method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;", at = @At("HEAD"))
    private void bitsandbalance$capturePlacementTarget(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // Clearing both values here stops a value left by an earlier call from reaching RETURN,
        // which then sees a null target and does nothing.
        if (!FabricTweaksConfig.enableEnhancedSlabs || context == null) {
            BITSANDBALANCE$PENDING_TARGET.remove();
            BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.remove();
            return;
        }

        BlockPos targetPos = EnhancedSlabHangIntentHelper.getPlacementTarget(context);
        BITSANDBALANCE$PENDING_TARGET.set(targetPos);
        // Reset on every call so the flag describes only this placement.
        BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.remove();

        Level level = context.getLevel();
        // The server decides nothing at HEAD; its intent is computed at RETURN from the block that
        // was actually placed.
        if (!level.isClientSide()) {
            return;
        }

        BlockItem self = (BlockItem) (Object) this;
        // The block is not placed yet, so the item block's default state stands in for the intent
        // check.
        boolean explicit = EnhancedSlabHangIntentHelper.isIntentionalHangPlacement(
                context,
                targetPos,
                self.getBlock().defaultBlockState());
        if (explicit) {
            // Apply the explicit hang intent on the client right away, before the placement result is known.
            EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), true);
            // Every client cache write in this class is followed by this epoch bump; keep that
            // pairing when adding writes.
            EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.set(Boolean.TRUE);
        }
    }

    @Inject(method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;", at = @At("RETURN"))
    private void bitsandbalance$syncExplicitHangIntent(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // Both values are read and cleared before any early return, so nothing survives past this
        // call even if the config flag changed between HEAD and RETURN.
        BlockPos targetPos = BITSANDBALANCE$PENDING_TARGET.get();
        BITSANDBALANCE$PENDING_TARGET.remove();
        boolean preappliedClientExplicit = Boolean.TRUE.equals(BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.get());
        BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.remove();
        if (!FabricTweaksConfig.enableEnhancedSlabs || targetPos == null || context == null) {
            return;
        }
        InteractionResult result = cir.getReturnValue();
        Level rawLevel = context.getLevel();
        // A null result or one that does not consume the action means nothing was placed.
        if (result == null || !result.consumesAction()) {
            // Placement did not go through after the client pre-applied the intent; revert it.
            if (rawLevel.isClientSide() && preappliedClientExplicit) {
                EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), false);
                EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            }
            return;
        }

        BlockState placedState = rawLevel.getBlockState(targetPos);
        // The same revert applies when the block now at the target is not eligible for the visual
        // offset.
        if (!EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(placedState)) {
            if (rawLevel.isClientSide() && preappliedClientExplicit) {
                EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), false);
                EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            }
            return;
        }

        // The intent is recomputed against the real placed state and may differ from the HEAD
        // guess. On the client it overwrites the pre-applied value either way.
        boolean explicit = EnhancedSlabHangIntentHelper.isIntentionalHangPlacement(
                context,
                targetPos,
                placedState);

        if (rawLevel.isClientSide()) {
            EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), explicit);
            EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            // Passing the same state as old and new asks the client to redraw this position with
            // the new intent.
            rawLevel.sendBlockUpdated(targetPos, placedState, placedState, Block.UPDATE_ALL);
            return;
        }

        if (rawLevel instanceof ServerLevel level) {
            long posLong = targetPos.asLong();
            // `set` reports whether the stored value changed, so repeating an identical placement
            // sends no packet.
            boolean changed = EnhancedSlabHangIntentAccess.get(level).set(posLong, explicit);
            if (changed) {
                // Broadcast the changed intent to all clients.
                FabricEnhancedSlabHangIntentNetworking.sendUpdateToAll(level, posLong, explicit);
            }
        }
    }
}
