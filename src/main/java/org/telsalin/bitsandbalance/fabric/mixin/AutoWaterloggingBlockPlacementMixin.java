/*
 * Adjusts the state that Block.getStateForPlacement returns for blocks that pass
 * AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily. The state is replaced by whatever
 * AutoWaterloggingRuntime.prepareAddedWaterloggingPlacementState computes from the level and the
 * clicked position. Other blocks keep their result unchanged.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingBlockSupport;
import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingRuntime;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injecting into Block only affects blocks that run Block's own getStateForPlacement, either by
 * not overriding it or by calling super.
 */
@Mixin(Block.class)
public abstract class AutoWaterloggingBlockPlacementMixin {

    @Inject(method = "getStateForPlacement", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$prepareAddedFamilyDefaultPlacement(
            BlockPlaceContext context,
            CallbackInfoReturnable<BlockState> cir
    ) {
        BlockState state = cir.getReturnValue();
        // A null state means the block declined placement, so nothing is prepared; the family test
        // uses the concrete block instance that this hook is running on.
        if (state == null
                || !AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily((Block) (Object) this)) {
            return;
        }

        // Running at RETURN means every property the block already chose stays in the state handed
        // to the runtime, which adjusts it on top.
        cir.setReturnValue(AutoWaterloggingRuntime.prepareAddedWaterloggingPlacementState(
                context.getLevel(),
                context.getClickedPos(),
                state
        ));
    }
}
