/*
 * Extends vanilla doors in three ways: a hand click on a door also toggles a matching neighbor
 * that forms a double door, a redstone-driven change on one door is copied to its partner, and a
 * door standing on one of this mod's partial blocks survives only when its footprint overlaps that
 * block. The click path and the redstone path find the partner the same way, by looking sideways
 * from the lower half for a door of matching type with the same facing and the opposite hinge. The
 * click path writes both halves directly on the client for instant feedback and uses the door's
 * own setOpen on the server. The redstone path runs only on the server, under a per-thread guard.
 * Each behaviour is gated by feature flags read on every call.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.config.DoubleDoorFeatureFlags;
import org.telsalin.bitsandbalance.common.config.EnhancedSlabFeatureFlags;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DoorBlock.class)
public abstract class DoorBlockMixin {
    // Prevent re-entrant mirroring loops (server-side only).
    private static final ThreadLocal<Boolean> bitsandbalance$ironMirrorGuard = ThreadLocal.withInitial(() -> false);

    /**
     * Runs before vanilla's hand interaction. Setting a return value cancels vanilla, while any
     * early return leaves the vanilla single-door toggle to run unchanged.
     */
    @Inject(method = "useWithoutItem", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$doubleDoorImmediate(BlockState stateAtCall, Level level, BlockPos pos, Player player,
                                                    BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        if (!DoubleDoorFeatureFlags.doubleDoorOpeningEnabled()) {
            return;
        }

        // Optional guard: shift-click opens only the clicked door.
        if (DoubleDoorFeatureFlags.doubleDoorCrouchSingleEnabled() && player != null && player.isShiftKeyDown()) {
            return;
        }

        // The state is re-read from the level rather than taken from the parameter. Any Throwable
        // is swallowed before a return value is set, so a failure falls back to vanilla handling.
        try {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof DoorBlock)) {
                return;
            }

            // Iron doors and the copper door blocks returned by the four weathering accessors are
            // left to vanilla here, so clicking them never drives a partner.
            if (state.getBlock() == Blocks.IRON_DOOR
                    || state.getBlock() == Blocks.COPPER_DOOR.weathering().unaffected()
                    || state.getBlock() == Blocks.COPPER_DOOR.weathering().exposed()
                    || state.getBlock() == Blocks.COPPER_DOOR.weathering().weathered()
                    || state.getBlock() == Blocks.COPPER_DOOR.weathering().oxidized()) {
                return;
            }

            // Work from the lower half if player clicked the top.
            if (state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                pos = pos.below();
                state = level.getBlockState(pos);
                if (!(state.getBlock() instanceof DoorBlock)) {
                    return;
                }
            }

            // The new state is the inverse of the lower half's current state, and the partner is
            // driven to this same value rather than being inverted itself.
            boolean currentOpen = state.getValue(DoorBlock.OPEN);
            boolean targetOpen = !currentOpen;

            Direction facing = state.getValue(DoorBlock.FACING);
            DoorHingeSide hinge = state.getValue(DoorBlock.HINGE);

            BlockPos pairedDoorPos = null;
            BlockState pairedDoorState = null;

            // Prefer side neighbors; this is the common "double door" layout.
            Direction[] candidates = { facing.getClockWise(), facing.getCounterClockWise() };
            // Clockwise and counter-clockwise of the facing give the two blocks beside the door in
            // its own plane. The first side that passes every check wins, so once a match is found
            // the other side is never examined.
            for (Direction side : candidates) {
                BlockPos neighborPosLower = pos.relative(side);
                BlockState neighborLower = level.getBlockState(neighborPosLower);

                if (!(neighborLower.getBlock() instanceof DoorBlock)) {
                    continue;
                }
                if (!bitsandbalance$matchesDoorType(state, neighborLower)) {
                    continue;
                }

                // Normalize neighbor to its lower half.
                if (neighborLower.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                    // A neighbor sampled as an upper half has its lower half one block below, so
                    // pairing always compares lower halves.
                    neighborPosLower = neighborPosLower.below();
                    neighborLower = level.getBlockState(neighborPosLower);
                    if (!(neighborLower.getBlock() instanceof DoorBlock)) {
                        continue;
                    }
                }

                // For a real double door: same facing, opposite hinge.
                if (neighborLower.getValue(DoorBlock.FACING) != facing) {
                    continue;
                }
                if (neighborLower.getValue(DoorBlock.HINGE) == hinge) {
                    continue;
                }

                pairedDoorPos = neighborPosLower;
                pairedDoorState = neighborLower;
                break;
            }

            // On the client both halves are written and the sound is played directly, so the swing
            // shows before the server reply arrives. SUCCESS cancels vanilla, so it does not
            // toggle the clicked door a second time.
            if (level.isClientSide()) {
                // Predict open-state on the client too, so the door visually/audibly opens
                // immediately.
                bitsandbalance$setDoorOpenState(level, pos, state, targetOpen);
                bitsandbalance$playDoorSound(level, pos, state, targetOpen, player);

                // The partner is touched only if its open state differs from the target. A
                // mismatched pair (clicked door closed, partner already open) therefore ends with
                // both open instead of swapping.
                if (pairedDoorPos != null && pairedDoorState != null
                        && pairedDoorState.getValue(DoorBlock.OPEN) != targetOpen) {
                    bitsandbalance$setDoorOpenState(level, pairedDoorPos, pairedDoorState, targetOpen);
                    bitsandbalance$playDoorSound(level, pairedDoorPos, pairedDoorState, targetOpen, player);
                }

                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }

            // Server authoritative toggle (plays sound too).
            DoorBlock self = (DoorBlock) (Object) this;
            // On the server both doors change through the door's own setOpen rather than the
            // direct block writes used for client prediction.
            self.setOpen(player, level, state, pos, targetOpen);

            if (pairedDoorPos != null && pairedDoorState != null
                    && pairedDoorState.getValue(DoorBlock.OPEN) != targetOpen) {
                ((DoorBlock) pairedDoorState.getBlock()).setOpen(player, level, pairedDoorState, pairedDoorPos, targetOpen);
            }

            cir.setReturnValue(InteractionResult.SUCCESS);
        } catch (Throwable ignored) {
            // Never allow a gameplay tweak to crash the game.
        }
    }

    /**
     * Runs after vanilla's neighbor update. The state parameter holds the door as it was before
     * that update, which lets the POWERED comparison below detect a fresh redstone change.
     */
    @Inject(method = "neighborChanged", at = @At("TAIL"))
    private void bitsandbalance$ironDoubleRedstone(BlockState state, Level level, BlockPos pos, Block block,
                                                   Orientation orientation, boolean isMoving, CallbackInfo ci) {
        if (!DoubleDoorFeatureFlags.doubleDoorOpeningEnabled()
                || !DoubleDoorFeatureFlags.doubleDoorsWithRedstoneEnabled()) {
            return;
        }

        // Only mirror state server-side; clients will stay in sync via server update.
        if (level.isClientSide()) {
            return;
        }

        // The guard is true only while the partner's setOpen below is running, so neighbor updates
        // caused by that change cannot start another mirror on this thread and bounce between the
        // two doors.
        if (bitsandbalance$ironMirrorGuard.get()) {
            return;
        }

        try {
            BlockState current = level.getBlockState(pos);
            if (!(current.getBlock() instanceof DoorBlock)) {
                return;
            }

            // Only mirror when vanilla just applied a redstone change to this door.
            if (current.getValue(DoorBlock.POWERED) == state.getValue(DoorBlock.POWERED)) {
                return;
            }

            // Work from the lower half.
            if (current.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                pos = pos.below();
                current = level.getBlockState(pos);
                if (!(current.getBlock() instanceof DoorBlock)) {
                    return;
                }
            }

            Block selfBlock = current.getBlock();
            // One flag admits both iron and copper doors; with it off, those doors keep vanilla
            // single-door redstone behaviour.
            if (selfBlock == Blocks.IRON_DOOR && !DoubleDoorFeatureFlags.doubleDoorRedstoneIncludesIron()) {
                return;
            }
            if ((selfBlock == Blocks.COPPER_DOOR.weathering().unaffected()
                    || selfBlock == Blocks.COPPER_DOOR.weathering().exposed()
                    || selfBlock == Blocks.COPPER_DOOR.weathering().weathered()
                    || selfBlock == Blocks.COPPER_DOOR.weathering().oxidized())
                    && !DoubleDoorFeatureFlags.doubleDoorRedstoneIncludesIron()) {
                return;
            }

            // The door's open state after vanilla's update is the value copied to the partner.
            boolean open = current.getValue(DoorBlock.OPEN);
            Direction facing = current.getValue(DoorBlock.FACING);
            DoorHingeSide hinge = current.getValue(DoorBlock.HINGE);

            // Find a matching mirrored door (same door "set" on either side).
            Direction[] candidates = { facing.getClockWise(), facing.getCounterClockWise() };
            for (Direction side : candidates) {
                BlockPos neighborPosLower = pos.relative(side);
                BlockState neighborLower = level.getBlockState(neighborPosLower);
                if (!(neighborLower.getBlock() instanceof DoorBlock)) {
                    continue;
                }
                if (!bitsandbalance$matchesDoorType(current, neighborLower)) {
                    continue;
                }

                if (neighborLower.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
                    neighborPosLower = neighborPosLower.below();
                    neighborLower = level.getBlockState(neighborPosLower);
                    if (!(neighborLower.getBlock() instanceof DoorBlock)) {
                        continue;
                    }
                }

                if (neighborLower.getValue(DoorBlock.FACING) != facing) {
                    continue;
                }
                if (neighborLower.getValue(DoorBlock.HINGE) == hinge) {
                    continue;
                }

                // Mirror this door's open state onto the paired door.
                if (neighborLower.getValue(DoorBlock.OPEN) == open) {
                    // A partner that already matches ends the search without checking the other
                    // side.
                    return;
                }

                // The guard is cleared in finally, so an exception cannot leave mirroring disabled
                // on this thread. No player is passed because the change comes from redstone.
                bitsandbalance$ironMirrorGuard.set(true);
                try {
                    ((DoorBlock) neighborLower.getBlock()).setOpen(null, level, neighborLower, neighborPosLower, open);
                } finally {
                    bitsandbalance$ironMirrorGuard.set(false);
                }
                return;
            }
        } catch (Throwable ignored) {
            // Never allow a gameplay tweak to crash the game.
        }
    }

    /**
     * With the same-block-only flag, the candidate must be the identical block. Otherwise two
     * distinct door blocks that share a Java class, such as two plain DoorBlock instances, also
     * match.
     */
    private static boolean bitsandbalance$matchesDoorType(BlockState originState, BlockState candidateState) {
        if (!(candidateState.getBlock() instanceof DoorBlock)) {
            return false;
        }
        if (DoubleDoorFeatureFlags.doubleDoorSameBlockOnly()) {
            return candidateState.getBlock() == originState.getBlock();
        }
        return candidateState.getBlock().getClass() == originState.getBlock().getClass();
    }

    /**
     * Writes OPEN on the lower half, then on the block above only if that block is the upper half
     * of a door, so a missing or foreign top block is left alone.
     */
    private static void bitsandbalance$setDoorOpenState(Level level, BlockPos lowerPos, BlockState lowerState, boolean open) {
        level.setBlock(lowerPos, lowerState.setValue(DoorBlock.OPEN, open), 10);

        BlockPos upperPos = lowerPos.above();
        BlockState upperState = level.getBlockState(upperPos);
        if (!(upperState.getBlock() instanceof DoorBlock)) {
            return;
        }
        if (upperState.getValue(DoorBlock.HALF) != DoubleBlockHalf.UPPER) {
            return;
        }

        level.setBlock(upperPos, upperState.setValue(DoorBlock.OPEN, open), 10);
    }

    /**
     * Picks the open or close sound from the door's BlockSetType. The pitch is 0.9 plus up to 0.1
     * random, so it falls between 0.9 and 1.0.
     */
    private static void bitsandbalance$playDoorSound(Level level, BlockPos pos, BlockState state, boolean open, Player player) {
        if (!(state.getBlock() instanceof DoorBlock doorBlock)) {
            return;
        }
        BlockSetType type = doorBlock.type();
        level.playSound(player, pos, open ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F,
                level.getRandom().nextFloat() * 0.1F + 0.9F);
    }

    /**
     * Runs on vanilla's result and ANDs it with the footprint test, so it can only turn true into
     * false. Only lower halves standing on a qualifying support are checked.
     */
    @Inject(method = "canSurvive", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$requireDirectEnhancedSlabSupport(BlockState state, LevelReader level, BlockPos pos,
                                                                 CallbackInfoReturnable<Boolean> cir) {
        if (!EnhancedSlabFeatureFlags.enabled()
                || state.getValue(DoorBlock.HALF) != DoubleBlockHalf.LOWER) {
            return;
        }

        BlockPos supportPos = pos.below();
        BlockState supportState = level.getBlockState(supportPos);
        if (!bitsandbalance$requiresDirectDoorSupport(supportState)) {
            return;
        }

        cir.setReturnValue(cir.getReturnValue()
                && bitsandbalance$doorHasDirectEnhancedSlabSupport(state, level, pos, supportState, supportPos));
    }

    /**
     * A vertical slab needs the footprint test only when its DOUBLE property is false. The four
     * listed step kinds always need it, and any other block is left to vanilla's result.
     */
    private static boolean bitsandbalance$requiresDirectDoorSupport(BlockState supportState) {
        if (supportState.getBlock() instanceof VerticalSlabBlock) {
            return !supportState.getValue(VerticalSlabBlock.DOUBLE);
        }

        return supportState.getBlock() instanceof StepBlock
                || supportState.getBlock() instanceof QuadStepBlock
                || supportState.getBlock() instanceof VerticalStepBlock
                || supportState.getBlock() instanceof QuadVerticalStepBlock;
    }

    private static boolean bitsandbalance$doorHasDirectEnhancedSlabSupport(BlockState state, LevelReader level,
                                                                           BlockPos pos, BlockState supportState,
                                                                           BlockPos supportPos) {
        // The closed shape is used even for an open door, so toggling the door cannot by itself
        // change whether it passes the support test.
        BlockState closedState = state.getValue(DoorBlock.OPEN)
                ? state.setValue(DoorBlock.OPEN, false)
                : state;

        // The door's outline shape is compared with the support's collision shape, so only the
        // support's collidable parts count.
        return bitsandbalance$hasHorizontalOverlap(
                closedState.getShape(level, pos),
                supportState.getCollisionShape(level, supportPos));
    }

    /**
     * Compares every box pair in X and Z only, ignoring height, and each overlap must exceed
     * 1.0E-6, so boxes that merely touch fail. For example, a door box ending at x = 0.5 and a
     * support box starting at x = 0.5 give 0.5 > 0.500001, which is false.
     */
    private static boolean bitsandbalance$hasHorizontalOverlap(VoxelShape first, VoxelShape second) {
        for (AABB firstBox : first.toAabbs()) {
            for (AABB secondBox : second.toAabbs()) {
                if (firstBox.maxX > secondBox.minX + 1.0E-6
                        && secondBox.maxX > firstBox.minX + 1.0E-6
                        && firstBox.maxZ > secondBox.minZ + 1.0E-6
                        && secondBox.maxZ > firstBox.minZ + 1.0E-6) {
                    return true;
                }
            }
        }
        return false;
    }
}
