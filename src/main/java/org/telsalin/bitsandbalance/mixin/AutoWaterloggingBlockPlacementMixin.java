/*
 * Post-processes the getStateForPlacement result of every Block and hands the non-null states of
 * blocks in the added waterlogging families to the runtime helper, together with the level and the
 * clicked position.
 */
package org.telsalin.bitsandbalance.mixin;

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
 * Passes the placement state of blocks in the added auto-waterlogging families through
 * {@link AutoWaterloggingRuntime#prepareAddedWaterloggingPlacementState}.
 */
@Mixin(Block.class)
public abstract class AutoWaterloggingBlockPlacementMixin {

    @Inject(method = "getStateForPlacement", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$prepareAddedFamilyDefaultPlacement(
            BlockPlaceContext context,
            CallbackInfoReturnable<BlockState> cir
    ) {
        BlockState state = cir.getReturnValue();
        // A null return is passed through unchanged, and so is the state of any block outside the
        // added families.
        if (state == null || !AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily((Block) (Object) this)) {
            return;
        }

        // The helper's result replaces the original return value, so the helper decides the final
        // placement state from the level and the clicked position.
        cir.setReturnValue(AutoWaterloggingRuntime.prepareAddedWaterloggingPlacementState(
                context.getLevel(),
                context.getClickedPos(),
                state
        ));
    }
}
