/*
 * Runs block item placement states through AutoWaterloggingRuntime.preparePlacementState at two
 * points: when getPlacementState returns, and again on the state that place hands to placeBlock.
 * Both calls use the level and the clicked position from the placement context.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingRuntime;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(BlockItem.class)
public class AutoWaterloggingPlacementMixin {

    @Inject(method = "getPlacementState", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$prepareAutoWaterloggingPlacementState(
            BlockPlaceContext context,
            CallbackInfoReturnable<BlockState> cir
    ) {
        BlockState state = cir.getReturnValue();
        // A null state is returned unchanged rather than passed to the runtime helper.
        if (state == null) {
            return;
        }

        cir.setReturnValue(AutoWaterloggingRuntime.preparePlacementState(
                context.getLevel(),
                context.getClickedPos(),
                state
        ));
    }

    /**
     * Rewriting the state argument of the placeBlock call inside place means the helper sees the
     * exact state that gets placed, not only the earlier getPlacementState result.
     */
    @ModifyArgs(
            method = "place",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/BlockItem;placeBlock(Lnet/minecraft/world/item/context/BlockPlaceContext;Lnet/minecraft/world/level/block/state/BlockState;)Z"
            )
    )
    private void bitsandbalance$prepareFinalAutoWaterloggingPlacementState(Args args) {
        BlockPlaceContext context = args.get(0);
        BlockState state = args.get(1);
        // The indexes follow the placeBlock descriptor, where 0 is the context and 1 is the state;
        // only the state is replaced.
        args.set(1, AutoWaterloggingRuntime.preparePlacementState(
                context.getLevel(),
                context.getClickedPos(),
                state
        ));
    }
}
