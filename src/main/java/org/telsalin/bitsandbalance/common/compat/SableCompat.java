/*
 * Bridges this mod's slab, step and quad-step blocks to the optional Sable sub-level physics
 * library, reaching every Sable type through reflection so the mod still loads without it. Public
 * entry points find the sub-level and plot chunk that hold a position, write or re-announce block
 * states there, persist and rehydrate Enhanced Slab materials, and then refresh Sable's colliders,
 * mass tracker, pose or sleep state as each operation needs. A second group narrows Sable's
 * heat-map and assembly connectivity by splitting each block's occupied shape into connected box
 * components and requiring a shared face or edge between neighbours, remembering reached
 * components per heat-map manager. Reflective handles are resolved lazily behind initialize() and
 * cached in volatile static fields under the class lock, and nearly every failure is swallowed
 * into a null, false or no-op result. Diagnostic counters only move when the fixture runner system
 * property is set.
 */
package org.telsalin.bitsandbalance.common.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;

public final class SableCompat {
    /**
     * Diagnostic counters are only updated when the fixture runner system property is set.
     * All Sable access in this class is reflective so Sable stays an optional dependency.
     */
    private static final boolean FIXTURE_DIAGNOSTICS = System.getProperty("bitsandbalance.fixtureRunner") != null;

    /**
     * Per-thread nesting depth for ore-variant replacement; begin and end calls must be paired on
     * the same thread, and nested pairs stack, so two begins followed by one end still leave the
     * replacement active.
     */
    private static final ThreadLocal<Integer> ORE_VARIANT_REPLACEMENT_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Nesting depth of plot block writes that do not change air occupancy; exposed through
     * {@link #isPlotBlockWriteActive()}.
     */
    private static final ThreadLocal<Integer> PLOT_BLOCK_WRITE_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Fixture-runner counter: incremented by refreshPhysicsCollider() after Sable's
     * physics-system handleBlockChange() was invoked. Read by {@link #physicsColliderRefreshCount()}.
     */
    private static volatile int physicsColliderRefreshCount;

    /**
     * Fixture-runner counters for position-aware Rapier colliders, recording the latest
     * reported collider handle and box count.
     */
    private static volatile int positionAwareRapierColliderCount;
    /**
     * Starts at -1, a value recordPositionAwareRapierCollider() never stores because it drops
     * negative handles, so a fixture can tell that no collider has been recorded yet.
     */
    private static volatile int lastPositionAwareRapierColliderHandle = -1;
    private static volatile int lastPositionAwareRapierColliderBoxCount;
    /**
     * These counters and enhancedSlabSuccessorLastMass are changed only inside FIXTURE_DIAGNOSTICS
     * checks, so outside the fixture runner they keep their initial values and the accessors below
     * return those.
     */
    private static volatile int enhancedSlabDirectWakeAttemptCount;
    private static volatile int enhancedSlabDirectWakeSuccessCount;
    private static volatile int enhancedSlabMassTrackerRebuildCount;
    private static volatile int enhancedSlabMergedHistoryReuseCount;
    private static volatile int enhancedSlabSuccessorReconciliationAttemptCount;
    private static volatile int enhancedSlabSuccessorSupportedStateCount;
    private static volatile int enhancedSlabSuccessorRestoredSlotCount;
    private static volatile int enhancedSlabSuccessorPositiveMassCount;
    private static volatile int enhancedSlabSuccessorReconciliationFailureCount;
    /**
     * Mass read from the successor's self mass tracker after the latest reconciliation that
     * reached the mass step; 0.0 when that value is not a Number.
     */
    private static volatile double enhancedSlabSuccessorLastMass;

    /**
     * Upper bound on the bounding-box cell count scanned by heat-map rebuilds and retained-split
     * reconciliation; a 64 by 64 by 32 box has exactly 131072 cells and passes, while 64 by 64 by
     * 33 (135168 cells) is rejected.
     */
    private static final int MAX_HEATMAP_REBUILD_VOLUME = 131072;
    /**
     * Cell-count limit for clearing plot materials and for reconciling an assembled successor,
     * checked against the volume of the inclusive bounding box.
     */
    private static final int MAX_PLOT_MATERIAL_CLEAR_VOLUME = 131072;

    /**
     * Keyed weakly by heat-map manager, so an entry disappears once nothing else references that
     * manager; each inner map takes a packed BlockPos to a bit mask of that cell's shape
     * components already reached through a connection. The synchronized wrapper guards single
     * calls, while the compound read-modify-write steps below also lock the map explicitly.
     */
    private static final Map<Object, Map<Long, Integer>> HEATMAP_COMPONENTS = Collections
        .synchronizedMap(new WeakHashMap<>());

    /**
     * Written by initialize() under the class lock; initialized is set only after the attempt
     * finishes, so success or failure is decided once per run. isInPlotGrid() and
     * localInteractionRay() set available to false when a helper call fails, and because
     * initialized stays true that turns off every helper-based entry point until restart.
     */
    private static volatile boolean initialized;
    private static volatile boolean available;
    /**
     * Plain fields set inside the synchronized block before the volatile write of initialized, so
     * any thread that reads initialized as true also sees these handles.
     */
    private static Object helper;
    private static Method isInPlotGrid;
    private static Method getContainingByPos;
    /**
     * Lazy cache for LevelChunk.setUnsaved(boolean); setUnsavedInitialized true with setUnsaved
     * null means the method is missing or failed once, and markChunkUnsaved() then does nothing.
     */
    private static volatile boolean setUnsavedInitialized;
    private static volatile Method setUnsaved;
    /**
     * Lazily resolved reflective handles for Sable's heat-map manager, sub-level and plot classes;
     * each is filled by its getter near the end of the class.
     */
    private static volatile Field heatMapSubLevel;
    private static volatile boolean heatMapSubLevelInitialized;
    private static volatile Method subLevelGetLevel;
    private static volatile Method subLevelGetPlot;
    private static volatile Method plotGetBoundingBox;
    private static volatile Method subLevelGetHeatMapManager;
    private static volatile Method heatMapOnSolidRemoved;
    private static volatile Method heatMapRemoveCell;
    private static volatile Method heatMapRebuildFrom;

    private SableCompat() {
    }

    /**
     * Result of plotChunk(): the plot, its chunk holder when the plot exposes
     * getChunkHolder(ChunkPos) and returns one (otherwise null), and the LevelChunk that stores
     * the block.
     */
    private record PlotChunk(Object plot, @Nullable Object holder, LevelChunk chunk) {
    }

    /**
     * Both endpoints are expressed in the local frame of the sub-level that contains the target
     * block, not in world space.
     */
    public record LocalRay(Vec3 start, Vec3 end) {
    }

    /**
     * Pair with endOreVariantReplacement() on the same thread; the depth lives in a ThreadLocal,
     * so an end call on another thread does not lower it.
     */
    public static void beginOreVariantReplacement() {
        ORE_VARIANT_REPLACEMENT_DEPTH.set(ORE_VARIANT_REPLACEMENT_DEPTH.get() + 1);
    }

    /**
     * At depth zero or below the ThreadLocal entry is removed instead of storing the value, so the
     * thread keeps no entry and an extra end call falls back to the initial 0 rather than going
     * negative; begin, end, end leaves depth 0.
     */
    public static void endOreVariantReplacement() {
        int depth = ORE_VARIANT_REPLACEMENT_DEPTH.get() - 1;
        if (depth <= 0) {
            ORE_VARIANT_REPLACEMENT_DEPTH.remove();
        } else {
            ORE_VARIANT_REPLACEMENT_DEPTH.set(depth);
        }
    }

    /**
     * True while the current thread is inside at least one begin/end pair.
     */
    public static boolean isOreVariantReplacementActive() {
        return ORE_VARIANT_REPLACEMENT_DEPTH.get() > 0;
    }

    /**
     * True only on the thread currently inside setPlotBlockState() for a write whose old and new
     * states are both air or both non-air.
     */
    public static boolean isPlotBlockWriteActive() {
        return PLOT_BLOCK_WRITE_DEPTH.get() > 0;
    }

    /**
     * Fixture counter. Returns the number of times
     * {@link #refreshPhysicsCollider(Level, LevelChunk, BlockPos, BlockState)} has
     * called into Sable's physics-system handleBlockChange() without failing.
     */
    public static int physicsColliderRefreshCount() {
        return physicsColliderRefreshCount;
    }

    /**
     * Drops calls outside the fixture runner and reports with a negative handle or no boxes, so
     * the count and the last values describe only colliders that have a handle and at least one
     * box.
     */
    public static void recordPositionAwareRapierCollider(int handle, int boxCount) {
        if (!FIXTURE_DIAGNOSTICS) {
            return;
        }
        if (handle < 0 || boxCount <= 0) {
            return;
        }
        positionAwareRapierColliderCount++;
        lastPositionAwareRapierColliderHandle = handle;
        lastPositionAwareRapierColliderBoxCount = boxCount;
    }

    public static int positionAwareRapierColliderCount() {
        return positionAwareRapierColliderCount;
    }

    public static int lastPositionAwareRapierColliderHandle() {
        return lastPositionAwareRapierColliderHandle;
    }

    public static int lastPositionAwareRapierColliderBoxCount() {
        return lastPositionAwareRapierColliderBoxCount;
    }

    public static void recordEnhancedSlabDirectWakeAttempt() {
        if (FIXTURE_DIAGNOSTICS) {
            enhancedSlabDirectWakeAttemptCount++;
        }
    }

    public static void recordEnhancedSlabDirectWakeSuccess() {
        if (FIXTURE_DIAGNOSTICS) {
            enhancedSlabDirectWakeSuccessCount++;
        }
    }

    public static int enhancedSlabDirectWakeAttemptCount() {
        return enhancedSlabDirectWakeAttemptCount;
    }

    public static int enhancedSlabDirectWakeSuccessCount() {
        return enhancedSlabDirectWakeSuccessCount;
    }

    public static int enhancedSlabMassTrackerRebuildCount() {
        return enhancedSlabMassTrackerRebuildCount;
    }

    public static int enhancedSlabMergedHistoryReuseCount() {
        return enhancedSlabMergedHistoryReuseCount;
    }

    /**
     * Joins the successor reconciliation counters into one comma-separated key:value string, for
     * example
     * attempts:2,supportedStates:5,restoredSlots:5,positiveMasses:1,failures:1,lastMass:12.0.
     */
    public static String enhancedSlabSuccessorReconciliationDiagnostics() {
        return "attempts:"
            + enhancedSlabSuccessorReconciliationAttemptCount
            + ",supportedStates:" + enhancedSlabSuccessorSupportedStateCount
            + ",restoredSlots:" + enhancedSlabSuccessorRestoredSlotCount
            + ",positiveMasses:" + enhancedSlabSuccessorPositiveMassCount
            + ",failures:" + enhancedSlabSuccessorReconciliationFailureCount
            + ",lastMass:" + enhancedSlabSuccessorLastMass;
    }

    public static void markChunkUnsaved(LevelChunk chunk) {
        // The handle is resolved once; a null here means setUnsaved(boolean) is unavailable and
        // the chunk is left as it is.
        Method method = getSetUnsavedMethod();
        if (method == null) {
            return;
        }
        try {
            method.invoke(chunk, true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Any invocation failure also caches null with the initialized flag set, so every
            // later call skips the reflective attempt.
            setUnsaved = null;
            setUnsavedInitialized = true;
        }
    }

    /**
     * Asks Sable's helper whether the chunk coordinates chunkX, chunkZ fall inside the plot grid;
     * false when Sable is absent or level is null.
     */
    public static boolean isInPlotGrid(Level level, int chunkX, int chunkZ) {
        if (level == null || !initialize()) {
            return false;
        }

        try {
            // Boolean.TRUE.equals treats a null or non-Boolean return as false.
            return Boolean.TRUE.equals(isInPlotGrid.invoke(helper, level, chunkX, chunkZ));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // A failed call disables the helper for the rest of the run, because initialize()
            // keeps returning the now false available flag.
            available = false;
            return false;
        }
    }

    /**
     * Builds the player's look ray toward targetPos and converts it into the local frame of the
     * sub-level containing that block; null when Sable is unavailable, no sub-level contains the
     * block, or the pose cannot be read.
     */
    public static LocalRay localInteractionRay(Player player, BlockPos targetPos, double range) {
        if (player == null || targetPos == null || !initialize()) {
            return null;
        }

        Level level = player.level();
        Object subLevel;
        try {
            subLevel = getContainingByPos.invoke(helper, level, targetPos);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            available = false;
            return null;
        }
        if (subLevel == null) {
            return null;
        }

        Vec3 start = player.getEyePosition();
        // The view vector is taken at partial tick 1.0 and scaled by range; a negative range is
        // clamped to 0, which makes start and end the same point.
        Vec3 end = start.add(player.getViewVector(1.0F).scale(Math.max(0.0, range)));
        try {
            // The inverse of the sub-level's logical pose maps world points into the sub-level's
            // local block space; both endpoints go through the same transform so the ray keeps its
            // direction relative to the blocks.
            Object pose = subLevel.getClass().getMethod("logicalPose").invoke(subLevel);
            Method transformPositionInverse = pose.getClass()
                .getMethod("transformPositionInverse", Vec3.class);
            Object localStart = transformPositionInverse.invoke(pose, start);
            Object localEnd = transformPositionInverse.invoke(pose, end);
            // Any non-Vec3 result, including null, yields no ray rather than a partial one.
            if (!(localStart instanceof Vec3 startVec) || !(localEnd instanceof Vec3 endVec)) {
                return null;
            }
            return new LocalRay(startVec, endVec);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }

        return null;
    }

    /**
     * Reads the state straight from the plot chunk that holds pos rather than from level, so it
     * returns null for positions outside any sub-level.
     */
    @Nullable public static BlockState plotBlockState(Level level, BlockPos pos) {
        if (level == null || pos == null || !initialize()) {
            return null;
        }
        try {
            PlotChunk plotChunk = plotChunk(level, pos);
            return plotChunk == null ? null : plotChunk.chunk().getBlockState(pos);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Same lookup as plotBlockState(), but returns the chunk's block entity at pos, or null.
     */
    @Nullable public static BlockEntity plotBlockEntity(Level level, BlockPos pos) {
        if (level == null || pos == null || !initialize()) {
            return null;
        }
        try {
            PlotChunk plotChunk = plotChunk(level, pos);
            return plotChunk == null ? null : plotChunk.chunk().getBlockEntity(pos);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Writes state into the plot chunk holding pos, then marks the chunk unsaved, notifies Sable
     * and the level, and wakes the owning sub-level; returns false when pos is not in a plot or
     * the write did not take.
     */
    public static boolean setPlotBlockState(Level level, BlockPos pos, BlockState state, int flags) {
        if (level == null || pos == null || state == null || !initialize()) {
            return false;
        }
        try {
            PlotChunk plotChunk = plotChunk(level, pos);
            if (plotChunk == null) {
                return false;
            }
            BlockState oldState = plotChunk.chunk().getBlockState(pos);
            // Block states are shared instances, so an identity match means nothing changes; the
            // method returns true without marking, notifying or waking.
            if (oldState == state) {
                return true;
            }
            // The depth is raised when air occupancy stays the same, for example replacing stone
            // with a slab, and not when placing into air or breaking to air;
            // isPlotBlockWriteActive() reports it for the duration of the chunk write.
            boolean suppressSableCommonEvent = oldState.isAir() == state.isAir();
            if (suppressSableCommonEvent) {
                PLOT_BLOCK_WRITE_DEPTH.set(PLOT_BLOCK_WRITE_DEPTH.get() + 1);
            }
            try {
                if (!setChunkBlockState(plotChunk.chunk(), pos, state)) {
                    return false;
                }
            } finally {
                // Runs even when setChunkBlockState() throws, so the depth raised above is
                // restored; at zero the ThreadLocal entry is removed as in
                // endOreVariantReplacement().
                if (suppressSableCommonEvent) {
                    int depth = PLOT_BLOCK_WRITE_DEPTH.get() - 1;
                    if (depth <= 0) {
                        PLOT_BLOCK_WRITE_DEPTH.remove();
                    } else {
                        PLOT_BLOCK_WRITE_DEPTH.set(depth);
                    }
                }
            }
            // Side effects follow only a confirmed write: the chunk is marked unsaved,
            // notifyPlotBlockChange() receives the real old and new states, then the owning
            // sub-level's physics pipeline is asked to wake it.
            markChunkUnsaved(plotChunk.chunk());
            notifyPlotBlockChange(plotChunk.plot(), plotChunk.holder(), plotChunk.chunk(), level, pos, oldState, state, flags);
            wakeOwningPlotSubLevel(level, plotChunk.plot());
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return false;
    }

    /** Refreshes client/server side effects for a plot block write that has already happened. */
    public static boolean refreshPlotBlockState(
        Level level,
        BlockPos pos,
        BlockState oldState,
        BlockState newState,
        int flags
    ) {
        // Writes nothing; it only replays notifyPlotBlockChange() with the caller's old and new
        // states, so an occupancy change between those states also triggers Sable's
        // handleBlockChange and bounding-box update.
        if (level == null || pos == null || oldState == null || newState == null || !initialize()) {
            return false;
        }
        try {
            PlotChunk plotChunk = plotChunk(level, pos);
            if (plotChunk == null) {
                return false;
            }
            notifyPlotBlockChange(
                plotChunk.plot(),
                plotChunk.holder(),
                plotChunk.chunk(),
                level,
                pos,
                oldState,
                newState,
                flags
            );
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return false;
    }

    /**
     * Persists Enhanced Slab materials for a block already placed in a plot, hydrates its
     * block entity, notifies the plot of the change, refreshes the physics collider and
     * rebuilds the owning sub-level's mass. Returns false outside a plot or on the client.
     */
    public static boolean rememberPlotEnhancedSlabMaterials(
        Level level,
        BlockPos pos,
        BlockState state,
        @Nullable BlockState[] slots,
        int flags
    ) {
        // Only the server side acts, and only for a state EnhancedSlabCreateCompat supports with
        // at least one material slot; anything else returns false before touching Sable.
        if (level == null
            || level.isClientSide()
            || pos == null
            || !EnhancedSlabCreateCompat.supports(state)
            || !EnhancedSlabCreateCompat.hasMaterialSlots(slots)) {
            return false;
        }

        PlotChunk plotChunk = null;
        try {
            // A failed initialize() or a throwing lookup both leave plotChunk null and end in
            // false.
            plotChunk = initialize() ? plotChunk(level, pos) : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        if (plotChunk == null) {
            return false;
        }

        // Order used here: persist the slots in saved data keyed by the packed position, copy them
        // into the block entity, notify the plot, refresh the collider, then rebuild the owning
        // sub-level's mass.
        EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), slots);
        hydrateEnhancedSlabBlockEntity(plotChunk.chunk().getBlockEntity(pos), slots);
        // Old and new state are the same, so notifyPlotBlockChange() skips its occupancy branch
        // and only runs blockChanged, the unsaved mark and sendBlockUpdated.
        notifyPlotBlockChange(
            plotChunk.plot(),
            plotChunk.holder(),
            plotChunk.chunk(),
            level,
            pos,
            state,
            state,
            flags
        );
        refreshPhysicsCollider(level, plotChunk.chunk(), pos, state);
        rebuildOwningPlotMass(level, plotChunk.plot());
        return true;
    }

    /**
     * Accepts either a Level or one of Sable's level wrappers; wrappers are walked to their parent
     * Level and the position is translated into that level's coordinates before the saved-data
     * lookup.
     */
    @Nullable public static BlockState[] enhancedSlabMaterials(Object level, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        // An object that is neither a Level nor a Sable class resolves to null here, so the method
        // returns null.
        Level materialLevel = level instanceof Level actualLevel ? actualLevel : sableParentLevel(level);
        BlockPos materialPos = sableMaterialPos(level, pos);
        return materialLevel == null ? null : EnhancedSlabMaterialSavedData.get(materialLevel, materialPos.asLong());
    }

    /**
     * Returns whether the sub-level containing {@code pos} lists {@code playerId} among its
     * tracking players.
     */
    public static boolean isPlayerTrackingPlotPosition(Level level, BlockPos pos, UUID playerId) {
        // True only when the containing sub-level answers getTrackingPlayers() with a Collection
        // that contains the given UUID; a missing method, a non-collection result or any
        // reflective failure gives false.
        if (level == null || pos == null || playerId == null || !initialize()) {
            return false;
        }
        try {
            Object subLevel = getContainingByPos.invoke(helper, level, pos);
            if (subLevel == null) {
                return false;
            }
            Method getTrackingPlayers = subLevel.getClass().getMethod("getTrackingPlayers");
            Object trackingPlayers = getTrackingPlayers.invoke(subLevel);
            return trackingPlayers instanceof Collection<?> collection && collection.contains(playerId);
        } catch (NoSuchMethodException ignored) {
            return false; // Sub-level does not expose tracking players.
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return false;
    }

    /**
     * Only classes in Sable's package are walked; anything else yields null immediately.
     */
    @Nullable private static Level sableParentLevel(Object candidate) {
        if (!candidate.getClass().getName().startsWith("dev.ryanhcode.sable.")) {
            return null;
        }

        // Walk the wrapper chain through getLevel(), a wrapped "level" field, or getSubLevel().
        Object current = candidate;
        // At most three hops; at each one a Level ends the walk, otherwise the next object comes
        // from getLevel(), then, if that gave nothing, a declared level field, then getSubLevel().
        for (int depth = 0; depth < 3 && current != null; depth++) {
            if (current instanceof Level level) {
                return level;
            }
            Object parent = invokeNoArg(current, "getLevel");
            if (parent instanceof Level parentLevel) {
                return parentLevel;
            }
            if (parent == null) {
                parent = sableWrappedLevel(current);
                if (parent instanceof Level wrappedLevel) {
                    return wrappedLevel;
                }
            }
            // Moving on only to a different object stops a getLevel() that returns its own
            // receiver from looping in place.
            if (parent != null && parent != current) {
                current = parent;
                continue;
            }
            Object subLevel = invokeNoArg(current, "getSubLevel");
            if (subLevel != null && subLevel != current) {
                current = subLevel;
                continue;
            }
            break;
        }
        return null;
    }

    /**
     * Searches the class and its superclasses for a field named level and returns its value from
     * the first class that declares one, whatever its type; the caller checks for Level.
     */
    @Nullable private static Object sableWrappedLevel(Object candidate) {
        Class<?> type = candidate.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField("level");
                field.setAccessible(true);
                return field.get(candidate);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only the embedded plot accessor class is translated: its center field is added to pos, so
     * pos (1, 2, 3) with center (100, 64, -20) becomes (101, 66, -17); any failure returns pos
     * unchanged.
     */
    private static BlockPos sableMaterialPos(Object candidate, BlockPos pos) {
        if (!candidate.getClass().getName().endsWith(".EmbeddedPlotLevelAccessor")) {
            return pos;
        }
        try {
            Field centerField = candidate.getClass().getDeclaredField("center");
            centerField.setAccessible(true);
            Object center = centerField.get(candidate);
            if (!(center instanceof BlockPos centerPos)) {
                return pos;
            }
            return pos.offset(centerPos);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return pos;
        }
    }

    /**
     * Looks up a public no-argument method by name; a missing method, a throwing call and a null
     * result all come back as null and cannot be told apart.
     */
    @Nullable private static Object invokeNoArg(Object target, String methodName) {
        try {
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    /** Rapier body id reported by Sable for {@code body}, or {@code -1} when it cannot be resolved. */
    public static int physicsBodyId(Object body) {
        // Scans the Rapier bridge class for a one-argument getID whose parameter type accepts body
        // and invokes it statically; the first such method found decides the result.
        if (body == null) {
            return -1;
        }
        try {
            Class<?> rapierClass = Class
                .forName("dev.ryanhcode.sable.physics.impl.rapier.Rapier3D");
            for (Method method : rapierClass.getMethods()) {
                if (!"getID".equals(method.getName())
                    || method.getParameterCount() != 1
                    || !method.getParameterTypes()[0].isInstance(body)) {
                    continue;
                }
                Object value = method.invoke(null, body);
                // Non-numeric results are reported as -1, the same value used for a missing class
                // or method.
                return value instanceof Number number ? number.intValue() : -1;
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return -1;
    }

    /**
     * Captures copies of both the logical and last poses before a mass rebuild; returns null
     * unless both can be read, and pose preservation is then skipped.
     */
    @Nullable
    private static SubLevelPoseBasisSnapshot bitsandbalance$captureSubLevelPoseBasis(Object subLevel) {
        if (subLevel == null) {
            return null;
        }
        try {
            PoseBasisSnapshot logical = bitsandbalance$poseBasisSnapshot(subLevel.getClass()
                .getMethod("logicalPose").invoke(subLevel));
            PoseBasisSnapshot last = bitsandbalance$poseBasisSnapshot(subLevel.getClass()
                .getMethod("lastPose").invoke(subLevel));
            return logical == null || last == null ? null : new SubLevelPoseBasisSnapshot(logical, last);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Reads position, orientation, rotation point and scale through their public accessors and
     * copies each into a new JOML object, so later in-place edits of Sable's pose do not change
     * the snapshot.
     */
    @Nullable private static PoseBasisSnapshot bitsandbalance$poseBasisSnapshot(Object pose)
        throws ReflectiveOperationException {
        if (pose == null) {
            return null;
        }
        Object positionObject = pose.getClass().getMethod("position").invoke(pose);
        Object orientationObject = pose.getClass().getMethod("orientation").invoke(pose);
        Object rotationPointObject = pose.getClass().getMethod("rotationPoint").invoke(pose);
        Object scaleObject = pose.getClass().getMethod("scale").invoke(pose);
        if (!(positionObject instanceof Vector3dc position)
            || !(orientationObject instanceof Quaterniondc orientation)
            || !(rotationPointObject instanceof Vector3dc rotationPoint)
            || !(scaleObject instanceof Vector3dc scale)) {
            return null;
        }
        return new PoseBasisSnapshot(new Vector3d(position), new Quaterniond(orientation),
            new Vector3d(rotationPoint), new Vector3d(scale));
    }

    /**
     * After the mass tracker is rebuilt, shifts the sub-level's poses so the blocks stay where
     * they were in the world although the rotation point now sits at the new centre of mass, and
     * adjusts linear velocity to match. Any failure abandons the adjustment silently.
     */
    private static void bitsandbalance$preservePoseAfterMassTrackerRebuild(
        Object pipeline, Object subLevel, @Nullable SubLevelPoseBasisSnapshot before) {
        if (pipeline == null || subLevel == null || before == null) {
            return;
        }
        try {
            Object massData = subLevel.getClass().getMethod("getMassTracker").invoke(subLevel);
            // Without a readable Vector3dc centre of mass there is nothing to realign, so the
            // method stops before touching the pose.
            Object centerObject = massData == null ? null
                : massData.getClass().getMethod("getCenterOfMass").invoke(massData);
            if (!(centerObject instanceof Vector3dc centerOfMass)) {
                return;
            }
            Vector3d newCenter = new Vector3d(centerOfMass);

            Object logicalPose = subLevel.getClass().getMethod("logicalPose").invoke(subLevel);
            Object logicalPositionObject = logicalPose.getClass().getMethod("position")
                .invoke(logicalPose);
            Object logicalOrientationObject = logicalPose.getClass().getMethod("orientation")
                .invoke(logicalPose);
            Object logicalRotationPointObject = logicalPose.getClass().getMethod("rotationPoint")
                .invoke(logicalPose);
            Object logicalScaleObject = logicalPose.getClass().getMethod("scale")
                .invoke(logicalPose);
            // Position and rotation point must be mutable Vector3d instances because they are
            // overwritten in place further down; any other type ends the method.
            if (!(logicalPositionObject instanceof Vector3d logicalPosition)
                || !(logicalOrientationObject instanceof Quaterniondc logicalOrientation)
                || !(logicalRotationPointObject instanceof Vector3d logicalRotationPoint)
                || !(logicalScaleObject instanceof Vector3dc logicalScale)) {
                return;
            }

            // Move the pose by the world-space shift of the rotation point so the blocks stay
            // where they were after the centre of mass changed.
            Vector3d localDelta = new Vector3d(newCenter).sub(before.logical().rotationPoint());
            // Scaling before rotating turns the offset from local block units into a world-space
            // displacement.
            localDelta.mul(logicalScale);
            logicalOrientation.transform(localDelta);

            Vector3d originalPosition = new Vector3d(logicalPosition);
            Vector3d targetPosition = new Vector3d(originalPosition).add(localDelta);
            Method teleport = bitsandbalance$findPoseTeleport(
                pipeline, subLevel, targetPosition, logicalOrientation);
            Vector3d angularVelocity = new Vector3d();
            Method getAngularVelocity = bitsandbalance$findPoseVectorMethod(
                pipeline, "getAngularVelocity", subLevel, angularVelocity);
            if (teleport == null || getAngularVelocity == null) {
                return;
            }

            // The destination vector is passed in, and when the call returns a Vector3dc that
            // returned value replaces the destination contents.
            Object angularResult = getAngularVelocity.invoke(pipeline, subLevel, angularVelocity);
            if (angularResult instanceof Vector3dc returnedAngularVelocity) {
                angularVelocity.set(returnedAngularVelocity);
            }
            // Moving the reference point by d on a body spinning at w changes its linear velocity
            // by w x d; for example w = (0, 1, 0) and d = (1, 0, 0) give (0, 0, -1).
            Vector3d linearVelocityCorrection = angularVelocity.cross(localDelta, new Vector3d());
            Vector3d zeroAngularVelocity = new Vector3d();
            Method addVelocity = linearVelocityCorrection.lengthSquared() == 0.0
                ? null
                : bitsandbalance$findPoseVelocityAdder(
                pipeline, subLevel, linearVelocityCorrection, zeroAngularVelocity);
            // A needed correction that cannot be applied aborts before the teleport, so the pose
            // is not moved without the matching velocity change.
            if (linearVelocityCorrection.lengthSquared() != 0.0 && addVelocity == null) {
                return;
            }

            // Teleport first, then add velocity; if the velocity call throws, the pose is
            // teleported back to its original position and the failure is rethrown to the outer
            // catch, which discards it.
            teleport.invoke(pipeline, subLevel, targetPosition, logicalOrientation);
            if (addVelocity != null) {
                try {
                    addVelocity.invoke(
                        pipeline, subLevel, linearVelocityCorrection, zeroAngularVelocity);
                } catch (ReflectiveOperationException | LinkageError | RuntimeException velocityFailure) {
                    try {
                        teleport.invoke(pipeline, subLevel, originalPosition, logicalOrientation);
                    } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                        // Preserve the velocity failure; restoring the pose is best-effort.
                    }
                    throw velocityFailure;
                }
            }

            // The live logical pose is also updated in place so it agrees with the teleport target
            // and the new rotation point.
            logicalPosition.set(targetPosition);
            logicalRotationPoint.set(newCenter);
            Object lastPose = subLevel.getClass().getMethod("lastPose").invoke(subLevel);
            Object lastPositionObject = lastPose.getClass().getMethod("position").invoke(lastPose);
            Object lastRotationPointObject = lastPose.getClass().getMethod("rotationPoint")
                .invoke(lastPose);
            if (lastPositionObject instanceof Vector3d lastPosition
                && lastRotationPointObject instanceof Vector3d lastRotationPoint) {
                // The last pose is recomputed from its own snapshot (position, scale and
                // orientation taken before the rebuild) rather than from live values, giving it
                // the same kind of shift as the logical pose.
                Vector3d lastDelta = new Vector3d(newCenter).sub(before.last().rotationPoint());
                lastDelta.mul(before.last().scale());
                before.last().orientation().transform(lastDelta);
                lastPosition.set(before.last().position()).add(lastDelta);
                lastRotationPoint.set(newCenter);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Picks the first public method named teleport whose three parameter types accept the
     * sub-level, position and orientation; matching by instance means the declared parameter types
     * only need to be supertypes of the arguments.
     */
    @Nullable private static Method bitsandbalance$findPoseTeleport(
        Object pipeline, Object subLevel, Vector3dc position, Quaterniondc orientation) {
        for (Method method : pipeline.getClass().getMethods()) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (method.getName().equals("teleport")
                && parameterTypes.length == 3
                && parameterTypes[0].isInstance(subLevel)
                && parameterTypes[1].isInstance(position)
                && parameterTypes[2].isInstance(orientation)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Same matching rule for a two-argument query such as getAngularVelocity(subLevel,
     * destination).
     */
    @Nullable private static Method bitsandbalance$findPoseVectorMethod(
        Object pipeline, String methodName, Object subLevel, Vector3d destination) {
        for (Method method : pipeline.getClass().getMethods()) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (method.getName().equals(methodName)
                && parameterTypes.length == 2
                && parameterTypes[0].isInstance(subLevel)
                && parameterTypes[1].isInstance(destination)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Same matching rule for addLinearAndAngularVelocity(subLevel, linear, angular).
     */
    @Nullable private static Method bitsandbalance$findPoseVelocityAdder(
        Object pipeline, Object subLevel, Vector3dc linearVelocity, Vector3dc angularVelocity) {
        for (Method method : pipeline.getClass().getMethods()) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (method.getName().equals("addLinearAndAngularVelocity")
                && parameterTypes.length == 3
                && parameterTypes[0].isInstance(subLevel)
                && parameterTypes[1].isInstance(linearVelocity)
                && parameterTypes[2].isInstance(angularVelocity)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Copies of one pose, so the values survive in-place edits to Sable's live pose objects.
     */
    private record PoseBasisSnapshot(
        Vector3d position,
        Quaterniond orientation,
        Vector3d rotationPoint,
        Vector3d scale
    ) {
    }

    /**
     * Logical and last pose snapshots taken together before a mass rebuild.
     */
    private record SubLevelPoseBasisSnapshot(PoseBasisSnapshot logical, PoseBasisSnapshot last) {
    }

    /**
     * Resolves pos to its sub-level, the sub-level's plot and the plot chunk, returning null at
     * the first missing piece; reflective failures propagate to the caller, which decides how to
     * swallow them.
     */
    @Nullable private static PlotChunk plotChunk(Level level, BlockPos pos) throws ReflectiveOperationException {
        Object subLevel = getContainingByPos.invoke(helper, level, pos);
        if (subLevel == null) {
            return null;
        }
        Method plotMethod = getSubLevelGetPlotMethod(subLevel.getClass());
        if (plotMethod == null) {
            return null;
        }
        Object plot = plotMethod.invoke(subLevel);
        if (plot == null) {
            return null;
        }
        // Block to chunk coordinates by arithmetic shift, which floors negatives: x = -1 gives
        // chunk -1 and x = 31 gives chunk 1.
        ChunkPos globalChunkPos = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
        Method toLocal = plot.getClass().getMethod("toLocal", ChunkPos.class);
        Object localChunkPos = toLocal.invoke(plot, globalChunkPos);
        // toLocal() maps the world chunk position into the plot's own chunk space; a non-ChunkPos
        // result falls back to the global position.
        ChunkPos lookupChunkPos = localChunkPos instanceof ChunkPos chunkPos
            ? chunkPos
            : globalChunkPos;
        // The chunk holder is optional: plots without getChunkHolder, or that return null from it,
        // are read through getChunk(ChunkPos) instead.
        Object holder = null;
        try {
            Method getChunkHolder = plot.getClass().getMethod("getChunkHolder", ChunkPos.class);
            holder = getChunkHolder.invoke(plot, lookupChunkPos);
        } catch (NoSuchMethodException ignored) {
            // Plots without getChunkHolder(...) fall back to getChunk(...) below.
        }
        Object chunkObject;
        if (holder == null) {
            Method getChunk = plot.getClass().getMethod("getChunk", ChunkPos.class);
            chunkObject = getChunk.invoke(plot, lookupChunkPos);
        } else {
            Method getChunk = holder.getClass().getMethod("getChunk");
            chunkObject = getChunk.invoke(holder);
        }
        // Only a LevelChunk result forms a PlotChunk; anything else, including null, is treated as
        // not in a plot.
        return chunkObject instanceof LevelChunk chunk ? new PlotChunk(plot, holder, chunk) : null;
    }

    /**
     * Writes through whichever setBlockState overload LevelChunk exposes, the boolean form first
     * and the int form second; success means a previous state came back or the chunk now holds
     * state.
     */
    private static boolean setChunkBlockState(LevelChunk chunk, BlockPos pos, BlockState state) throws ReflectiveOperationException {
        try {
            Method method = LevelChunk.class
                .getMethod("setBlockState", BlockPos.class, BlockState.class, boolean.class);
            Object previous = method.invoke(chunk, pos, state, true);
            return previous instanceof BlockState || chunk.getBlockState(pos) == state;
        } catch (NoSuchMethodException ignored) {
            // Fallback for an int-argument signature, called with 0.
            Method method = LevelChunk.class
                .getMethod("setBlockState", BlockPos.class, BlockState.class, int.class);
            Object previous = method.invoke(chunk, pos, state, 0);
            return previous instanceof BlockState || chunk.getBlockState(pos) == state;
        }
    }

    /**
     * Tells Sable and the level about a change already written into a plot chunk; each step has
     * its own try, so a failure in one does not skip the steps after it.
     */
    private static void notifyPlotBlockChange(
        Object plot,
        @Nullable Object holder,
        LevelChunk chunk,
        Level level,
        BlockPos pos,
        BlockState oldState,
        BlockState newState,
        int flags
    ) {
        // Sable's chunk holder and the plot's bounding box are only told about changes that fill
        // or empty a cell; changes between two non-air states skip them.
        boolean occupancyChanged = oldState.isAir() != newState.isAir();
        if (occupancyChanged) {
            try {
                if (holder != null) {
                    Method handleBlockChange = holder.getClass().getMethod(
                        "handleBlockChange",
                        int.class,
                        int.class,
                        int.class,
                        BlockState.class,
                        BlockState.class
                    );
                    // handleBlockChange receives chunk-local x and z but the world y: x = -3
                    // becomes -3 & 15 = 13, while y is passed as is.
                    handleBlockChange.invoke(
                        holder,
                        pos.getX() & 15,
                        pos.getY(),
                        pos.getZ() & 15,
                        oldState,
                        newState
                    );
                }
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            }

            try {
                Method updateBoundingBox = plot.getClass().getMethod("updateBoundingBox");
                updateBoundingBox.invoke(plot);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            }
        }

        try {
            // blockChanged(pos) runs whenever a holder exists, whether or not occupancy changed.
            if (holder != null) {
                Method blockChanged = holder.getClass().getMethod("blockChanged", BlockPos.class);
                blockChanged.invoke(holder, pos);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }

        // markChunkUnsaved() runs here as well as in setPlotBlockState(), so a write through that
        // method marks the chunk twice; the caller's flags go unchanged to sendBlockUpdated.
        markChunkUnsaved(chunk);
        try {
            level.sendBlockUpdated(pos, oldState, newState, flags);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Asks the owning sub-level's physics pipeline to wake it, on the server only. The attempt
     * counter rises before any check, so client calls and missing pieces still count as attempts,
     * and the success counter rises only after wakeUp returns.
     */
    private static void wakeOwningPlotSubLevel(Level level, Object plot) {
        recordEnhancedSlabDirectWakeAttempt();
        if (!(level instanceof ServerLevel) || plot == null) {
            return;
        }
        try {
            Object subLevel = plot.getClass().getMethod("getSubLevel").invoke(plot);
            if (subLevel == null) {
                return;
            }
            ClassLoader loader = SableCompat.class.getClassLoader();
            // Class.forName with initialize false loads the physics system class without running
            // its static initializer.
            Class<?> physicsSystemClass = Class.forName(
                "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem",
                false,
                loader
            );
            Object physicsSystem = physicsSystemClass.getMethod("get", Level.class).invoke(null, level);
            Object pipeline = physicsSystem == null
                ? null
                : physicsSystemClass.getMethod("getPipeline").invoke(physicsSystem);
            if (pipeline == null) {
                return;
            }
            Method wakeUp = null;
            // wakeUp is matched by name and by a single parameter that accepts the sub-level; the
            // first match is used.
            for (Method method : pipeline.getClass().getMethods()) {
                if (method.getName().equals("wakeUp")
                    && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(subLevel)) {
                    wakeUp = method;
                    break;
                }
            }
            if (wakeUp == null) {
                return;
            }
            wakeUp.invoke(pipeline, subLevel);
            recordEnhancedSlabDirectWakeSuccess();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Rebuilds Sable's mass data for the sub-level owning {@code plot} from its current
     * occupancy, then updates the merged mass data and keeps the pose in place.
     */
    private static void rebuildOwningPlotMass(Level level, Object plot) {
        // Server only; on the client or without a plot nothing is rebuilt.
        if (!(level instanceof ServerLevel) || plot == null) {
            return;
        }
        try {
            Object subLevel = plot.getClass().getMethod("getSubLevel").invoke(plot);
            if (subLevel == null) {
                return;
            }
            // The pose basis is snapshotted before the rebuild, since the rebuild changes the
            // centre of mass that pose preservation compares against.
            SubLevelPoseBasisSnapshot poseBeforeRebuild =
                bitsandbalance$captureSubLevelPoseBasis(subLevel);
            // Rebuild the mass tracker, reusing the previous merged tracker when its history
            // can be kept.
            boolean preservedMergedHistory =
                bitsandbalance$rebuildSelfMassPreservingMergedHistory(subLevel);

            ClassLoader loader = SableCompat.class.getClassLoader();
            Class<?> physicsSystemClass = Class.forName(
                "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem",
                false,
                loader
            );
            Object physicsSystem = physicsSystemClass.getMethod("get", Level.class).invoke(null, level);
            if (physicsSystem == null) {
                return;
            }

            // The current partial physics tick is passed to updateMergedMassData; a non-numeric
            // value falls back to 0.0.
            Object partialTickValue = physicsSystemClass.getMethod("getPartialPhysicsTick")
                .invoke(physicsSystem);
            float partialTick = partialTickValue instanceof Number number ? number.floatValue() : 0.0F;
            subLevel.getClass().getMethod("updateMergedMassData", float.class)
                .invoke(subLevel, partialTick);

            Object pipeline = physicsSystemClass.getMethod("getPipeline").invoke(physicsSystem);
            if (pipeline == null) {
                return;
            }
            // A freshly built tracker has a new centre of mass; shift the poses so the
            // blocks keep their world position.
            if (!preservedMergedHistory) {
                bitsandbalance$preservePoseAfterMassTrackerRebuild(
                    pipeline, subLevel, poseBeforeRebuild);
            }
            // The rebuild and history-reuse counts move only in fixture runs and only when every
            // step above completed, since an earlier return or exception skips them.
            if (FIXTURE_DIAGNOSTICS) {
                enhancedSlabMassTrackerRebuildCount++;
                if (preservedMergedHistory) {
                    enhancedSlabMergedHistoryReuseCount++;
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Rebuilds the sub-level's mass tracker. When the previous merged tracker has initialized
     * history and a compatible self tracker, the rebuilt self values are copied into it and it
     * is put back, keeping its history. Returns whether the previous merged tracker was kept.
     */
    private static boolean bitsandbalance$rebuildSelfMassPreservingMergedHistory(Object subLevel)
        throws ReflectiveOperationException {
        Method getMassTracker = subLevel.getClass().getMethod("getMassTracker");
        Method buildMassTracker = subLevel.getClass().getMethod("buildMassTracker");
        // State from before the rebuild: the merged tracker, its self tracker (null if it cannot
        // be read) and whether the merged tracker's last centre of mass and inertia tensor are
        // already set.
        Object previousMerged = getMassTracker.invoke(subLevel);
        Object previousSelf = null;
        try {
            previousSelf = bitsandbalance$selfMassTracker(previousMerged);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        boolean previousHistoryInitialized =
            bitsandbalance$hasInitializedMergedMassHistory(previousMerged);

        // The tracker is rebuilt and read back; a self tracker that cannot be read from the
        // rebuilt one ends the reuse attempt with false and leaves the rebuilt tracker in place.
        buildMassTracker.invoke(subLevel);
        Object rebuiltMerged = getMassTracker.invoke(subLevel);
        Object rebuiltSelf;
        try {
            rebuiltSelf = bitsandbalance$selfMassTracker(rebuiltMerged);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }

        // Reuse needs an initialized history, both self trackers and the same concrete
        // self-tracker class, so the field copy below lines up.
        if (!previousHistoryInitialized
            || previousMerged == null
            || previousSelf == null
            || rebuiltSelf == null
            || previousSelf.getClass() != rebuiltSelf.getClass()) {
            return false;
        }

        try {
            // previousSelf belongs to previousMerged, so copying the rebuilt values into it
            // updates the old merged tracker's self data while its history fields are left as they
            // were.
            bitsandbalance$copyMassTrackerState(rebuiltSelf, previousSelf);
            // The old merged tracker is written back into the sub-level's massTracker field,
            // replacing the rebuilt one, only when the field's type accepts it.
            Field mergedField = bitsandbalance$findField(subLevel.getClass(), "massTracker");
            if (mergedField == null || !mergedField.getType().isInstance(previousMerged)) {
                return false;
            }
            mergedField.set(subLevel, previousMerged);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    @Nullable private static Object bitsandbalance$selfMassTracker(@Nullable Object merged)
        throws ReflectiveOperationException {
        return merged == null ? null
            : merged.getClass().getMethod("getSelfMassTracker").invoke(merged);
    }

    /**
     * History counts as initialized when lastCenterOfMass and lastInertiaTensor both exist
     * somewhere in the class hierarchy and both hold non-null values.
     */
    private static boolean bitsandbalance$hasInitializedMergedMassHistory(@Nullable Object merged) {
        if (merged == null) {
            return false;
        }
        try {
            Field centerField = bitsandbalance$findField(merged.getClass(), "lastCenterOfMass");
            Field inertiaField = bitsandbalance$findField(merged.getClass(), "lastInertiaTensor");
            return centerField != null
                && inertiaField != null
                && centerField.get(merged) != null
                && inertiaField.get(merged) != null;
        } catch (IllegalAccessException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Copies five named fields from source to target; a field missing from source's hierarchy, or
     * declared in a class target does not extend, throws NoSuchFieldException so the caller
     * abandons reuse.
     */
    private static void bitsandbalance$copyMassTrackerState(Object source, Object target)
        throws ReflectiveOperationException {
        for (String fieldName : new String[] {
            "mass", "inertiaTensor", "inverseMass", "inverseInertiaTensor", "centerOfMass"
        }) {
            Field field = bitsandbalance$findField(source.getClass(), fieldName);
            if (field == null || !field.getDeclaringClass().isInstance(target)) {
                throw new NoSuchFieldException(fieldName);
            }
            field.set(target, field.get(source));
        }
    }

    /**
     * Walks from owner up through its superclasses and returns the first declared field with that
     * name, made accessible; null when none of them declares it.
     */
    @Nullable private static Field bitsandbalance$findField(Class<?> owner, String name) {
        Class<?> type = owner;
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            }
        }
        return null;
    }

    /**
     * For a newly assembled sub-level, restores Enhanced Slab materials inside the plot
     * bounds, refreshes their colliders, rebuilds the heat map and rebuilds the mass.
     * Failures are swallowed; they are only counted in fixture diagnostics.
     */
    public static void reconcileAssembledEnhancedSlabSubLevelBeforeValidation(Object successor) {
        if (successor == null) {
            return;
        }
        // In fixture runs every call counts as an attempt, and each early exit or exception below
        // also counts a failure.
        if (FIXTURE_DIAGNOSTICS) {
            enhancedSlabSuccessorReconciliationAttemptCount++;
        }
        try {
            Method levelMethod = getSubLevelGetLevelMethod(successor.getClass());
            Method plotMethod = getSubLevelGetPlotMethod(successor.getClass());
            Object levelObject = levelMethod == null ? null : levelMethod.invoke(successor);
            Object plot = plotMethod == null ? null : plotMethod.invoke(successor);
            if (!(levelObject instanceof Level level) || plot == null) {
                if (FIXTURE_DIAGNOSTICS) {
                    enhancedSlabSuccessorReconciliationFailureCount++;
                }
                return;
            }

            Method boundsMethod = getPlotGetBoundingBoxMethod(plot.getClass());
            Object bounds = boundsMethod == null ? null : boundsMethod.invoke(plot);
            if (bounds == null) {
                if (FIXTURE_DIAGNOSTICS) {
                    enhancedSlabSuccessorReconciliationFailureCount++;
                }
                return;
            }

            // The bounds object is read through minX() to maxZ() accessors by name; a non-numeric
            // value throws out to the catch below.
            int minX = invokeInt(bounds, "minX");
            int minY = invokeInt(bounds, "minY");
            int minZ = invokeInt(bounds, "minZ");
            int maxX = invokeInt(bounds, "maxX");
            int maxY = invokeInt(bounds, "maxY");
            int maxZ = invokeInt(bounds, "maxZ");
            // Inclusive bounds, with the first factor widened to long so the product does not
            // wrap: min 0 and max 15 on each axis give 16 x 16 x 16 = 4096 cells.
            long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
            // Inverted or empty boxes and boxes over the material-clear limit count as a failure
            // and are not scanned.
            if (maxX < minX || maxY < minY || maxZ < minZ || volume <= 0L
                || volume > MAX_PLOT_MATERIAL_CLEAR_VOLUME) {
                if (FIXTURE_DIAGNOSTICS) {
                    enhancedSlabSuccessorReconciliationFailureCount++;
                }
                return;
            }

            boolean restoredEnhancedSlab = false;
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.getBlockState(pos);
                        if (!EnhancedSlabCreateCompat.supports(state)) {
                            continue;
                        }
                        if (FIXTURE_DIAGNOSTICS) {
                            enhancedSlabSuccessorSupportedStateCount++;
                        }
                        // Positions the box covers that resolve to another plot, or to none, are
                        // skipped; initialize() is checked per cell because plotChunk() needs the
                        // helper.
                        PlotChunk plotChunk = initialize() ? plotChunk(level, pos) : null;
                        if (plotChunk == null || plotChunk.plot() != plot) {
                            continue;
                        }
                        // Slots are captured from the current level state at that position;
                        // positions without any material slot are skipped and do not count as
                        // restored.
                        BlockState[] slots = EnhancedSlabCreateCompat.captureMaterialSlots(
                            level, pos, state);
                        if (!EnhancedSlabCreateCompat.hasMaterialSlots(slots)) {
                            continue;
                        }
                        EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), slots);
                        hydrateEnhancedSlabBlockEntity(
                            plotChunk.chunk().getBlockEntity(pos), slots);
                        refreshPhysicsCollider(level, plotChunk.chunk(), pos, state);
                        restoredEnhancedSlab = true;
                        if (FIXTURE_DIAGNOSTICS) {
                            enhancedSlabSuccessorRestoredSlotCount++;
                        }
                    }
                }
            }
            // With nothing restored, the heat map and mass are left alone and the run counts as a
            // failure.
            if (!restoredEnhancedSlab) {
                if (FIXTURE_DIAGNOSTICS) {
                    enhancedSlabSuccessorReconciliationFailureCount++;
                }
                return;
            }

            // The heat map is rebuilt over the whole plot, with no preferred start, before the
            // mass; a sub-level without a heat-map manager skips this step.
            Method heatMapMethod = getHeatMapManagerMethod(successor.getClass());
            Object heatMap = heatMapMethod == null ? null : heatMapMethod.invoke(successor);
            if (heatMap != null) {
                rebuildHeatMap(successor, heatMap);
            }
            rebuildOwningPlotMass(level, plot);
            if (FIXTURE_DIAGNOSTICS) {
                // Fixture runs then read getSelfMassTracker().getMass() from the successor; a
                // positive mass counts as success, while zero or a non-numeric value counts as a
                // failure.
                Object selfTracker = successor.getClass().getMethod("getSelfMassTracker")
                    .invoke(successor);
                Object massValue = selfTracker == null
                    ? null
                    : selfTracker.getClass().getMethod("getMass").invoke(selfTracker);
                enhancedSlabSuccessorLastMass = massValue instanceof Number number
                    ? number.doubleValue()
                    : 0.0;
                if (enhancedSlabSuccessorLastMass > 0.0) {
                    enhancedSlabSuccessorPositiveMassCount++;
                } else {
                    enhancedSlabSuccessorReconciliationFailureCount++;
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            if (FIXTURE_DIAGNOSTICS) {
                enhancedSlabSuccessorReconciliationFailureCount++;
            }
        }
    }

    /**
     * After a heat-map split, refreshes the physics colliders of Enhanced Slabs in the
     * retained sub-level's plot, then rebuilds its mass and wakes it. The heat map itself
     * is not rebuilt here.
     */
    public static void reconcileRetainedEnhancedSlabSubLevelAfterSplit(Object heatMapManager) {
        if (heatMapManager == null) {
            return;
        }
        try {
            // The sub-level is read from the manager's subLevel field, whose handle is cached from
            // the first manager class seen.
            Field field = getHeatMapSubLevelField(heatMapManager.getClass());
            Object subLevel = field == null ? null : field.get(heatMapManager);
            if (subLevel == null) {
                return;
            }
            Method levelMethod = getSubLevelGetLevelMethod(subLevel.getClass());
            Method plotMethod = getSubLevelGetPlotMethod(subLevel.getClass());
            Object levelObject = levelMethod == null ? null : levelMethod.invoke(subLevel);
            Object plot = plotMethod == null ? null : plotMethod.invoke(subLevel);
            if (!(levelObject instanceof Level level) || plot == null) {
                return;
            }

            Method boundsMethod = getPlotGetBoundingBoxMethod(plot.getClass());
            Object bounds = boundsMethod == null ? null : boundsMethod.invoke(plot);
            if (bounds == null) {
                return;
            }
            int minX = invokeInt(bounds, "minX");
            int minY = invokeInt(bounds, "minY");
            int minZ = invokeInt(bounds, "minZ");
            int maxX = invokeInt(bounds, "maxX");
            int maxY = invokeInt(bounds, "maxY");
            int maxZ = invokeInt(bounds, "maxZ");
            // Uses the heat-map rebuild limit; boxes that are inverted, empty or larger are left
            // untouched.
            long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
            if (maxX < minX || maxY < minY || maxZ < minZ || volume <= 0L
                || volume > MAX_HEATMAP_REBUILD_VOLUME) {
                return;
            }

            boolean containsEnhancedSlab = false;
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.getBlockState(pos);
                        if (!EnhancedSlabCreateCompat.supports(state)) {
                            continue;
                        }
                        containsEnhancedSlab = true;
                        // Each position has its own try, so one failing collider refresh does not
                        // stop the scan.
                        try {
                            PlotChunk plotChunk = initialize() ? plotChunk(level, pos) : null;
                            if (plotChunk != null && plotChunk.plot() == plot) {
                                refreshPhysicsCollider(level, plotChunk.chunk(), pos, state);
                            }
                        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                        }
                    }
                }
            }
            // Mass rebuild and wake-up happen when at least one supported state was found, even if
            // none of its collider refreshes went through.
            if (containsEnhancedSlab) {
                rebuildOwningPlotMass(level, plot);
                wakeOwningPlotSubLevel(level, plot);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Asks Sable's physics system to process a block change at pos on the server, with the same
     * state given as old and new.
     */
    private static void refreshPhysicsCollider(Level level, LevelChunk chunk, BlockPos pos, BlockState state) {
        if (!(level instanceof ServerLevel) || chunk == null || pos == null || state == null) {
            return;
        }
        try {
            Class<?> physicsSystemClass = Class.forName(
                "dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem",
                false,
                SableCompat.class.getClassLoader()
            );
            Method get = physicsSystemClass.getMethod("get", Level.class);
            Object physicsSystem = get.invoke(null, level);
            if (physicsSystem == null) {
                return;
            }
            // The section comes from the chunk's index for pos.getY(), and coordinates inside it
            // are masked to 0..15, so y = -61 becomes -61 & 15 = 3.
            int sectionIndex = chunk.getSectionIndex(pos.getY());
            LevelChunkSection section = chunk.getSection(sectionIndex);
            Method handleBlockChange = physicsSystemClass.getMethod(
                "handleBlockChange",
                SectionPos.class,
                LevelChunkSection.class,
                int.class,
                int.class,
                int.class,
                BlockState.class,
                BlockState.class
            );
            // Report an unchanged state so Sable rebuilds the collider for this block.
            handleBlockChange.invoke(
                physicsSystem,
                SectionPos.of(pos),
                section,
                pos.getX() & 15,
                pos.getY() & 15,
                pos.getZ() & 15,
                state,
                state
            );
            // Counted only after the call returns without throwing.
            if (FIXTURE_DIAGNOSTICS) {
                physicsColliderRefreshCount++;
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Copies material slots into whichever block entity type sits at the position: single-state
     * types read slot 0, vertical slabs use slot 1 as a second slab when present, and quad types
     * take the whole array and then sync to clients.
     */
    private static void hydrateEnhancedSlabBlockEntity(
        @Nullable BlockEntity blockEntity, BlockState[] slots
    ) {
        if (blockEntity == null || slots == null || slots.length == 0) {
            return;
        }
        try {
            if (blockEntity instanceof StepBlockEntity step && slots[0] != null) {
                step.setSlabState(slots[0]);
            } else if (blockEntity instanceof VerticalStepBlockEntity verticalStep
                && slots[0] != null) {
                verticalStep.setSlabState(slots[0]);
            } else if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab
                && slots[0] != null) {
                // A non-null slot 1 sets both slabs; otherwise the vertical slab is set as a
                // single facing slab from slot 0.
                if (slots.length > 1 && slots[1] != null) {
                    verticalSlab.setSlabs(slots[0], slots[1]);
                } else {
                    verticalSlab.setSingleFacingSlab(slots[0]);
                }
            } else if (blockEntity instanceof QuadStepBlockEntity quadStep) {
                // The silent setter is followed by an explicit client sync.
                quadStep.bitsandbalance$setAllSlabsSilent(slots);
                quadStep.bitsandbalance$syncToClients();
            } else if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
                quadVerticalStep.bitsandbalance$setAllSlabsSilent(slots);
                quadVerticalStep.bitsandbalance$syncToClients();
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Clears stored Enhanced Slab materials for every position inside the plot's bounding
     * box, as long as the box volume stays within a fixed limit.
     */
    public static void clearPlotEnhancedSlabMaterials(Object plot) {
        if (plot == null) {
            return;
        }
        try {
            Method getSubLevel = plot.getClass().getMethod("getSubLevel");
            Object subLevel = getSubLevel.invoke(plot);
            if (subLevel == null) {
                return;
            }
            Method getLevel = subLevel.getClass().getMethod("getLevel");
            Object levelObject = getLevel.invoke(subLevel);
            if (!(levelObject instanceof ServerLevel level)) {
                return;
            }
            Method getBoundingBox = plot.getClass().getMethod("getBoundingBox");
            Object bounds = getBoundingBox.invoke(plot);
            // A bounding box whose String form is EMPTY is treated as no box at all, and nothing
            // is cleared.
            if (bounds == null || "EMPTY".equals(String.valueOf(bounds))) {
                return;
            }
            int minX = invokeInt(bounds, "minX");
            int minY = invokeInt(bounds, "minY");
            int minZ = invokeInt(bounds, "minZ");
            int maxX = invokeInt(bounds, "maxX");
            int maxY = invokeInt(bounds, "maxY");
            int maxZ = invokeInt(bounds, "maxZ");
            long volume = (long) (maxX - minX + 1)
                * (maxY - minY + 1)
                * (maxZ - minZ + 1);
            // The volume is checked before looping, so an oversized plot clears nothing rather
            // than part of its box.
            if (volume <= 0 || volume > MAX_PLOT_MATERIAL_CLEAR_VOLUME) {
                return;
            }
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        long posLong = BlockPos.asLong(x, y, z);
                        // Each cell goes through the two-argument remember(level, pos) overload
                        // and removeClient for the same packed position.
                        EnhancedSlabMaterialSavedData.remember(level, posLong);
                        EnhancedSlabMaterialSavedData.removeClient(level, posLong);
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Tells the heat-map manager of the sub-level containing {@code pos} that part of an
     * Enhanced Slab there was removed. Prefers a full heat-map rebuild starting at
     * {@code pos}; falls back to the manager's onSolidRemoved(...) when the rebuild fails.
     */
    public static void notifyEnhancedSlabPartialRemoval(Level level, BlockPos pos) {
        if (level == null || pos == null || !initialize()) {
            return;
        }
        try {
            Object subLevel = getContainingByPos.invoke(helper, level, pos);
            if (subLevel == null) {
                return;
            }
            Method method = getHeatMapManagerMethod(subLevel.getClass());
            if (method == null) {
                return;
            }
            Object heatMap = method.invoke(subLevel);
            if (heatMap == null) {
                return;
            }
            Method removed = getHeatMapOnSolidRemovedMethod(heatMap.getClass());
            // When the manager has no onSolidRemoved(BlockPos), neither the rebuild nor the
            // fallback runs.
            if (removed != null) {
                if (!rebuildHeatMap(subLevel, heatMap, pos)) {
                    // Rebuild unavailable: drop the remembered components and use the
                    // manager's own removal notification instead.
                    forgetHeatMapComponents(heatMap, pos);
                    removed.invoke(heatMap, pos);
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
    }

    /** Rebuilds the heat map of the sub-level containing {@code plotPos}. */
    public static boolean rebuildEnhancedSlabHeatMap(Level level, BlockPos plotPos) {
        if (level == null || plotPos == null || !initialize()) {
            return false;
        }
        try {
            Object subLevel = getContainingByPos.invoke(helper, level, plotPos);
            if (subLevel == null) {
                return false;
            }
            Method method = getHeatMapManagerMethod(subLevel.getClass());
            if (method == null) {
                return false;
            }
            Object heatMap = method.invoke(subLevel);
            // True only when a heat-map manager exists and rebuildHeatMap() finishes; every other
            // outcome, including an exception, gives false.
            return heatMap != null && rebuildHeatMap(subLevel, heatMap);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
        }
        return false;
    }

    /**
     * Checks whether the occupied shapes of two neighbouring cells actually touch across
     * the seam when at least one of them is an Enhanced Slab shape.
     */
    public static boolean isEnhancedSlabHeatMapConnected(
        Object heatMapManager,
        BlockPos sourcePos,
        BlockPos targetPos,
        boolean originalSolid
    ) {
        if (heatMapManager == null || sourcePos == null || targetPos == null) {
            return originalSolid;
        }
        // The level comes from the manager's subLevel field; without it, Sable's own answer is
        // returned unchanged.
        Level level = getHeatMapLevel(heatMapManager);
        if (level == null) {
            return originalSolid;
        }
        BlockState sourceState = level.getBlockState(sourcePos);
        BlockState targetState = level.getBlockState(targetPos);
        boolean sourceEnhanced = supportsEnhancedSlabShape(sourceState);
        boolean targetEnhanced = supportsEnhancedSlabShape(targetState);

        // Only narrow Sable's result; never connect what it already considers disconnected.
        if (!originalSolid) {
            return false;
        }
        // When neither side is an Enhanced Slab shape, Sable's result stands.
        if (!sourceEnhanced && !targetEnhanced) {
            return originalSolid;
        }

        // Only face and edge neighbours produce an offset; corner positions are treated as
        // disconnected.
        Vec3i offset = connectionOffset(sourcePos, targetPos);
        if (offset == null) {
            return false;
        }
        // The manager is passed so that its component memory limits which source components can
        // pass the connection on.
        return hasSharedOccupiedConnection(
            level, heatMapManager, sourcePos, sourceState, sourceEnhanced,
            targetPos, targetState, targetEnhanced, offset);
    }

    /**
     * Breadth-first gather of connected blocks for assembly, over face and edge neighbours.
     * Seams involving Enhanced Slab shapes must share occupied geometry; the supplied
     * frontier predicate is consulted for every connection.
     */
    public static Object gatherConnectedBlocksShapeAware(
        BlockPos gatherOrigin,
        ServerLevel level,
        int maximumBlocksToAssemble,
        Object frontierPredicate
    ) {
        if (gatherOrigin == null || level == null) {
            return null;
        }
        try {
            BlockState gatherOriginState = level.getBlockState(gatherOrigin);
            // An air origin ends the gather at once with NO_BLOCKS and a count of 0.
            if (gatherOriginState.isAir()) {
                return newSableGatherResult(null, 0, null, "NO_BLOCKS");
            }

            // queued holds every position ever added to the frontier, so each position is enqueued
            // at most once; blocks holds the dequeued positions in visit order.
            final ArrayDeque<GatherEntry> frontier = new ArrayDeque<>(4096);
            final Set<BlockPos> queued = new LinkedHashSet<>(4096);
            final Set<BlockPos> blocks = new LinkedHashSet<>(1024);
            BlockPos origin = gatherOrigin.immutable();
            frontier.add(new GatherEntry(origin, gatherOriginState));
            queued.add(origin);

            int minX = gatherOrigin.getX();
            int minY = gatherOrigin.getY();
            int minZ = gatherOrigin.getZ();
            int maxX = gatherOrigin.getX();
            int maxY = gatherOrigin.getY();
            int maxZ = gatherOrigin.getZ();
            int blockCount = 0;

            while (!frontier.isEmpty()) {
                GatherEntry entry = frontier.removeFirst();
                BlockPos pos = entry.pos();
                // The count grows as each position is dequeued, so a limit of 10 fails on the
                // eleventh dequeue with TOO_MANY_BLOCKS and a count of 11, discarding the blocks
                // gathered so far.
                if (++blockCount > maximumBlocksToAssemble) {
                    return newSableGatherResult(null, blockCount, null, "TOO_MANY_BLOCKS");
                }

                // The bounds grow to cover every dequeued position.
                minX = Math.min(minX, pos.getX());
                minY = Math.min(minY, pos.getY());
                minZ = Math.min(minZ, pos.getZ());
                maxX = Math.max(maxX, pos.getX());
                maxY = Math.max(maxY, pos.getY());
                maxZ = Math.max(maxZ, pos.getZ());
                blocks.add(pos);

                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (x == 0 && y == 0 && z == 0) {
                                continue;
                            }
                            // Of the 26 surrounding cells, the 8 corners (all three axes changed)
                            // are skipped, leaving 6 face and 12 edge neighbours.
                            int axes = Math.abs(x) + Math.abs(y) + Math.abs(z);
                            if (axes == 3) {
                                continue;
                            }
                            BlockPos candidate = pos.offset(x, y, z).immutable();
                            if (queued.contains(candidate) || blocks.contains(candidate)) {
                                continue;
                            }
                            // The frontier predicate receives a direction only for face
                            // neighbours; edge neighbours get null.
                            Direction direction = axes == 1
                                ? directionFromOffset(new Vec3i(x, y, z))
                                : null;
                            BlockState candidateState = level.getBlockState(candidate);
                            // A neighbour joins only if it is not air, passes the shape check and
                            // passes the supplied frontier predicate, tested in that order.
                            if (candidateState.isAir()
                                || !isEnhancedSlabAssemblyConnected(
                                    level, pos, entry.state(), candidate, candidateState)
                                || !isValidSableFrontierConnection(
                                    frontierPredicate, pos, entry.state(), candidate,
                                    candidateState, direction)) {
                                continue;
                            }
                            queued.add(candidate);
                            frontier.add(new GatherEntry(candidate, candidateState));
                        }
                    }
                }
            }

            // The bounding box is created reflectively from the tracked min and max; SUCCESS
            // carries the visited blocks, the dequeue count and that box.
            Object bounds = newSableBoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
            if (blocks.isEmpty()) {
                return newSableGatherResult(null, blockCount, null, "NO_BLOCKS");
            }
            return newSableGatherResult(blocks, blockCount, bounds, "SUCCESS");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // Any reflective failure, including a predicate that returns a non-boolean, makes the
            // whole gather return null.
            return null;
        }
    }

    public static boolean isEnhancedSlabAssemblyConnected(
        Level level,
        BlockPos sourcePos,
        BlockState sourceState,
        BlockPos targetPos,
        BlockState targetState
    ) {
        // Missing arguments give true, leaving the decision to the other connection checks.
        if (level == null
            || sourcePos == null
            || sourceState == null
            || targetPos == null
            || targetState == null) {
            return true;
        }
        boolean sourceEnhanced = supportsEnhancedSlabShape(sourceState);
        boolean targetEnhanced = supportsEnhancedSlabShape(targetState);
        if (!sourceEnhanced && !targetEnhanced) {
            return true; // Ordinary blocks are left to the other connection predicates.
        }
        // An Enhanced Slab shape next to an ordinary block only connects when one side is
        // Simulated's physics assembler.
        if (sourceEnhanced != targetEnhanced
            && !isSimulatedPhysicsAssembler(sourceState)
            && !isSimulatedPhysicsAssembler(targetState)) {
            return false;
        }
        // When both sides are Enhanced Slab shapes, or one side is the physics assembler, the
        // shared-geometry test decides; no heat-map manager is passed, so every source component
        // counts.
        Vec3i offset = connectionOffset(sourcePos, targetPos);
        if (offset == null) {
            return false;
        }
        return hasSharedOccupiedConnection(
            level, null, sourcePos, sourceState, sourceEnhanced,
            targetPos, targetState, targetEnhanced, offset);
    }

    /**
     * Matches the block class by its fully qualified name, so no compile-time dependency on that
     * block's mod is needed.
     */
    private static boolean isSimulatedPhysicsAssembler(BlockState state) {
        if (state == null) {
            return false;
        }
        return "dev.simulated_team.simulated.content.blocks.physics_assembler.PhysicsAssemblerBlock"
            .equals(state.getBlock().getClass().getName());
    }

    private static boolean isValidSableFrontierConnection(
        Object frontierPredicate,
        BlockPos originPos,
        BlockState originState,
        BlockPos pos,
        BlockState state,
        Direction directionFrom
    ) throws ReflectiveOperationException {
        if (frontierPredicate == null) {
            return true; // No predicate supplied: every connection is accepted.
        }
        // isValidConnection is looked up on each call and made accessible so it can be invoked
        // even when the predicate's class is not public.
        Method method = frontierPredicate.getClass().getMethod(
            "isValidConnection",
            BlockPos.class,
            BlockState.class,
            BlockPos.class,
            BlockState.class,
            Direction.class
        );
        method.setAccessible(true);
        Object value = method.invoke(
            frontierPredicate, originPos, originState, pos, state, directionFrom);
        if (value instanceof Boolean valid) {
            return valid;
        }
        // A non-boolean answer is raised as a reflective failure, which the gather turns into a
        // null result.
        throw new ReflectiveOperationException(
            "Sable FrontierPredicate returned a non-boolean value");
    }

    /**
     * Reflectively constructs Sable's integer bounding box from inclusive min and max coordinates.
     */
    private static Object newSableBoundingBox(
        int minX, int minY, int minZ, int maxX, int maxY, int maxZ
    ) throws ReflectiveOperationException {
        Class<?> boundsClass = Class.forName(
            "dev.ryanhcode.sable.companion.math.BoundingBox3i");
        Constructor<?> constructor = boundsClass.getConstructor(
            int.class, int.class, int.class, int.class, int.class, int.class);
        return constructor.newInstance(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Builds Sable's assembly GatherResult reflectively; stateName must match one of its State
     * enum constants or valueOf throws, and blocks and boundingBox are null for the failure
     * states.
     */
    @SuppressWarnings("unchecked")
    private static Object newSableGatherResult(
        Set<BlockPos> blocks, int checkedBlocks, Object boundingBox, String stateName
    ) throws ReflectiveOperationException {
        Class<?> boundsClass = Class.forName(
            "dev.ryanhcode.sable.companion.math.BoundingBox3i");
        Class<?> stateClass = Class.forName(
            "dev.ryanhcode.sable.api.SubLevelAssemblyHelper$GatherResult$State");
        Class<?> resultClass = Class.forName(
            "dev.ryanhcode.sable.api.SubLevelAssemblyHelper$GatherResult");
        Object state = Enum.valueOf(
            stateClass.asSubclass(Enum.class), stateName);
        Constructor<?> constructor = resultClass.getConstructor(
            Set.class, int.class, boundsClass, stateClass);
        return constructor.newInstance(blocks, checkedBlocks, boundingBox, state);
    }

    /**
     * Frontier entry carrying the block state read when the position was queued, so it is not read
     * again when the entry is expanded.
     */
    private record GatherEntry(BlockPos pos, BlockState state) {
    }

    /**
     * Resolves Sable's helper and its isInPlotGrid and getContaining methods once, with
     * double-checked locking on the volatile initialized flag; the first outcome, success or
     * failure, is kept for the rest of the run.
     */
    private static boolean initialize() {
        if (initialized) {
            return available;
        }

        synchronized (SableCompat.class) {
            if (initialized) {
                return available;
            }

            try {
                Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
                Field helperField = sableClass.getField("HELPER");
                Object helperInstance = helperField.get(null);
                // getContaining takes a Vec3i, so the BlockPos arguments passed later match it
                // directly.
                Method plotGridMethod = helperInstance.getClass()
                    .getMethod("isInPlotGrid", Level.class, int.class, int.class);
                Method containingMethod = helperInstance.getClass()
                    .getMethod("getContaining", Level.class, Vec3i.class);
                helper = helperInstance;
                isInPlotGrid = plotGridMethod;
                getContainingByPos = containingMethod;
                available = true;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                available = false;
            }
            initialized = true;
            return available;
        }
    }

    /**
     * Returns the Level of the sub-level referenced by a heat-map manager, or null when any step
     * is missing or fails.
     */
    private static Level getHeatMapLevel(Object heatMapManager) {
        try {
            Field field = getHeatMapSubLevelField(heatMapManager.getClass());
            if (field == null) {
                return null;
            }
            Object subLevel = field.get(heatMapManager);
            if (subLevel == null) {
                return null;
            }
            Method method = getSubLevelGetLevelMethod(subLevel.getClass());
            Object level = method == null ? null : method.invoke(subLevel);
            return level instanceof Level actualLevel ? actualLevel : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Resolves the private subLevel field once, from the first manager class passed in; unlike the
     * method getters below, a failed lookup is also cached and not retried.
     */
    private static Field getHeatMapSubLevelField(Class<?> owner) {
        if (heatMapSubLevelInitialized) {
            return heatMapSubLevel;
        }
        synchronized (SableCompat.class) {
            if (heatMapSubLevelInitialized) {
                return heatMapSubLevel;
            }
            try {
                Field field = owner.getDeclaredField("subLevel");
                field.setAccessible(true);
                heatMapSubLevel = field;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                heatMapSubLevel = null;
            }
            heatMapSubLevelInitialized = true;
            return heatMapSubLevel;
        }
    }

    /**
     * The method getters below share one pattern: a volatile fast path, then a lookup under the
     * class lock. A method found on the first class seen is returned for every later owner class,
     * and a failed lookup stores null so the next call tries again.
     */
    private static Method getSubLevelGetLevelMethod(Class<?> owner) {
        Method method = subLevelGetLevel;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (subLevelGetLevel != null) {
                return subLevelGetLevel;
            }
            try {
                subLevelGetLevel = owner.getMethod("getLevel");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                subLevelGetLevel = null;
            }
            return subLevelGetLevel;
        }
    }

    private static Method getHeatMapManagerMethod(Class<?> owner) {
        Method method = subLevelGetHeatMapManager;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (subLevelGetHeatMapManager != null) {
                return subLevelGetHeatMapManager;
            }
            try {
                subLevelGetHeatMapManager = owner.getMethod("getHeatMapManager");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                subLevelGetHeatMapManager = null;
            }
            return subLevelGetHeatMapManager;
        }
    }

    private static Method getHeatMapOnSolidRemovedMethod(Class<?> owner) {
        Method method = heatMapOnSolidRemoved;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (heatMapOnSolidRemoved != null) {
                return heatMapOnSolidRemoved;
            }
            try {
                heatMapOnSolidRemoved = owner.getMethod("onSolidRemoved", BlockPos.class);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                heatMapOnSolidRemoved = null;
            }
            return heatMapOnSolidRemoved;
        }
    }

    /**
     * Uses getDeclaredMethod, so rebuildHeatmapFrom(List) must be declared on the manager's own
     * class rather than inherited; it is made accessible for invocation from here.
     */
    private static Method getHeatMapRebuildFromMethod(Class<?> owner) {
        Method method = heatMapRebuildFrom;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (heatMapRebuildFrom != null) {
                return heatMapRebuildFrom;
            }
            try {
                heatMapRebuildFrom = owner.getDeclaredMethod("rebuildHeatmapFrom", List.class);
                heatMapRebuildFrom.setAccessible(true);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                heatMapRebuildFrom = null;
            }
            return heatMapRebuildFrom;
        }
    }

    /**
     * Same declared-method lookup for heatMapRemove(BlockPos), which rebuildHeatMap() calls on the
     * preferred start cell.
     */
    private static Method getHeatMapRemoveCellMethod(Class<?> owner) {
        Method method = heatMapRemoveCell;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (heatMapRemoveCell != null) {
                return heatMapRemoveCell;
            }
            try {
                heatMapRemoveCell = owner.getDeclaredMethod("heatMapRemove", BlockPos.class);
                heatMapRemoveCell.setAccessible(true);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                heatMapRemoveCell = null;
            }
            return heatMapRemoveCell;
        }
    }

    private static Method getSubLevelGetPlotMethod(Class<?> owner) {
        Method method = subLevelGetPlot;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (subLevelGetPlot != null) {
                return subLevelGetPlot;
            }
            try {
                subLevelGetPlot = owner.getMethod("getPlot");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                subLevelGetPlot = null;
            }
            return subLevelGetPlot;
        }
    }

    private static Method getPlotGetBoundingBoxMethod(Class<?> owner) {
        Method method = plotGetBoundingBox;
        if (method != null) {
            return method;
        }
        synchronized (SableCompat.class) {
            if (plotGetBoundingBox != null) {
                return plotGetBoundingBox;
            }
            try {
                plotGetBoundingBox = owner.getMethod("getBoundingBox");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                plotGetBoundingBox = null;
            }
            return plotGetBoundingBox;
        }
    }

    /**
     * Full rebuild over the plot's bounding box with no preferred starting cell.
     */
    private static boolean rebuildHeatMap(Object subLevel, Object heatMap) {
        return rebuildHeatMap(subLevel, heatMap, null);
    }

    /**
     * Rebuilds the heat map from the non-air cells inside the plot's bounding box. The list starts
     * with preferredStart when it is non-air and inside the box, then ordinary cells, then
     * Enhanced Slab cells whose shape has several separate parts. Returns false before changing
     * anything if a required method, the level, plot or bounds is missing, the box is too large,
     * or no non-air cell exists.
     */
    private static boolean rebuildHeatMap(
        Object subLevel, Object heatMap, @Nullable BlockPos preferredStart
    ) {
        try {
            Method levelMethod = getSubLevelGetLevelMethod(subLevel.getClass());
            Method plotMethod = getSubLevelGetPlotMethod(subLevel.getClass());
            Method rebuildMethod = getHeatMapRebuildFromMethod(heatMap.getClass());
            if (levelMethod == null || plotMethod == null || rebuildMethod == null) {
                return false;
            }
            Object levelObject = levelMethod.invoke(subLevel);
            if (!(levelObject instanceof Level level)) {
                return false;
            }
            Object plot = plotMethod.invoke(subLevel);
            if (plot == null) {
                return false;
            }
            Method boundsMethod = getPlotGetBoundingBoxMethod(plot.getClass());
            Object bounds = boundsMethod == null ? null : boundsMethod.invoke(plot);
            if (bounds == null) {
                return false;
            }
            int minX = invokeInt(bounds, "minX");
            int minY = invokeInt(bounds, "minY");
            int minZ = invokeInt(bounds, "minZ");
            int maxX = invokeInt(bounds, "maxX");
            int maxY = invokeInt(bounds, "maxY");
            int maxZ = invokeInt(bounds, "maxZ");
            long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
            if (maxX < minX || maxY < minY || maxZ < minZ || volume <= 0L
                || volume > MAX_HEATMAP_REBUILD_VOLUME) {
                return false;
            }

            List<BlockPos> blocks = new ArrayList<>();
            List<BlockPos> disconnectedEnhancedBlocks = new ArrayList<>();
            BlockPos resolvedPreferredStart = null;
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        BlockPos blockPos = new BlockPos(x, y, z);
                        BlockState state = level.getBlockState(blockPos);
                        if (!state.isAir()) {
                            // The preferred start is held back here and inserted at index 0
                            // afterwards, so it leads the list wherever it falls in the scan.
                            if (preferredStart != null && preferredStart.equals(blockPos)) {
                                resolvedPreferredStart = blockPos;
                            } else if (hasDisconnectedEnhancedShape(level, blockPos, state)) {
                                // Cells whose occupied shape has several separate parts go to
                                // the end of the rebuild order.
                                disconnectedEnhancedBlocks.add(blockPos);
                            } else {
                                blocks.add(blockPos);
                            }
                        }
                    }
                }
            }
            if (resolvedPreferredStart != null) {
                blocks.add(0, resolvedPreferredStart);
            }
            blocks.addAll(disconnectedEnhancedBlocks);
            if (blocks.isEmpty()) {
                return false;
            }
            // With a preferred start, that cell is first removed from the heat map through
            // heatMapRemove; a missing method aborts before anything is cleared.
            if (preferredStart != null) {
                Method removeCell = getHeatMapRemoveCellMethod(heatMap.getClass());
                if (removeCell == null) {
                    return false;
                }
                removeCell.invoke(heatMap, preferredStart);
            }
            // The remembered shape components for this manager are dropped and both split
            // containers cleared before the rebuild; if either container is missing or null the
            // rebuild is not run.
            clearHeatMapComponents(heatMap);
            if (!clearSableHeatMapSplitState(heatMap)) {
                return false;
            }
            // rebuildHeatmapFrom receives the ordered list, and the method reports true once it
            // returns.
            rebuildMethod.invoke(heatMap, blocks);
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Reads an int from a public no-argument accessor; a non-numeric result is reported as
     * NoSuchMethodException so callers handle it with the other reflective failures.
     */
    private static int invokeInt(Object target, String methodName) throws ReflectiveOperationException {
        Object value = target.getClass().getMethod(methodName).invoke(target);
        if (value instanceof Number number) {
            return number.intValue();
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Reduces the position difference to its sign on each axis, so (0,0,0) to (1,0,1) gives
     * (1,0,1) and (0,0,0) to (3,0,0) gives (1,0,0); only offsets that change one or two axes are
     * returned, others give null.
     */
    private static Vec3i connectionOffset(BlockPos sourcePos, BlockPos targetPos) {
        int dx = Integer.compare(targetPos.getX() - sourcePos.getX(), 0);
        int dy = Integer.compare(targetPos.getY() - sourcePos.getY(), 0);
        int dz = Integer.compare(targetPos.getZ() - sourcePos.getZ(), 0);
        int axes = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
        if (axes != 1 && axes != 2) {
            return null;
        }
        return new Vec3i(dx, dy, dz);
    }

    /**
     * Decides whether two neighbouring cells touch through real geometry. A side that is not an
     * Enhanced Slab shape counts as a full cube; source components allowed to pass the connection
     * on come from the heat-map memory, and the target components they touch are recorded for
     * later checks.
     */
    private static boolean hasSharedOccupiedConnection(
        Level level,
        Object heatMapManager,
        BlockPos sourcePos,
        BlockState sourceState,
        boolean sourceEnhanced,
        BlockPos targetPos,
        BlockState targetState,
        boolean targetEnhanced,
        Vec3i offset
    ) {
        ShapeComponents sourceComponents = shapeComponents(sourceEnhanced
            ? occupiedShape(level, sourcePos, sourceState)
            : Shapes.block());
        ShapeComponents targetComponents = shapeComponents(targetEnhanced
            ? occupiedShape(level, targetPos, targetState)
            : Shapes.block());
        // An empty occupied shape on either side cannot touch anything.
        if (sourceComponents.isEmpty() || targetComponents.isEmpty()) {
            return false;
        }

        // Only source components already reached through the heat map pass the connection
        // on; the target components they touch are remembered for later checks.
        int sourceMask = sourceEnhanced
            ? knownComponentMask(heatMapManager, sourcePos, sourceComponents)
            : sourceComponents.allMask();
        // Worked example: a bottom-slab source (0,0,0)-(1,0.5,1) with a full block to its east;
        // the slab reaches its east face, the block its west face, and they overlap across the
        // shared face, so targetMask becomes 1 and the check passes.
        int targetMask = 0;
        for (int i = 0; i < sourceComponents.boxes().size(); i++) {
            if ((sourceMask & componentBit(sourceComponents, i)) == 0) {
                continue;
            }
            AABB sourceBox = sourceComponents.boxes().get(i);
            for (int j = 0; j < targetComponents.boxes().size(); j++) {
                AABB targetBox = targetComponents.boxes().get(j);
                if (touchesConnection(sourceBox, targetBox, offset)) {
                    targetMask |= componentBit(targetComponents, j);
                }
            }
        }
        if (targetMask == 0) {
            return false;
        }
        // Only Enhanced Slab targets are remembered; merging with an existing mask keeps
        // components reached through earlier neighbours.
        if (targetEnhanced) {
            rememberHeatMapComponents(heatMapManager, targetPos, targetMask);
        }
        return true;
    }

    /**
     * Enhanced Slab shapes are states EnhancedSlabCreateCompat supports plus the two quad step
     * block types.
     */
    private static boolean supportsEnhancedSlabShape(BlockState state) {
        return EnhancedSlabCreateCompat.supports(state)
            || state.getBlock() instanceof QuadStepBlock
            || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    /**
     * True for an Enhanced Slab shape whose occupied boxes form more than one separate group.
     */
    private static boolean hasDisconnectedEnhancedShape(
        Level level, BlockPos pos, BlockState state) {
        return supportsEnhancedSlabShape(state)
            && shapeComponents(occupiedShape(level, pos, state)).componentCount() > 1;
    }

    /**
     * Without a manager, or without a remembered entry for pos, every component may pass the
     * connection on; a remembered entry restricts it to those bits.
     */
    private static int knownComponentMask(
        Object heatMapManager, BlockPos pos, ShapeComponents components) {
        if (heatMapManager == null) {
            return components.allMask();
        }
        synchronized (HEATMAP_COMPONENTS) {
            Map<Long, Integer> componentsByPos = HEATMAP_COMPONENTS.get(heatMapManager);
            if (componentsByPos != null) {
                Integer mask = componentsByPos.get(pos.asLong());
                if (mask != null) {
                    return mask;
                }
            }
        }
        return components.allMask();
    }

    private static void rememberHeatMapComponents(Object heatMapManager, BlockPos pos, int mask) {
        if (heatMapManager == null) {
            return;
        }
        synchronized (HEATMAP_COMPONENTS) {
            Map<Long, Integer> componentsByPos = HEATMAP_COMPONENTS
                .computeIfAbsent(heatMapManager, ignored -> new HashMap<>());
            // Masks are OR-merged: a cell first reached in component 0 (mask 1) and later in
            // component 1 (mask 2) ends with mask 3.
            componentsByPos.merge(pos.asLong(), mask, (oldMask, newMask) -> oldMask | newMask);
        }
    }

    /**
     * Drops one cell's memory before notifyEnhancedSlabPartialRemoval() falls back to
     * onSolidRemoved.
     */
    private static void forgetHeatMapComponents(Object heatMapManager, BlockPos pos) {
        synchronized (HEATMAP_COMPONENTS) {
            Map<Long, Integer> componentsByPos = HEATMAP_COMPONENTS.get(heatMapManager);
            if (componentsByPos != null) {
                componentsByPos.remove(pos.asLong());
            }
        }
    }

    /**
     * Drops the whole memory for one manager before a heat-map rebuild.
     */
    private static void clearHeatMapComponents(Object heatMapManager) {
        synchronized (HEATMAP_COMPONENTS) {
            HEATMAP_COMPONENTS.remove(heatMapManager);
        }
    }

    /**
     * Both split containers must be cleared; the second is not attempted once the first fails.
     */
    private static boolean clearSableHeatMapSplitState(Object heatMapManager) {
        return clearReflectiveContainer(heatMapManager, "subLevelSplits")
            && clearReflectiveContainer(heatMapManager, "splitIndexMap");
    }

    /**
     * Clears a declared field's container by calling its public clear(); false when the field is
     * absent on that exact class, holds null, or clear() fails.
     */
    private static boolean clearReflectiveContainer(Object owner, String fieldName) {
        if (owner == null || fieldName == null) {
            return false;
        }
        try {
            Field field = owner.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(owner);
            if (value == null) {
                return false;
            }
            value.getClass().getMethod("clear").invoke(value);
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Component index to mask bit, clamped at 30 so the shift stays within a positive int:
     * component 3 gives 8, while components 30, 31 and beyond all share bit 30.
     */
    private static int componentBit(ShapeComponents components, int boxIndex) {
        return 1 << Math.min(30, components.componentByBox()[boxIndex]);
    }

    /**
     * Groups a shape's boxes into connected components. Each box starts in its own group; any two
     * boxes in different groups that overlap or share a face merge by relabelling every box of the
     * second group, and passes repeat until nothing changes. Labels are then renumbered densely
     * from 0 in box order.
     */
    private static ShapeComponents shapeComponents(VoxelShape shape) {
        List<AABB> boxes = shape.toAabbs();
        if (boxes.isEmpty()) {
            return ShapeComponents.EMPTY;
        }
        int[] components = new int[boxes.size()];
        int componentCount = 0;
        for (int i = 0; i < boxes.size(); i++) {
            components[i] = i;
            componentCount++;
        }
        boolean changed;
        // Example: boxes (0,0,0)-(0.5,0.5,0.5) and (0.5,0.5,0.5)-(1,1,1) meet only at a corner, so
        // they stay apart and the result has 2 components with allMask 3.
        do {
            changed = false;
            for (int first = 0; first < boxes.size(); first++) {
                for (int second = first + 1; second < boxes.size(); second++) {
                    if (components[first] != components[second]
                        && boxesConnected(boxes.get(first), boxes.get(second))) {
                        int from = components[second];
                        int to = components[first];
                        for (int index = 0; index < components.length; index++) {
                            if (components[index] == from) {
                                components[index] = to;
                            }
                        }
                        componentCount--;
                        changed = true;
                    }
                }
            }
        } while (changed);
        // Dense renumbering: labels 0, 0, 2 become 0, 0, 1, and allMask gets one bit per distinct
        // component.
        Map<Integer, Integer> compact = new HashMap<>();
        int next = 0;
        int allMask = 0;
        for (int i = 0; i < components.length; i++) {
            Integer compacted = compact.get(components[i]);
            if (compacted == null) {
                compacted = next++;
                compact.put(components[i], compacted);
            }
            components[i] = compacted;
            allMask |= 1 << Math.min(30, compacted.intValue());
        }
        return new ShapeComponents(boxes, components, next, allMask);
    }

    /**
     * Two boxes connect when their volumes overlap, or when one's max face lies within 1e-5 of the
     * other's min face on some axis and they overlap with positive extent on both other axes;
     * touching only along an edge or at a corner does not connect.
     */
    private static boolean boxesConnected(AABB first, AABB second) {
        double epsilon = 1.0E-5;
        return volumeOverlaps(first, second, epsilon)
            || touchesPlane(first.maxX, second.minX, epsilon)
                && overlaps(first.minY, first.maxY, second.minY, second.maxY, epsilon)
                && overlaps(first.minZ, first.maxZ, second.minZ, second.maxZ, epsilon)
            || touchesPlane(second.maxX, first.minX, epsilon)
                && overlaps(first.minY, first.maxY, second.minY, second.maxY, epsilon)
                && overlaps(first.minZ, first.maxZ, second.minZ, second.maxZ, epsilon)
            || touchesPlane(first.maxY, second.minY, epsilon)
                && overlaps(first.minX, first.maxX, second.minX, second.maxX, epsilon)
                && overlaps(first.minZ, first.maxZ, second.minZ, second.maxZ, epsilon)
            || touchesPlane(second.maxY, first.minY, epsilon)
                && overlaps(first.minX, first.maxX, second.minX, second.maxX, epsilon)
                && overlaps(first.minZ, first.maxZ, second.minZ, second.maxZ, epsilon)
            || touchesPlane(first.maxZ, second.minZ, epsilon)
                && overlaps(first.minX, first.maxX, second.minX, second.maxX, epsilon)
                && overlaps(first.minY, first.maxY, second.minY, second.maxY, epsilon)
            || touchesPlane(second.maxZ, first.minZ, epsilon)
                && overlaps(first.minX, first.maxX, second.minX, second.maxX, epsilon)
                && overlaps(first.minY, first.maxY, second.minY, second.maxY, epsilon);
    }

    private static boolean volumeOverlaps(AABB first, AABB second, double epsilon) {
        return overlaps(first.minX, first.maxX, second.minX, second.maxX, epsilon)
            && overlaps(first.minY, first.maxY, second.minY, second.maxY, epsilon)
            && overlaps(first.minZ, first.maxZ, second.minZ, second.maxZ, epsilon);
    }

    /**
     * Equality within epsilon, used for coincident faces.
     */
    private static boolean touchesPlane(double first, double second, double epsilon) {
        return Math.abs(first - second) <= epsilon;
    }

    /**
     * Boxes of a shape with a component label per box, the number of components, and a mask with
     * one bit per component, clamped as in componentBit().
     */
    private record ShapeComponents(
        List<AABB> boxes,
        int[] componentByBox,
        int componentCount,
        int allMask
    ) {
        /**
         * Shared result for shapes with no boxes; isEmpty() reports it and connection checks
         * reject it.
         */
        private static final ShapeComponents EMPTY = new ShapeComponents(List.of(), new int[0], 0, 0);

        private boolean isEmpty() {
            return boxes.isEmpty();
        }
    }

    /**
     * Chooses the geometry used for connectivity: the union of filled quad slots, else the
     * collision shape with an empty context, else the block support shape.
     */
    private static VoxelShape occupiedShape(Level level, BlockPos pos, BlockState state) {
        VoxelShape shape = quadOccupiedShape(level, pos, state);
        if (shape.isEmpty()) {
            shape = state.getCollisionShape(level, pos, CollisionContext.empty());
        }
        if (shape.isEmpty()) {
            shape = state.getBlockSupportShape(level, pos);
        }
        return shape;
    }

    /**
     * Builds the union of the shapes of the filled slots, looking at no more than the first four;
     * a quad step needs its AXIS property, and other block types produce an empty shape.
     */
    private static VoxelShape quadOccupiedShape(Level level, BlockPos pos, BlockState state) {
        BlockState[] slots = quadSlots(level, pos);
        if (slots == null) {
            return Shapes.empty();
        }
        VoxelShape shape = Shapes.empty();
        if (state.getBlock() instanceof QuadStepBlock && state.hasProperty(QuadStepBlock.AXIS)) {
            Direction.Axis axis = state.getValue(QuadStepBlock.AXIS);
            for (int i = 0; i < Math.min(4, slots.length); i++) {
                if (slots[i] != null) {
                    shape = Shapes.or(shape, QuadStepBlock.shapeForIndex(axis, i));
                }
            }
            return shape;
        }
        if (state.getBlock() instanceof QuadVerticalStepBlock) {
            for (int i = 0; i < Math.min(4, slots.length); i++) {
                if (slots[i] != null) {
                    shape = Shapes.or(shape, QuadVerticalStepBlock.shapeForIndex(i));
                }
            }
        }
        return shape;
    }

    /**
     * Slots come from the plot block entity first, then the level's block entity, then Enhanced
     * Slab saved data for the packed position; the last may be null.
     */
    private static BlockState[] quadSlots(Level level, BlockPos pos) {
        BlockEntity blockEntity = plotBlockEntity(level, pos);
        if (blockEntity == null) {
            blockEntity = level.getBlockEntity(pos);
        }
        if (blockEntity instanceof QuadStepBlockEntity quadStep) {
            return quadStep.getAllSlabs();
        }
        if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
            return quadVerticalStep.getAllSlabs();
        }
        return EnhancedSlabMaterialSavedData.get(level, pos.asLong());
    }

    /**
     * Tests whether a box reaches one face of the unit block within 1e-5, in block-local
     * coordinates from 0 to 1.
     */
    private static boolean touchesFace(AABB box, Direction direction) {
        double epsilon = 1.0E-5;
        return switch (direction) {
            case DOWN -> box.minY <= epsilon;
            case UP -> box.maxY >= 1.0 - epsilon;
            case NORTH -> box.minZ <= epsilon;
            case SOUTH -> box.maxZ >= 1.0 - epsilon;
            case WEST -> box.minX <= epsilon;
            case EAST -> box.maxX >= 1.0 - epsilon;
        };
    }

    /**
     * Face neighbours need the source box on the shared face, the target box on the opposite face
     * and positive overlap across that face; edge neighbours go through touchesEdge(), and
     * anything else is rejected.
     */
    private static boolean touchesConnection(AABB sourceBox, AABB targetBox, Vec3i offset) {
        int axes = Math.abs(offset.getX()) + Math.abs(offset.getY()) + Math.abs(offset.getZ());
        if (axes == 1) {
            Direction direction = directionFromOffset(offset);
            return direction != null
                && touchesFace(sourceBox, direction)
                && touchesFace(targetBox, direction.getOpposite())
                && overlapsOnSharedFace(sourceBox, targetBox, direction);
        }
        if (axes == 2) {
            return touchesEdge(sourceBox, targetBox, offset);
        }
        return false;
    }

    /**
     * For each changed axis the source box must reach the face toward the target and the target
     * box the opposite face; the boxes must then overlap along the unchanged axis. With offset
     * (1,1,0) a bottom-slab source fails, since its top at 0.5 does not reach the up face.
     */
    private static boolean touchesEdge(AABB sourceBox, AABB targetBox, Vec3i offset) {
        Direction xDirection = axisDirection(Direction.Axis.X, offset.getX());
        Direction yDirection = axisDirection(Direction.Axis.Y, offset.getY());
        Direction zDirection = axisDirection(Direction.Axis.Z, offset.getZ());
        if (xDirection != null && (!touchesFace(sourceBox, xDirection)
            || !touchesFace(targetBox, xDirection.getOpposite()))) {
            return false;
        }
        if (yDirection != null && (!touchesFace(sourceBox, yDirection)
            || !touchesFace(targetBox, yDirection.getOpposite()))) {
            return false;
        }
        if (zDirection != null && (!touchesFace(sourceBox, zDirection)
            || !touchesFace(targetBox, zDirection.getOpposite()))) {
            return false;
        }
        double epsilon = 1.0E-5;
        if (offset.getX() == 0) {
            return overlaps(sourceBox.minX, sourceBox.maxX,
                targetBox.minX, targetBox.maxX, epsilon);
        }
        if (offset.getY() == 0) {
            return overlaps(sourceBox.minY, sourceBox.maxY,
                targetBox.minY, targetBox.maxY, epsilon);
        }
        return overlaps(sourceBox.minZ, sourceBox.maxZ,
            targetBox.minZ, targetBox.maxZ, epsilon);
    }

    /**
     * Checks X, then Y, then Z, so it gives a meaningful single direction only for one-axis
     * offsets; a zero offset yields null.
     */
    private static Direction directionFromOffset(Vec3i offset) {
        if (offset.getX() > 0) return Direction.EAST;
        if (offset.getX() < 0) return Direction.WEST;
        if (offset.getY() > 0) return Direction.UP;
        if (offset.getY() < 0) return Direction.DOWN;
        if (offset.getZ() > 0) return Direction.SOUTH;
        if (offset.getZ() < 0) return Direction.NORTH;
        return null;
    }

    /**
     * Direction along one axis for the sign of value; zero gives null so that axis is not checked.
     */
    private static Direction axisDirection(Direction.Axis axis, int value) {
        if (value > 0) {
            return switch (axis) {
                case X -> Direction.EAST;
                case Y -> Direction.UP;
                case Z -> Direction.SOUTH;
            };
        }
        if (value < 0) {
            return switch (axis) {
                case X -> Direction.WEST;
                case Y -> Direction.DOWN;
                case Z -> Direction.NORTH;
            };
        }
        return null;
    }

    /**
     * Positive overlap on the two axes perpendicular to direction.
     */
    private static boolean overlapsOnSharedFace(AABB sourceBox, AABB targetBox, Direction direction) {
        double epsilon = 1.0E-5;
        return switch (direction.getAxis()) {
            case X -> overlaps(sourceBox.minY, sourceBox.maxY, targetBox.minY, targetBox.maxY, epsilon)
                && overlaps(sourceBox.minZ, sourceBox.maxZ, targetBox.minZ, targetBox.maxZ, epsilon);
            case Y -> overlaps(sourceBox.minX, sourceBox.maxX, targetBox.minX, targetBox.maxX, epsilon)
                && overlaps(sourceBox.minZ, sourceBox.maxZ, targetBox.minZ, targetBox.maxZ, epsilon);
            case Z -> overlaps(sourceBox.minX, sourceBox.maxX, targetBox.minX, targetBox.maxX, epsilon)
                && overlaps(sourceBox.minY, sourceBox.maxY, targetBox.minY, targetBox.maxY, epsilon);
        };
    }

    /**
     * The intersection must be longer than epsilon: [0, 0.5] and [0.5, 1] give max 0.5 and min
     * 0.5, and 0.5 < 0.49999 fails, so intervals that only meet do not overlap.
     */
    private static boolean overlaps(
        double firstMin,
        double firstMax,
        double secondMin,
        double secondMax,
        double epsilon
    ) {
        return Math.max(firstMin, secondMin) < Math.min(firstMax, secondMax) - epsilon;
    }

    /**
     * Resolves LevelChunk.setUnsaved(boolean) once under the class lock; a missing method is
     * cached as null and markChunkUnsaved() then does nothing.
     */
    private static Method getSetUnsavedMethod() {
        if (setUnsavedInitialized) {
            return setUnsaved;
        }

        synchronized (SableCompat.class) {
            if (setUnsavedInitialized) {
                return setUnsaved;
            }
            try {
                Method method = LevelChunk.class.getMethod("setUnsaved", boolean.class);
                setUnsaved = method;
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                setUnsaved = null;
            }
            setUnsavedInitialized = true;
            return setUnsaved;
        }
    }
}
