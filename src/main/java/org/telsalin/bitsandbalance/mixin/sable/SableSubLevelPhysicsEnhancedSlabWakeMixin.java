/*
 * Wakes the physics body of a Sable sub-level whenever a block change touches an enhanced slab. A
 * change counts when the old or new state is supported, or when any of the six neighbours is. It
 * hooks the tail of `SubLevelPhysicsSystem.handleBlockChange`, so the wake runs after Sable has
 * processed the change. Each attempt and each success is counted through `SableCompat`. The wake
 * path is reflective: container of this level, then the plot at the section's x and z, then its
 * sub-level, then this system's pipeline, then `wakeUp`. Any missing link or reflective failure
 * returns false.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
        targets = "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem",
        remap = false
)
public abstract class SableSubLevelPhysicsEnhancedSlabWakeMixin {
    /**
     * This is the level owned by the physics system instance the mixin is applied to. It is used
     * for neighbour lookups and the container lookup.
     */
    @Shadow(remap = false)
    @Final
    private ServerLevel level;

    /**
     * `require = 0` lets the mod load even when this signature is absent.
     */
    @Inject(
            method = "handleBlockChange(Lnet/minecraft/core/SectionPos;Lnet/minecraft/world/level/chunk/LevelChunkSection;IIILnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;)V",
            at = @At("TAIL"),
            require = 0,
            remap = false
    )
    private void bitsandbalance$wakeEnhancedSlabBody(
            SectionPos sectionPos,
            LevelChunkSection section,
            int localX,
            int localY,
            int localZ,
            BlockState oldState,
            BlockState newState,
            CallbackInfo ci
    ) {
        if (level == null || sectionPos == null) {
            return;
        }

        // The changed position is the section origin plus the local offsets. For example, section
        // (1, 2, 3) has origin (16, 32, 48), and local (4, 5, 6) gives (20, 37, 54).
        BlockPos changedPos = sectionPos.origin().offset(localX, localY, localZ);
        if (!bitsandbalance$affectsEnhancedSlab(changedPos, oldState, newState)) {
            return;
        }

        // The attempt is counted before waking and the success only when the wake returns true, so
        // the difference between the two counts is the number of failed wakes.
        SableCompat.recordEnhancedSlabDirectWakeAttempt();
        if (bitsandbalance$wakeOwningSubLevel(sectionPos)) {
            SableCompat.recordEnhancedSlabDirectWakeSuccess();
        }
    }

    @Unique
    private boolean bitsandbalance$affectsEnhancedSlab(BlockPos changedPos, BlockState oldState, BlockState newState) {
        if (EnhancedSlabCreateCompat.supports(oldState) || EnhancedSlabCreateCompat.supports(newState)) {
            return true;
        }
        // Each of the six face neighbours is checked, preferring the plot's state and falling back
        // to the level's. This way, changes beside a slab also wake the body.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = changedPos.relative(direction);
            BlockState neighborState = SableCompat.plotBlockState(level, neighborPos);
            if (neighborState == null) {
                neighborState = level.getBlockState(neighborPos);
            }
            if (EnhancedSlabCreateCompat.supports(neighborState)) {
                return true;
            }
        }
        return false;
    }

    @Unique
    private boolean bitsandbalance$wakeOwningSubLevel(SectionPos sectionPos) {
        try {
            ClassLoader loader = SableSubLevelPhysicsEnhancedSlabWakeMixin.class.getClassLoader();
            Class<?> containerClass = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer", false, loader);
            Object container = containerClass.getMethod("getContainer", ServerLevel.class).invoke(null, level);
            if (container == null) {
                return false;
            }

            // The plot is looked up by the section's x and z only. The section's y plays no part.
            Object plot = containerClass.getMethod("getPlot", int.class, int.class)
                    .invoke(container, sectionPos.x(), sectionPos.z());
            if (plot == null) {
                return false;
            }

            Class<?> levelPlotClass = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot", false, loader);
            Object subLevel = levelPlotClass.getMethod("getSubLevel").invoke(plot);
            if (subLevel == null) {
                return false;
            }

            Class<?> physicsSystemClass = Class.forName(
                    "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem",
                    false,
                    loader
            );
            // `getPipeline` is invoked on `this`, which is the system instance the mixin is
            // applied to, rather than on a system looked up by level.
            Object pipeline = physicsSystemClass.getMethod("getPipeline").invoke(this);
            if (pipeline == null) {
                return false;
            }

            Class<?> pipelineClass = Class.forName("dev.ryanhcode.sable.api.physics.PhysicsPipeline", false, loader);
            Class<?> pipelineBodyClass = Class.forName("dev.ryanhcode.sable.api.physics.PhysicsPipelineBody", false, loader);
            Method wakeUp = pipelineClass.getMethod("wakeUp", pipelineBodyClass);
            wakeUp.invoke(pipeline, subLevel);
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }
}
