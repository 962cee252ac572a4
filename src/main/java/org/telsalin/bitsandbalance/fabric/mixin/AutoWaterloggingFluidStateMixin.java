/*
 * Intercepts getFluidState on block states at HEAD. When
 * AutoWaterloggingRuntime.isAddedWaterloggingActive accepts the state, the answer comes from
 * AutoWaterloggingBlockSupport.getFluidState and the vanilla body is skipped. Otherwise vanilla
 * runs as usual.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingBlockSupport;
import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingRuntime;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class AutoWaterloggingFluidStateMixin {

    @Inject(method = "getFluidState", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$addedWaterloggingFluidState(CallbackInfoReturnable<FluidState> cir) {
        // The double cast gets past the mixin's unrelated compile-time type; at runtime this is
        // the state being queried.
        BlockState state = (BlockState) (Object) this;
        if (AutoWaterloggingRuntime.isAddedWaterloggingActive(state)) {
            // Setting the return value on a cancellable HEAD injection ends the call here, so
            // vanilla never computes its own fluid state for these states.
            cir.setReturnValue(AutoWaterloggingBlockSupport.getFluidState(state));
        }
    }
}
