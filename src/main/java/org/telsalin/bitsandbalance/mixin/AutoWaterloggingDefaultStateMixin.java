/*
 * Hooks Block.defaultBlockState on return for every block. It rewrites the result only for blocks
 * in the added families whose default state has the waterlogged flag set to true.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.telsalin.bitsandbalance.common.mechanics.AutoWaterloggingBlockSupport;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the default block state of the added auto-waterlogging block families dry: a
 * default carrying {@code WATERLOGGED=true} is returned with {@code WATERLOGGED=false}.
 */
@Mixin(Block.class)
public abstract class AutoWaterloggingDefaultStateMixin {

    @Inject(method = "defaultBlockState", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$addedWaterloggingBlocksDefaultDry(CallbackInfoReturnable<BlockState> cir) {
        BlockState state = cir.getReturnValue();
        // The family lookup runs last, and only for a non-null state that has the property set to
        // true; if any check fails, the vanilla default is returned untouched.
        if (state == null
                || !state.hasProperty((Property) BlockStateProperties.WATERLOGGED)
                || !(Boolean) state.getValue((Property) BlockStateProperties.WATERLOGGED)
                || !AutoWaterloggingBlockSupport.isAddedWaterloggingBlockFamily((Block) (Object) this)) {
            return;
        }
        // setValue returns the matching state with only the flag cleared, so every other property
        // of the default keeps its value.
        cir.setReturnValue(state.setValue((Property) BlockStateProperties.WATERLOGGED, false));
    }
}
