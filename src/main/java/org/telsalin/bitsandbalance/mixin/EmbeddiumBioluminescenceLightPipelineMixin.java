/*
 * Hooks the end of light calculation in Embeddium's smooth and flat light pipelines and hands the
 * quad, block position, light data and faces to a helper that applies bioluminescence lighting.
 * Because of @Pseudo and require = 0, the game still loads when those classes or a matching
 * calculate method are absent.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.telsalin.bitsandbalance.common.client.BioluminescenceSodiumLightPipelineHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "org.embeddedt.embeddium.impl.model.light.smooth.SmoothLightPipeline",
        "org.embeddedt.embeddium.impl.model.light.flat.FlatLightPipeline"
}, remap = false)
public abstract class EmbeddiumBioluminescenceLightPipelineMixin {

    // Running at RETURN lets the helper see light data that calculate has already filled in and
    // change it afterwards. The quad and light data are typed as Object via @Coerce, so their
    // Embeddium classes are never referenced directly.
    @Inject(
            method = "calculate",
            at = @At("RETURN"),
            require = 0,
            remap = false
    )
    private void bitsandbalance$applyBioluminescenceDynamicLight(@Coerce Object quad,
                                                                 BlockPos pos,
                                                                 @Coerce Object lightData,
                                                                 Direction cullFace,
                                                                 Direction lightFace,
                                                                 boolean shade,
                                                                 CallbackInfo ci) {
        // The pipeline instance itself is passed along with the arguments, while the shade flag is
        // not forwarded.
        BioluminescenceSodiumLightPipelineHelper.apply(this, quad, pos, lightData, cullFace, lightFace);
    }
}
