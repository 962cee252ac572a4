/*
 * Drops any stored enhanced-slab hang intent at a position once the server changes that block, and
 * tells all clients about the removal. It runs after Level.setBlock and acts only when enhanced
 * slabs are enabled, the set succeeded, and the new state is not a visual-offset-eligible
 * non-slab.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentAccess;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabHangIntentNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelEnhancedSlabHangIntentCleanupMixin {

    /**
     * require = 0 lets the mixin apply even if this setBlock signature is not found, which leaves
     * the cleanup inactive.
     */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z", at = @At("RETURN"), require = 0)
    private void bitsandbalance$clearHangIntentWhenBlockChanges(final BlockPos pos, final BlockState state,
            final int flags, final CallbackInfoReturnable<Boolean> cir) {
        if (!FabricTweaksConfig.enableEnhancedSlabs) {
            return;
        }
        // A false or null result means the block did not change, so the intent is kept.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }
        if (!((Object) this instanceof ServerLevel level)) {
            return;
        }
        if (EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(state)) {
            return;
        }

        final long posLong = pos.asLong();
        // Broadcasts, passing false, only when an entry was actually removed for this packed
        // position.
        if (EnhancedSlabHangIntentAccess.get(level).remove(posLong)) {
            FabricEnhancedSlabHangIntentNetworking.sendUpdateToAll(level, posLong, false);
        }
    }
}
