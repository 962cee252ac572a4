/*
 * Lifts the block light level the entity renderer reports for an entity so it never falls below
 * that entity's tracked bioluminescence luminance.
 */
package org.telsalin.bitsandbalance.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceLightManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Raises the entity's renderer-facing block light level to at least the luminance
 * tracked for this mod's bioluminescence glow.
 */
@Mixin(value = EntityRenderer.class, priority = 1100)
public class LambDynamicLightsEntityRendererMixin<T extends Entity> {
    /**
     * The entity is registered with the light manager before its luminance is read. Math.max keeps
     * the brighter of vanilla's value and the glow, e.g. 3 and 9 give 9.
     */
    @ModifyReturnValue(method = "getBlockLightLevel", at = @At("RETURN"))
    private int bitsandbalance$stabilizeBioluminescenceSelfLight(int original, T entity, BlockPos pos) {
        BioluminescenceLightManager.observeEntity(entity);
        int entityLuminance = BioluminescenceLightManager.getEntityLuminance(entity);
        return Math.max(original, entityLuminance);
    }
}
