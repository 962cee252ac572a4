/*
 * Injects at the tail of updateForTopItem, so the tint step runs after the resolver has done its
 * own work on the render state for that call. It passes the state and the stack to
 * FabricBiomeItemTint.applyRenderStateTint, which makes every colour choice.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.telsalin.bitsandbalance.fabric.client.FabricBiomeItemTint;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Once the resolver has filled an item's render state, its tint layers take the biome colours.
 */
@Mixin(ItemModelResolver.class)
public abstract class ItemModelResolverBiomeItemTintMixin {
    /**
     * TAIL means the state already holds what this call wrote before the helper runs. level, owner
     * and seed are taken only to match the target's signature.
     */
    @Inject(method = "updateForTopItem", at = @At("TAIL"))
    private void bitsandbalance$applyBiomeItemTint(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext,
                                                   Level level, LivingEntity owner, int seed, CallbackInfo ci) {
        FabricBiomeItemTint.applyRenderStateTint(renderState, stack);
    }
}
