/*
 * Runs block item placement through AutoWaterloggingRuntime.preparePlacementState at two points.
 * The first is on the state that getPlacementState returns. The second is on the state that place
 * finally passes to placeBlock, so the written state has been prepared even if it changed between
 * those points.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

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
        // A null state means placement was refused; preparePlacementState is never given null.
        if (state == null) {
            return;
        }

        // The prepared state becomes what place sees as its candidate state.
        cir.setReturnValue(AutoWaterloggingRuntime.preparePlacementState(
                context.getLevel(),
                context.getClickedPos(),
                state
        ));
    }

    @ModifyArgs(
            method = "place",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/BlockItem;placeBlock(Lnet/minecraft/world/item/context/BlockPlaceContext;Lnet/minecraft/world/level/block/state/BlockState;)Z"
            )
    )
    private void bitsandbalance$prepareFinalAutoWaterloggingPlacementState(Args args) {
        // Indices follow the target descriptor: argument 0 is the BlockPlaceContext and argument 1
        // is the BlockState.
        BlockPlaceContext context = args.get(0);
        BlockState state = args.get(1);
        // Only the state argument is replaced; the context is passed on as received.
        args.set(1, AutoWaterloggingRuntime.preparePlacementState(
                context.getLevel(),
                context.getClickedPos(),
                state
        ));
    }
}
