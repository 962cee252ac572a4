/*
 * Makes defaultBlockState report WATERLOGGED as false for blocks in the added waterlogging family.
 * States without the property, states already dry and blocks outside the family come back
 * untouched.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingBlockSupport;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Block.class)
public abstract class AutoWaterloggingDefaultStateMixin {

    @Inject(method = "defaultBlockState", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$addedWaterloggingBlocksDefaultDry(CallbackInfoReturnable<BlockState> cir) {
        BlockState state = cir.getReturnValue();
        // hasProperty must pass before getValue, which throws for a missing property; the cheap
        // state checks run before the family lookup. Example: a family block whose default has
        // WATERLOGGED=true comes back with false, while a default already false returns here.
        if (state == null
                || !state.hasProperty((Property<?>) BlockStateProperties.WATERLOGGED)
                || !state.getValue(BlockStateProperties.WATERLOGGED)
                || !AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily((Block) (Object) this)) {
            return;
        }

        // setValue returns the matching state with only WATERLOGGED changed; the original state
        // object is not altered.
        cir.setReturnValue(state.setValue(BlockStateProperties.WATERLOGGED, false));
    }
}
