/*
 * Mixin accessor interface that reads the blockState field of a block entity render state through
 * a generated getter.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlockEntityRenderState.class)
public interface BlockEntityRenderStateAccessor {

    @Accessor("blockState")
    BlockState bitsandbalance$getBlockState();
}
