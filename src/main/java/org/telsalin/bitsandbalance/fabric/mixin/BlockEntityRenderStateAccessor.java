/*
 * Mixin accessor on BlockEntityRenderState, so code holding only a render state can cast it to
 * this interface and read its block state.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the {@code BlockEntityRenderState.blockState} field.
 */
@Mixin(value = BlockEntityRenderState.class)
public interface BlockEntityRenderStateAccessor {
    /**
     * The getter reads the field as stored on the render state; the prefix avoids name clashes
     * with other mods.
     */
    @Accessor("blockState")
    BlockState bitsandbalance$getBlockState();
}
