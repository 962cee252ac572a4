/*
 * Makes Sable's voxel solidity check use a position-aware collision shape for slabs that
 * EnhancedSlabCreateCompat supports, and leaves every other block state to the original method.
 * The target class is named by string and marked pseudo, with require = 0, so nothing is applied
 * when Sable or the method is absent.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.chunk.VoxelNeighborhoodState", remap = false)
public abstract class SableVoxelNeighborhoodEnhancedSlabSolidityMixin {
    @Inject(
            method = "isSolid(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private static void bitsandbalance$usePositionAwareEnhancedSlabSolidity(BlockGetter level, BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if (!EnhancedSlabCreateCompat.supports(state)) {
            return;
        }
        // Without a level and position no position-aware shape can be read, so the original check
        // decides.
        if (level == null || pos == null) {
            return;
        }

        VoxelShape shape = EnhancedSlabCreateCompat.getContraptionCollisionShape(level, level, pos, state);
        // An empty contraption shape falls back to the state's own collision shape; a runtime
        // exception there counts as no shape, so the block reads as not solid.
        if (shape.isEmpty()) {
            try {
                shape = state.getCollisionShape(level, pos, CollisionContext.empty());
            } catch (RuntimeException ignored) {
                shape = Shapes.empty();
            }
        }

        // Setting the return value cancels the original method; any non-empty shape counts as
        // solid.
        cir.setReturnValue(!shape.isEmpty());
    }
}
