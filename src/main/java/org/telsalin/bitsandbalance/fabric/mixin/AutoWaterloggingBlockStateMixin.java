/*
 * Adds to the state definitions of doors, fence gates and both pressure plate classes by handing
 * each class's builder to AutoWaterloggingBlockSupport.addWaterloggedProperty. Declaring
 * SimpleWaterloggedBlock here makes all four targets implement that interface at runtime, so code
 * checking for it treats them like other waterloggable blocks.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.WeightedPressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingBlockSupport;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Each listed class declares its own createBlockStateDefinition, so each must be targeted; a
 * subclass reaches this hook only through those methods.
 */
@Mixin({
        DoorBlock.class,
        FenceGateBlock.class,
        PressurePlateBlock.class,
        WeightedPressurePlateBlock.class
})
public abstract class AutoWaterloggingBlockStateMixin implements SimpleWaterloggedBlock {

    // TAIL places the call after the target has added its own properties, while the builder is
    // still open for additions.
    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
    private void bitsandbalance$addWaterloggedProperty(
            StateDefinition.Builder<Block, BlockState> builder,
            CallbackInfo ci
    ) {
        AutoWaterloggingBlockSupport.addWaterloggedProperty(builder);
    }
}
