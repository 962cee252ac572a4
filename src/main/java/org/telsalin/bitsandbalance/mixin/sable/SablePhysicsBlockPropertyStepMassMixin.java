/*
 * Replaces Sable's per-block mass for step blocks with a sum of half the mass of each source slab
 * the step stands for. The `HEAD` injection into `PhysicsBlockPropertyHelper.getMass` first
 * resolves the source slab states. Slots stored for the position take priority, and fixed step
 * blocks fall back to their single source slab. It then calls the shadowed `getMass` once per
 * source slab. A thread-local flag makes those nested calls skip the override and run Sable's own
 * computation. When the sum is not positive and finite, the injection does not cancel and Sable's
 * value is returned.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper",
        remap = false
)
public abstract class SablePhysicsBlockPropertyStepMassMixin {
    /**
     * Each source slab contributes half its mass. For example, stored slabs with mass 4.0 and 2.0
     * give 2.0 + 1.0 = 3.0.
     */
    @Unique
    private static final double STEP_TO_SLAB_MASS_RATIO = 0.5;
    /**
     * This is a per-thread reentrancy flag that starts false. It is only true while the
     * source-slab masses are being summed.
     */
    @Unique
    private static final ThreadLocal<Boolean> bitsandbalance$resolvingSourceMass =
            ThreadLocal.withInitial(() -> false);

    /**
     * The body never runs because the call binds to the target's static `getMass`. That call
     * passes through the injection below again, which is why the reentrancy flag exists.
     */
    @Shadow
    public static double getMass(BlockGetter level, BlockPos pos, BlockState state) {
        throw new AssertionError();
    }

    @Inject(
            method = "getMass(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)D",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void bitsandbalance$useStepMass(
            BlockGetter level,
            BlockPos pos,
            BlockState state,
            CallbackInfoReturnable<Double> cir
    ) {
        // Nested lookups made for a source slab return here without cancelling, so Sable computes
        // that slab's mass normally.
        if (Boolean.TRUE.equals(bitsandbalance$resolvingSourceMass.get())) {
            return;
        }

        BlockState[] sourceSlabs = bitsandbalance$sourceSlabs(level, pos, state);
        // When no source slabs are found, Sable's normal mass calculation proceeds untouched.
        if (!EnhancedSlabCreateCompat.hasMaterialSlots(sourceSlabs)) {
            return;
        }

        double mass = 0.0;
        // The flag is set before the loop and removed in `finally`, so an exception from a nested
        // lookup cannot leave this thread permanently skipping the override.
        bitsandbalance$resolvingSourceMass.set(true);
        try {
            for (BlockState sourceSlab : sourceSlabs) {
                // Null or air slots, such as empty positions in a stored slot array, add no mass.
                if (sourceSlab == null || sourceSlab.isAir()) {
                    continue;
                }
                mass += getMass(level, pos, sourceSlab) * STEP_TO_SLAB_MASS_RATIO;
            }
        } finally {
            bitsandbalance$resolvingSourceMass.remove();
        }

        // A zero total, for example when every slot is empty or massless, or a NaN or infinite
        // total, leaves Sable's own result in place.
        if (mass > 0.0 && Double.isFinite(mass)) {
            cir.setReturnValue(mass);
        }
    }

    @Nullable
    private static BlockState[] bitsandbalance$sourceSlabs(
            BlockGetter level,
            BlockPos pos,
            BlockState state
    ) {
        if (state == null) {
            return null;
        }
        // Only the four step block families are handled. Any other block returns null, so Sable's
        // mass applies.
        if (!(state.getBlock() instanceof StepBlock)
                && !(state.getBlock() instanceof VerticalStepBlock)
                && !(state.getBlock() instanceof QuadStepBlock)
                && !(state.getBlock() instanceof QuadVerticalStepBlock)) {
            return null;
        }

        // Slots stored for this position win over the block's fixed source slab.
        BlockState[] storedSlabs = EnhancedSlabCreateCompat.getContraptionSlots(level, pos, state);
        if (EnhancedSlabCreateCompat.hasMaterialSlots(storedSlabs)) {
            return storedSlabs;
        }

        // A fixed step yields one source slab's default state, so its mass becomes half that
        // slab's mass.
        if (state.getBlock() instanceof FixedStepBlock fixedStep) {
            return new BlockState[]{fixedStep.getSourceSlab().defaultBlockState()};
        }
        // A vertical slab is mapped to its regular slab through the registry when one exists.
        // Otherwise the vertical slab itself is weighed.
        if (state.getBlock() instanceof FixedVerticalStepBlock fixedVerticalStep) {
            var sourceVerticalSlab = fixedVerticalStep.getSourceVerticalSlab();
            var sourceSlab = VerticalSlabDynamicRegistry.getSlabForVertical(sourceVerticalSlab);
            return new BlockState[]{(sourceSlab != null ? sourceSlab : sourceVerticalSlab).defaultBlockState()};
        }
        // A step with no stored slots and no fixed source keeps Sable's default mass.
        return null;
    }
}
