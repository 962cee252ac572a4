/*
 * Carries enhanced-slab material slots across Sable's `SubLevelAssemblyHelper.moveBlocks`. At
 * `HEAD`, it captures the slots of each moved position into a thread-local map keyed by packed
 * source position. At `RETURN`, it maps each source through the `oldToNew` transform, adapts and
 * restores the slots at the target, and pushes block updates. It records vacated sources in
 * `EnhancedSlabMaterialSavedData`. It then rebuilds the heat map and Sable physics for the target
 * sub-level. The map is cleared when capture starts and again in the restore's `finally`, so the
 * two handlers must run as a pair on one thread. All Sable types are reached through `@Coerce` or
 * reflection, and any failure in the physics refresh is caught and ignored.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
        targets = "dev.ryanhcode.sable.api.SubLevelAssemblyHelper",
        remap = false
)
public abstract class SableSubLevelAssemblyEnhancedSlabMaterialMixin {

    /**
     * Keys are `BlockPos.asLong`, so a position listed twice in `blocks` keeps only its last
     * capture. The map is thread-local, so moves on different threads stay separate.
     */
    @Unique
    private static final ThreadLocal<Map<Long, CapturedSlots>> bitsandbalance$sableCapturedSlots =
            ThreadLocal.withInitial(HashMap::new);

    @Inject(
            method = "moveBlocks",
            at = @At("HEAD"),
            remap = false,
            require = 0
    )
    private static void bitsandbalance$captureSableEnhancedSlabMaterials(
            ServerLevel level,
            @Coerce Object oldToNew,
            Iterable<BlockPos> blocks,
            CallbackInfo ci
    ) {
        Map<Long, CapturedSlots> captured = bitsandbalance$sableCapturedSlots.get();
        // Clearing first discards leftovers from an earlier call whose `RETURN` handler never ran,
        // for example because `moveBlocks` threw.
        captured.clear();
        if (level == null || blocks == null) {
            return;
        }

        for (BlockPos sourcePos : blocks) {
            if (sourcePos == null) {
                continue;
            }
            // The plot's view of the block is preferred. The plain level state is used only when
            // the plot has none.
            BlockState sourceState = SableCompat.plotBlockState(level, sourcePos);
            if (sourceState == null) {
                sourceState = level.getBlockState(sourcePos);
            }
            BlockState[] slots = EnhancedSlabCreateCompat.captureMaterialSlots(level, sourcePos, sourceState);
            if (EnhancedSlabCreateCompat.hasMaterialSlots(slots)) {
                // `immutable()` keeps the stored key position fixed even if the iterable hands out
                // a mutable position it later changes.
                captured.put(sourcePos.asLong(), new CapturedSlots(sourcePos.immutable(), sourceState, slots));
            }
        }
    }

    @Inject(
            method = "moveBlocks",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private static void bitsandbalance$restoreSableEnhancedSlabMaterials(
            ServerLevel level,
            @Coerce Object oldToNew,
            Iterable<BlockPos> blocks,
            CallbackInfo ci
    ) {
        Map<Long, CapturedSlots> captured = bitsandbalance$sableCapturedSlots.get();
        // An empty map, including after a null level or a null block list, means there is nothing
        // to restore.
        if (captured.isEmpty()) {
            return;
        }

        try {
            // The transform may move blocks into another level. Its `getLevel` result is used when
            // available, otherwise the source level is used.
            ServerLevel targetLevel = bitsandbalance$resultingLevel(oldToNew);
            if (targetLevel == null) {
                targetLevel = level;
            }

            // Only the last supported target is kept. It is the single position used afterwards to
            // locate the sub-level for the heat-map and physics refresh.
            BlockPos massRefreshTarget = null;
            // Packed section keys deduplicate, so each affected chunk section is handed to the
            // physics pipeline once.
            Set<Long> physicsRefreshSections = new HashSet<>();
            for (CapturedSlots capturedSlots : captured.values()) {
                // Positions the transform cannot map are skipped, and their captured slots are
                // dropped.
                BlockPos targetPos = bitsandbalance$applyTransform(oldToNew, capturedSlots.sourcePos());
                if (targetPos == null) {
                    continue;
                }

                BlockState targetState = SableCompat.plotBlockState(targetLevel, targetPos);
                if (targetState == null) {
                    targetState = targetLevel.getBlockState(targetPos);
                }

                // The captured slots are adapted from the source state to whatever state now sits
                // at the target, with the transform passed along.
                BlockState[] movedSlots = EnhancedSlabCreateCompat.transformMovedSlots(
                        capturedSlots.sourceState(),
                        targetState,
                        capturedSlots.slots(),
                        oldToNew
                );
                EnhancedSlabCreateCompat.restoreMaterialSlots(targetLevel, targetPos, targetState, movedSlots);
                // Updates and refresh bookkeeping happen only when the target still holds a
                // supported block.
                if (EnhancedSlabCreateCompat.supports(targetState)) {
                    massRefreshTarget = targetPos;
                    physicsRefreshSections.add(SectionPos.of(targetPos).asLong());
                    // The same state is passed as old and new with `UPDATE_ALL`, forcing the plot
                    // copy and clients to pick up the restored slot data.
                    SableCompat.refreshPlotBlockState(targetLevel, targetPos, targetState, targetState, Block.UPDATE_ALL);
                    targetLevel.sendBlockUpdated(targetPos, targetState, targetState, Block.UPDATE_ALL);
                }

                // Saved data records the source only when that position was really vacated.
                if (bitsandbalance$sourceWasMoved(level, targetLevel, capturedSlots.sourcePos(), targetPos)) {
                    EnhancedSlabMaterialSavedData.remember(level, capturedSlots.sourcePos().asLong());
                }
            }

            // The heat map and physics are refreshed once after the loop rather than once per
            // block.
            if (massRefreshTarget != null) {
                SableCompat.rebuildEnhancedSlabHeatMap(targetLevel, massRefreshTarget);
                bitsandbalance$refreshSablePhysics(targetLevel, massRefreshTarget, physicsRefreshSections);
            }
        } finally {
            // Clearing in `finally` prevents captured slots from leaking into the next move on
            // this thread, even if the restore throws.
            captured.clear();
        }
    }

    @Unique
    @Nullable
    private static ServerLevel bitsandbalance$resultingLevel(@Nullable Object transform) {
        // Any lookup or invocation failure, or a result that is not a `ServerLevel`, yields null,
        // and the caller then uses the source level.
        if (transform == null) {
            return null;
        }
        try {
            Method method = transform.getClass().getMethod("getLevel");
            Object result = method.invoke(transform);
            return result instanceof ServerLevel serverLevel ? serverLevel : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    @Unique
    @Nullable
    private static BlockPos bitsandbalance$applyTransform(@Nullable Object transform, BlockPos pos) {
        // The public `apply(BlockPos)` is called reflectively. A non-`BlockPos` result or any
        // failure returns null, which makes the caller skip that position.
        if (transform == null || pos == null) {
            return null;
        }
        try {
            Method method = transform.getClass().getMethod("apply", BlockPos.class);
            Object result = method.invoke(transform, pos);
            return result instanceof BlockPos blockPos ? blockPos : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    @Unique
    private static boolean bitsandbalance$sourceWasMoved(
            @Nullable ServerLevel sourceLevel,
            @Nullable ServerLevel targetLevel,
            BlockPos sourcePos,
            @Nullable BlockPos targetPos
    ) {
        // Missing information is treated as not moved, so nothing is recorded.
        if (sourceLevel == null || targetLevel == null || sourcePos == null || targetPos == null) {
            return false;
        }
        // A move to the same level and position means the slab was never vacated.
        if (sourceLevel.equals(targetLevel) && sourcePos.equals(targetPos)) {
            return false;
        }
        // The source counts as vacated if it is now air or a block `EnhancedSlabCreateCompat` does
        // not support. A supported block left behind keeps its own data.
        BlockState remainingSourceState = sourceLevel.getBlockState(sourcePos);
        return remainingSourceState.isAir() || !EnhancedSlabCreateCompat.supports(remainingSourceState);
    }

    @Unique
    private static void bitsandbalance$refreshSablePhysics(
            ServerLevel level,
            BlockPos plotPos,
            Set<Long> affectedSections
    ) {
        if (level == null || plotPos == null) {
            return;
        }
        try {
            // `Class.forName` with `initialize = false` and this mixin's class loader resolves
            // Sable classes without running their static initialisers.
            ClassLoader loader = SableSubLevelAssemblyEnhancedSlabMaterialMixin.class.getClassLoader();
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable", false, loader);
            // The static `HELPER` field's `getContaining` finds the sub-level holding `plotPos`.
            // When there is none, nothing is refreshed.
            Object helper = sableClass.getField("HELPER").get(null);
            if (helper == null) {
                return;
            }
            Method getContaining = helper.getClass().getMethod("getContaining", Level.class, Vec3i.class);
            Object subLevel = getContaining.invoke(helper, level, plotPos);
            if (subLevel == null) {
                return;
            }

            Class<?> physicsSystemClass = Class.forName(
                    "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem",
                    false,
                    loader
            );
            // A null physics system short-circuits to a null pipeline, and the refresh stops
            // there.
            Object physicsSystem = physicsSystemClass.getMethod("get", Level.class).invoke(null, level);
            Object pipeline = physicsSystem == null ? null : physicsSystemClass.getMethod("getPipeline").invoke(physicsSystem);
            if (pipeline == null) {
                return;
            }

            Class<?> serverSubLevelClass = Class.forName(
                    "dev.ryanhcode.sable.sublevel.ServerSubLevel",
                    false,
                    loader
            );
            Class<?> physicsPipelineBodyClass = Class.forName(
                    "dev.ryanhcode.sable.api.physics.PhysicsPipelineBody",
                    false,
                    loader
            );
            Class<?> pipelineClass = Class.forName(
                    "dev.ryanhcode.sable.api.physics.PhysicsPipeline",
                    false,
                    loader
            );

            // Each affected section is re-submitted through `handleChunkSectionAddition` with the
            // final flag set to true. This happens before the mass rebuild below.
            if (affectedSections != null && !affectedSections.isEmpty()) {
                try {
                    Method handleChunkSectionAddition = pipelineClass.getMethod(
                            "handleChunkSectionAddition",
                            LevelChunkSection.class,
                            int.class,
                            int.class,
                            int.class,
                            boolean.class
                    );
                    for (long packedSection : affectedSections) {
                        SectionPos sectionPos = SectionPos.of(packedSection);
                        LevelChunk chunk = level.getChunk(sectionPos.x(), sectionPos.z());
                        // A section index outside the chunk's section array, such as a height
                        // beyond the level's range, is skipped.
                        int sectionIndex = chunk.getSectionIndex(sectionPos.minBlockY());
                        if (sectionIndex < 0 || sectionIndex >= chunk.getSections().length) {
                            continue;
                        }
                        try {
                            handleChunkSectionAddition.invoke(
                                    pipeline,
                                    chunk.getSection(sectionIndex),
                                    sectionPos.x(),
                                    sectionPos.y(),
                                    sectionPos.z(),
                                    true
                            );
                        } catch (ReflectiveOperationException | RuntimeException ignored) {
                            // The mass/pipeline refresh below still runs if this call fails.
                        }
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Sable API differs; do not crash the transformed structure over a physics cache miss.
                }
            }

            // The steps run in order: the mass tracker is rebuilt, merged mass data is updated
            // with `1.0F`, and only then is the pipeline told the sub-level's stats changed.
            try {
                subLevel.getClass().getMethod("buildMassTracker").invoke(subLevel);
                subLevel.getClass().getMethod("updateMergedMassData", float.class).invoke(subLevel, 1.0F);
                pipelineClass.getMethod("onStatsChanged", serverSubLevelClass).invoke(pipeline, subLevel);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Leave Sable's normal block-change path as a fallback.
            }
            // The wake-up sits in its own try, so it is still attempted when the mass rebuild
            // fails.
            try {
                pipelineClass.getMethod("wakeUp", physicsPipelineBodyClass).invoke(pipeline, subLevel);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Non-fatal: the sub-level may already be awake after the move/rebuild.
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // Sable is optional; the slot metadata has already been restored.
        }
    }

    /**
     * The captured slot array is stored as given, without copying.
     */
    private record CapturedSlots(BlockPos sourcePos, BlockState sourceState, BlockState[] slots) {
    }
}
