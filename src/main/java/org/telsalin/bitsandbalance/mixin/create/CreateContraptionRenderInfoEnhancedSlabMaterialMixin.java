/*
 * After Create's contraption render info builds a render world in setupRenderWorld, passes that
 * world and the contraption to EnhancedSlabCreateCompat.seedRenderSlots; @Pseudo lets the mixin be
 * skipped when the Create class is absent.
 */
package org.telsalin.bitsandbalance.mixin.create;

import net.minecraft.world.level.Level;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Seeds Enhanced Slab render slots into the render world that Create returns from {@code setupRenderWorld}.
 */
@Pseudo
@Mixin(
    targets = "com.simibubi.create.content.contraptions.render.ContraptionRenderInfo",
    remap = false
)
public abstract class CreateContraptionRenderInfoEnhancedSlabMaterialMixin {

    @Inject(method = "setupRenderWorld", at = @At("RETURN"), remap = false)
    private static void bitsandbalance$seedCreateEnhancedSlabRenderSlots(
        final Level level,
        @Coerce final Object contraption,
        final CallbackInfoReturnable<Object> cir
    ) {
        // Only reads the return value, so callers still receive Create's render world unchanged.
        final Object renderWorld = cir.getReturnValue();
        EnhancedSlabCreateCompat.seedRenderSlots(renderWorld, contraption);
    }
}
