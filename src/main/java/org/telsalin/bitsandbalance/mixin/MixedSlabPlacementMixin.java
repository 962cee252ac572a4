package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.config.EnhancedSlabFeatureFlags;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A slab placed into the free half of a slab of another material makes a mixed slab holding both
 * instead of going next to it. The clicked block is read from the context's own hit, since
 * BlockPlaceContext already moved its position in front of a slab the item does not double.
 */
@Mixin(BlockItem.class)
public abstract class MixedSlabPlacementMixin {

    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$placeMixedSlab(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!EnhancedSlabFeatureFlags.mixedDoubleSlabs()) {
            return;
        }
        InteractionResult result = MixedSlabBlock.bitsandbalance$tryPlaceMixed(context,
                ((UseOnContextAccessor) context).bitsandbalance$getHitResult().getBlockPos());
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
