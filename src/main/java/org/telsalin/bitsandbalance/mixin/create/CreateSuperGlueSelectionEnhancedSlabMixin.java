/*
 * Lets Create's super glue selection span enhanced slabs. A wrapped isMovementNecessary call makes
 * Create's own searchGlueGroup treat supported slabs as movable. If Create's result still misses
 * the target, a RETURN hook runs a breadth-first flood fill from start and substitutes that set
 * when it reaches target and includes at least one enhanced slab. The flood fill calls Create's
 * checks reflectively through invokeCreateBoolean, which turns any lookup or invocation failure
 * into false, so an unavailable check blocks that edge instead of throwing.
 */
package org.telsalin.bitsandbalance.mixin.create;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.glue.SuperGlueSelectionHelper", remap = false)
public abstract class CreateSuperGlueSelectionEnhancedSlabMixin {
    /**
     * Intercepts each isMovementNecessary call inside searchGlueGroup. Supported slab states
     * answer true without consulting Create at all.
     */
    @WrapOperation(method = "searchGlueGroup",
            at = @At(value = "INVOKE",
                    target = "Lcom/simibubi/create/api/contraption/BlockMovementChecks;isMovementNecessary(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)Z"),
            remap = false,
            require = 0)
    private static boolean bitsandbalance$treatEnhancedSlabsAsGlueBlocks(BlockState state, Level level, BlockPos pos,
                                                                        Operation<Boolean> original) {
        if (EnhancedSlabCreateCompat.supportsMovement(state)) {
            return true;
        }
        return original.call(state, level, pos);
    }

    /**
     * Runs after Create's search, at every return point, and may swap in a replacement set.
     */
    @Inject(method = "searchGlueGroup", at = @At("RETURN"), cancellable = true, remap = false)
    private static void bitsandbalance$searchEnhancedSlabGlueGroup(Level level, BlockPos start, BlockPos target,
                                                                   boolean stickToSurfaces,
                                                                   CallbackInfoReturnable<Set<BlockPos>> cir) {
        Set<BlockPos> original = cir.getReturnValue();
        // Create's result wins whenever it already reaches target, so this search only fills gaps.
        if (original != null && original.contains(target)) {
            return;
        }

        Set<BlockPos> enhancedGroup = bitsandbalance$findEnhancedSlabGlueGroup(level, start, target, stickToSurfaces);
        // A replacement that fails to reach target is discarded, leaving Create's original return
        // value in place.
        if (enhancedGroup != null && enhancedGroup.contains(target)) {
            cir.setReturnValue(enhancedGroup);
        }
    }

    @Unique
    private static @Nullable Set<BlockPos> bitsandbalance$findEnhancedSlabGlueGroup(Level level, BlockPos start, BlockPos target,
                                                                                   boolean stickToSurfaces) {
        // Null inputs yield null, which the caller treats as "no replacement".
        if (level == null || start == null || target == null) {
            return null;
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> frontier = new ArrayDeque<>();
        // The box spans the lower corners of both blocks and grows by one on the max side, so it
        // covers both blocks whole. Example: start (2,0,0) and target (0,0,0) give
        // (0,0,0)-(3,1,1), which contains the centres at x = 0.5, 1.5 and 2.5.
        AABB selected = new AABB(Vec3.atLowerCornerOf(start), Vec3.atLowerCornerOf(target))
                .expandTowards(1.0D, 1.0D, 1.0D);
        boolean foundEnhancedSlab = false;

        // Start is accepted unconditionally, even if it fails the glue-block test applied to
        // neighbours.
        visited.add(start);
        frontier.add(start);
        while (!frontier.isEmpty()) {
            BlockPos current = frontier.remove();
            BlockState currentState = level.getBlockState(current);
            // Checked on dequeue so that the start block itself can satisfy the enhanced-slab
            // requirement.
            if (EnhancedSlabCreateCompat.supportsMovement(currentState)) {
                foundEnhancedSlab = true;
            }

            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (visited.contains(next)) {
                    continue;
                }

                BlockState nextState = level.getBlockState(next);
                boolean nextIsEnhancedSlab = EnhancedSlabCreateCompat.supportsMovement(nextState);
                // With stickToSurfaces set, a neighbour outside the box is still reachable through
                // existing glue on current's face or a sticky side on either touching face. The
                // checks short-circuit in that order.
                boolean connectedBySurface = stickToSurfaces
                        && (bitsandbalance$isGlued(level, current, direction)
                        || bitsandbalance$isSideSticky(level, current, direction)
                        || bitsandbalance$isSideSticky(level, next, direction.getOpposite()));
                if (!selected.contains(Vec3.atCenterOf(next)) && !connectedBySurface) {
                    continue;
                }

                // The neighbour must be a supported slab or a block Create says needs movement.
                if (!bitsandbalance$isGlueSearchBlock(level, next, nextState)) {
                    continue;
                }
                // Both touching faces must accept glue. Supported slabs accept every face without
                // asking Create.
                if (!bitsandbalance$isGlueFaceValid(level, current, currentState, direction)
                        || !bitsandbalance$isGlueFaceValid(level, next, nextState, direction.getOpposite())) {
                    continue;
                }

                // A position is marked visited only once it is accepted, so a neighbour rejected
                // from one side can still be reached from another. Each position enters the queue
                // at most once.
                visited.add(next);
                frontier.add(next);
                if (nextIsEnhancedSlab) {
                    foundEnhancedSlab = true;
                }
            }
        }

        // Example: when start equals target and no neighbour qualifies, visited has size 1, so the
        // result is null.
        return foundEnhancedSlab && visited.contains(target) && visited.size() >= 2 ? visited : null;
    }

    @Unique
    private static boolean bitsandbalance$isGlueSearchBlock(Level level, BlockPos pos, BlockState state) {
        return EnhancedSlabCreateCompat.supportsMovement(state)
                || bitsandbalance$isMovementNecessary(state, level, pos);
    }

    @Unique
    private static boolean bitsandbalance$isGlueFaceValid(Level level, BlockPos pos, BlockState state, Direction direction) {
        return EnhancedSlabCreateCompat.supportsMovement(state)
                || bitsandbalance$isValidFace(level, pos, direction);
    }

    @Unique
    private static boolean bitsandbalance$isMovementNecessary(BlockState state, Level level, BlockPos pos) {
        // Reflective call. A failed lookup or call makes the block count as not needing movement.
        return bitsandbalance$invokeCreateBoolean("com.simibubi.create.api.contraption.BlockMovementChecks",
                "isMovementNecessary", new Class<?>[]{BlockState.class, Level.class, BlockPos.class},
                state, level, pos);
    }

    @Unique
    private static boolean bitsandbalance$isValidFace(Level level, BlockPos pos, Direction direction) {
        return bitsandbalance$invokeCreateBoolean("com.simibubi.create.content.contraptions.glue.SuperGlueEntity",
                "isValidFace", new Class<?>[]{Level.class, BlockPos.class, Direction.class},
                level, pos, direction);
    }

    @Unique
    private static boolean bitsandbalance$isSideSticky(Level level, BlockPos pos, Direction direction) {
        return bitsandbalance$invokeCreateBoolean("com.simibubi.create.content.contraptions.glue.SuperGlueEntity",
                "isSideSticky", new Class<?>[]{Level.class, BlockPos.class, Direction.class},
                level, pos, direction);
    }

    @Unique
    private static boolean bitsandbalance$isGlued(LevelAccessor level, BlockPos pos, Direction direction) {
        // Passes null as the fourth, Set-typed argument.
        return bitsandbalance$invokeCreateBoolean("com.simibubi.create.content.contraptions.glue.SuperGlueEntity",
                "isGlued", new Class<?>[]{LevelAccessor.class, BlockPos.class, Direction.class, Set.class},
                level, pos, direction, null);
    }

    @Unique
    private static boolean bitsandbalance$invokeCreateBoolean(String className, String methodName,
                                                              Class<?>[] parameterTypes,
                                                              Object... args) {
        try {
            // The class is looked up through the thread's context class loader without being
            // initialized.
            Class<?> type = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            Method method = type.getMethod(methodName, parameterTypes);
            // Boolean.TRUE.equals maps a null or non-Boolean result to false.
            return Boolean.TRUE.equals(method.invoke(null, args));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // A missing class or method, an access failure, or an exception thrown inside the
            // target (wrapped as InvocationTargetException) all produce false.
            return false;
        }
    }
}
