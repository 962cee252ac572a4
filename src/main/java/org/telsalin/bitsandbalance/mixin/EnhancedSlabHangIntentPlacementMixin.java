/*
 * Wraps BlockItem.place with HEAD and RETURN hooks that share two per-thread values: the placement
 * target and whether the client already marked it as an intentional hang. The RETURN hook reads
 * and clears both before any check, so a disabled feature or failed placement leaves nothing stale
 * for the next call on that thread. Every client cache write is paired with a bump of the visual Y
 * offset cache epoch. Only the server writes the persistent per-level store, and it broadcasts
 * only real changes.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentAccess;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentClientCache;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.network.EnhancedSlabHangIntentSync;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 放置前记录目标位置，客户端预先应用显式悬空意图；
 * 放置后按结果校正客户端缓存，服务端保存意图并同步给所有客户端。
 */
@Mixin(BlockItem.class)
public abstract class EnhancedSlabHangIntentPlacementMixin {

    /**
     * Set at HEAD and read at RETURN; a null value at RETURN means HEAD bailed out, so RETURN does
     * nothing.
     */
    @Unique
    private static final ThreadLocal<BlockPos> BITSANDBALANCE$PENDING_TARGET = new ThreadLocal<>();

    /**
     * TRUE only when the client cache was set to explicit before placement ran; RETURN uses it to
     * undo that entry if placement does not go through.
     */
    @Unique
    private static final ThreadLocal<Boolean> BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT = new ThreadLocal<>();

    @Inject(
            method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;",
            at = @At("HEAD")
    )
    private void bitsandbalance$capturePlacementTarget(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // Both values are cleared when the feature is off or the context is null, so a target left
        // by an earlier call cannot reach the RETURN hook.
        if (!Config.enableEnhancedSlabs || context == null) {
            BITSANDBALANCE$PENDING_TARGET.remove();
            BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.remove();
            return;
        }

        BlockPos targetPos = EnhancedSlabHangIntentHelper.getPlacementTarget(context);
        BITSANDBALANCE$PENDING_TARGET.set(targetPos);
        BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.remove();

        Level level = context.getLevel();
        // On the server only the target is recorded here; its intent is decided after placement
        // from the placed state.
        if (!level.isClientSide()) {
            return;
        }

        BlockItem self = (BlockItem) (Object) this;

        // Judged against the item's default block state, because the real placed state does not
        // exist yet.
        boolean explicit = EnhancedSlabHangIntentHelper.isIntentionalHangPlacement(
                context,
                targetPos,
                self.getBlock().defaultBlockState()
        );
        if (!explicit) {
            return;
        }

        // The flag records that the cache was changed early, so RETURN knows a rollback may be
        // needed.
        EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), true);
        EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
        BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.set(Boolean.TRUE);
    }

    @Inject(
            method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;",
            at = @At("RETURN")
    )
    private void bitsandbalance$syncExplicitHangIntent(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        BlockPos targetPos = BITSANDBALANCE$PENDING_TARGET.get();
        BITSANDBALANCE$PENDING_TARGET.remove();
        boolean preappliedClientExplicit = Boolean.TRUE.equals(BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.get());
        BITSANDBALANCE$PREAPPLIED_CLIENT_EXPLICIT.remove();

        if (!Config.enableEnhancedSlabs || targetPos == null || context == null) {
            return;
        }

        InteractionResult result = cir.getReturnValue();
        Level rawLevel = context.getLevel();

        // A null or non-consuming result means nothing was placed. Only a pre-applied client entry
        // is reverted, and the server stores nothing.
        if (result == null || !result.consumesAction()) {
            if (rawLevel.isClientSide() && preappliedClientExplicit) {
                EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), false);
                EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            }
            return;
        }

        BlockState placedState = rawLevel.getBlockState(targetPos);
        // The same rollback applies when placement succeeded but the resulting state is not an
        // eligible non-slab block, for example when the item placed something the offset logic
        // ignores.
        if (!EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(placedState)) {
            if (rawLevel.isClientSide() && preappliedClientExplicit) {
                EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), false);
                EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            }
            return;
        }

        // Re-evaluated against the actual placed state, which can differ from the default state
        // used at HEAD, so this result overwrites any pre-applied value.
        boolean explicit = EnhancedSlabHangIntentHelper.isIntentionalHangPlacement(context, targetPos, placedState);

        if (rawLevel.isClientSide()) {
            EnhancedSlabHangIntentClientCache.apply(targetPos.asLong(), explicit);
            EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            // Old and new state are the same because only the cached intent changed, not the
            // block; the call prompts that position to be redrawn with the corrected offset.
            rawLevel.sendBlockUpdated(targetPos, placedState, placedState, 3);
            return;
        }

        if (!(rawLevel instanceof ServerLevel level)) {
            return;
        }

        long posLong = targetPos.asLong();
        // set reports whether the stored value changed, so placing again with the same intent
        // sends no packet.
        boolean changed = EnhancedSlabHangIntentAccess.get(level).set(posLong, explicit);
        if (changed) {
            EnhancedSlabHangIntentSync.sendUpdateToAll(level, posLong, explicit);
        }
    }
}
