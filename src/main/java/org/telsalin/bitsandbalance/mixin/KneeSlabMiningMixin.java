/*
 * Two hooks on ServerPlayerGameMode work in sequence. handleBlockBreakAction records which half of
 * a double slab the player aimed at when digging began. destroyBlock later reads that record,
 * swaps the block for the remaining half, and handles drops, tool wear, stats and exhaustion
 * itself. EnhancedSlabMiningTarget's per-player lock is the state the two calls share.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.telsalin.bitsandbalance.common.config.EnhancedSlabFeatureFlags;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabMiningTarget;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Knee-slab mining on the server: mining a double slab takes only the half the player aimed at when
 * mining started, and the other half stays, as the client already shows it
 * (MixedSlabClientDestroyBlockMixin).
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class KneeSlabMiningMixin {
    @Shadow
    @Final
    protected ServerPlayer player;

    @Shadow
    protected ServerLevel level;

    @Inject(method = "handleBlockBreakAction", at = @At("HEAD"))
    private void bitsandbalance$lockKneeSlabHalf(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction direction,
                                                 int maxBuildHeight, int sequence, CallbackInfo ci) {
        // The half is locked only on a start action against a double slab. A stop action keeps an
        // existing lock so the finished dig still uses it, and any other action drops it.
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK && EnhancedSlabHelper.isDoubleSlab(level.getBlockState(pos))) {
            EnhancedSlabMiningTarget.lock(player, pos, EnhancedSlabHelper.getTargetedHalfFromRayToFullCube(player, pos));
        } else if (action != ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
            EnhancedSlabMiningTarget.clear(player);
        }
    }

    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$mineOneHalf(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        BlockState state = level.getBlockState(pos);
        // Vanilla keeps the break when the feature is off or the block is not a double slab of a
        // SlabBlock.
        if (!EnhancedSlabFeatureFlags.kneeSlabMining() || !(state.getBlock() instanceof SlabBlock) || !EnhancedSlabHelper.isDoubleSlab(state)) {
            return;
        }
        // The lock is read and then cleared at once, so it never outlives this break. With no lock
        // for this position, the half comes from the player's current aim instead.
        SlabType half = EnhancedSlabMiningTarget.get(player, pos);
        EnhancedSlabMiningTarget.clear(player);
        if (half == null) {
            half = EnhancedSlabHelper.getTargetedHalfFromRayToFullCube(player, pos);
        }
        // UPDATE_ALL notifies neighbours and clients, so the other half is shown as a single slab.
        level.setBlock(pos, EnhancedSlabHelper.getRemainingHalfState(state, half), Block.UPDATE_ALL);
        if (!player.isCreative()) {
            ItemStack tool = player.getMainHandItem();
            // Read before mineBlock, which can wear the held tool down to an empty stack and
            // change this check.
            boolean correctTool = player.hasCorrectToolForDrops(state);
            tool.mineBlock(level, state, pos, player);
            if (correctTool) {
                // Drops a single slab item of the block's type, not two for the double slab.
                Block.popResource(level, pos, new ItemStack(state.getBlock()));
            }
            player.awardStat(Stats.BLOCK_MINED.get(state.getBlock()));
            // Matches the exhaustion vanilla charges per broken block.
            player.causeFoodExhaustion(0.005F);
        }
        // Returning true cancels vanilla destroyBlock, so vanilla neither removes the whole block
        // nor runs its own drops.
        cir.setReturnValue(true);
    }
}
