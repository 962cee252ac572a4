package org.telsalin.bitsandbalance.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to an item render state's layers, so the colours of their tint layers can be
 * rewritten after the model resolver filled them.
 */
@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] bitsandbalance$getLayers();

    @Accessor("activeLayerCount")
    int bitsandbalance$getActiveLayerCount();
}
