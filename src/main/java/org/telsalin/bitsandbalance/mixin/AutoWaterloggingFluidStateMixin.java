/*
 * Intercepts getFluidState at the head for every block state. When the runtime reports that added
 * waterlogging is active for that state, it returns the fluid state from the support helper
 * instead of running the vanilla method.
 */
package org.telsalin.bitsandbalance.mixin;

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
        BlockState state = (BlockState) (Object) this;
        // For an inactive state the callback is not cancelled, so the vanilla getFluidState body
        // runs as usual.
        if (!AutoWaterloggingRuntime.isAddedWaterloggingActive(state)) {
            return;
        }

        cir.setReturnValue(AutoWaterloggingBlockSupport.getFluidState(state));
    }
}
