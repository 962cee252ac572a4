/*
 * Hooks Create's contraption rendering so the render world set up for a contraption gets the
 * enhanced-slab render slots, by passing it to the shared compat code.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import net.minecraft.world.level.Level;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.render.ContraptionRenderInfo", remap = false)
public abstract class CreateContraptionRenderInfoEnhancedSlabMaterialMixin {

    // Seeds enhanced-slab render slots into the render world Create builds for a contraption.
    @Inject(method = "setupRenderWorld", at = @At("RETURN"), remap = false)
    private static void bitsandbalance$seedCreateEnhancedSlabRenderSlots(Level world,
                                                                         @Coerce Object contraption,
                                                                         CallbackInfoReturnable<Object> cir) {
        // Injecting at RETURN means the render world has already been built, so its return value
        // can be passed on; @Coerce types the contraption as Object, avoiding a compile-time
        // Create type.
        EnhancedSlabCreateCompat.seedRenderSlots(cir.getReturnValue(), contraption);
    }
}
