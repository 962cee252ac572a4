/*
 * Mixin accessor that exposes UseOnContext's hitResult field, so code holding a UseOnContext can
 * read its BlockHitResult by casting.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(UseOnContext.class)
public interface UseOnContextAccessor {
    @Accessor("hitResult")
    BlockHitResult bitsandbalance$getHitResult();
}
