package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin implements this interface on UseOnContext. Cast a context to it to read the private
 * hitResult field.
 */
@Mixin(UseOnContext.class)
public interface UseOnContextAccessor {
    /**
     * Access the original {@link BlockHitResult} from the context.
     *
     * @return original hit result
     */
    @Accessor("hitResult")
    BlockHitResult bitsandbalance$getHitResult();
}
