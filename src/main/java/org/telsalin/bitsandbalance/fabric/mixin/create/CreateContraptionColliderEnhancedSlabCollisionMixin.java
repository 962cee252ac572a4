/*
 * This code redirects the block-state collision-shape call inside getPotentiallyCollidedShapes of
 * ContraptionCollider, under either of two package names. The redirect lets a shape from
 * EnhancedSlabCreateCompat, looked up for the contraption, replace the block's own shape. Two
 * handlers target the same call, one written with named descriptors and one with intermediary
 * descriptors. Because of require = 0, whichever handler does not match is skipped without error,
 * and @Pseudo lets the mixin load when neither target class exists. Both handlers delegate to one
 * shared helper.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = {
        "com.simibubi.create.content.contraptions.ContraptionCollider",
        "com.zurrtum.create.content.contraptions.ContraptionCollider"
}, remap = false)
public abstract class CreateContraptionColliderEnhancedSlabCollisionMixin {
    // This handler matches the call when it is written with named descriptors. The parameters are
    // the call's receiver and arguments, followed by the enclosing method's own parameters.
    // @Coerce lets the contraption be received as Object, so no Create type is needed to compile.
    @Redirect(
            method = "getPotentiallyCollidedShapes",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;getCollisionShape(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/phys/shapes/VoxelShape;"),
            remap = false,
            require = 0
    )
    private static class_265 bitsandbalance$useStoredQuadCollisionShapeNamed(
            class_2680 state,
            class_1922 blockGetter,
            class_2338 pos,
            class_1937 level,
            @Coerce Object contraption,
            class_238 bounds,
            class_259.class_260 consumer
    ) {
        return bitsandbalance$useStoredQuadCollisionShape(state, blockGetter, pos, contraption);
    }

    // This handler matches the same call under intermediary names. Here method_26220 is the very
    // method that the helper uses as its fallback.
    @Redirect(
            method = "getPotentiallyCollidedShapes",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2680;method_26220(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;)Lnet/minecraft/class_265;"),
            remap = false,
            require = 0
    )
    private static class_265 bitsandbalance$useStoredQuadCollisionShapeIntermediary(
            class_2680 state,
            class_1922 blockGetter,
            class_2338 pos,
            class_1937 level,
            @Coerce Object contraption,
            class_238 bounds,
            class_259.class_260 consumer
    ) {
        return bitsandbalance$useStoredQuadCollisionShape(state, blockGetter, pos, contraption);
    }

    @Unique
    private static class_265 bitsandbalance$useStoredQuadCollisionShape(
            class_2680 state,
            class_1922 blockGetter,
            class_2338 pos,
            Object contraption
    ) {
        // EnhancedSlabCreateCompat decides, from the contraption, the world view and the position,
        // which shape to offer for this state.
        class_265 contraptionShape = EnhancedSlabCreateCompat.getContraptionCollisionShape(contraption, blockGetter, pos, state);
        // When method_1110 is true for the compat shape, the helper makes the same call the
        // redirect replaced, so the original behavior is kept in that case.
        return contraptionShape.method_1110() ? state.method_26220(blockGetter, pos) : contraptionShape;
    }
}
