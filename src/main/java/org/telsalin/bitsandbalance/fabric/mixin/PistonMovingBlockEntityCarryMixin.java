/*
 * The five unique fields hold what PistonBaseBlockMoveCaptureMixin sets through the three access
 * interfaces while the block is in motion. When vanilla places the final block, in tick or in
 * finalTick, a hook right after that setBlock call runs land. land stores the carried slab
 * materials under the landing position and loads the carried block entity tag into the block
 * entity now there. On the server, mixed-slab halves missing from the fields are taken from
 * MixedSlabPistonMoveCache; on the client, that position's render-cache entries are removed
 * instead.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPistonData;
import org.telsalin.bitsandbalance.common.mechanics.MixedSlabPistonMoveCache;
import org.telsalin.bitsandbalance.common.mechanics.MixedSlabPistonRenderCache;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityRenderCache;
import org.telsalin.bitsandbalance.common.mixin.EnhancedSlabMovingPistonAccess;
import org.telsalin.bitsandbalance.common.mixin.MixedSlabMovingPistonAccess;
import org.telsalin.bitsandbalance.common.mixin.PistonBlockEntityMovingAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The moving piston's block entity carries what its block keeps beside it (set by
 * PistonBaseBlockMoveCaptureMixin) and puts it back where the block lands: the part materials into
 * the material store, the block entity's data into the block entity the landed block makes.
 */
@Mixin(PistonMovingBlockEntity.class)
public abstract class PistonMovingBlockEntityCarryMixin implements EnhancedSlabMovingPistonAccess, MixedSlabMovingPistonAccess, PistonBlockEntityMovingAccess {
    /**
     * Enhanced-slab data carried from the source, handed to the material store through copySlabs
     * at landing.
     */
    @Unique
    @Nullable
    private EnhancedSlabPistonData bitsandbalance$enhancedSlabData;
    /**
     * Lower and upper halves of a mixed slab, this one and the next. Either may be null, and land
     * stores them when at least one is set.
     */
    @Unique
    @Nullable
    private BlockState bitsandbalance$bottomSlab;
    @Unique
    @Nullable
    private BlockState bitsandbalance$topSlab;
    /**
     * Saved data of the block entity the moved block had, loaded into the landed block entity at
     * most once.
     */
    @Unique
    @Nullable
    private CompoundTag bitsandbalance$movedBlockEntityTag;
    /**
     * Starts false and is only ever set to true. Because land can be reached from both tick and
     * finalTick, this keeps the tag from being loaded twice.
     */
    @Unique
    private boolean bitsandbalance$movedBlockEntityTagApplied;

    @Override
    @Nullable
    public EnhancedSlabPistonData bitsandbalance$getEnhancedSlabPistonData() {
        return bitsandbalance$enhancedSlabData;
    }

    @Override
    public void bitsandbalance$setEnhancedSlabPistonData(EnhancedSlabPistonData data) {
        bitsandbalance$enhancedSlabData = data;
    }

    @Override
    @Nullable
    public BlockState bitsandbalance$getBottomSlab() {
        return bitsandbalance$bottomSlab;
    }

    @Override
    @Nullable
    public BlockState bitsandbalance$getTopSlab() {
        return bitsandbalance$topSlab;
    }

    @Override
    public void bitsandbalance$setMixedSlabData(BlockState bottomSlab, BlockState topSlab) {
        bitsandbalance$bottomSlab = bottomSlab;
        bitsandbalance$topSlab = topSlab;
    }

    @Override
    @Nullable
    public CompoundTag bitsandbalance$getMovedBlockEntityTag() {
        return bitsandbalance$movedBlockEntityTag;
    }

    @Override
    public void bitsandbalance$setMovedBlockEntityTag(@Nullable CompoundTag tag) {
        bitsandbalance$movedBlockEntityTag = tag;
    }

    @Override
    public boolean bitsandbalance$hasAppliedMovedBlockEntityTag() {
        return bitsandbalance$movedBlockEntityTagApplied;
    }

    @Override
    public void bitsandbalance$markMovedBlockEntityTagApplied() {
        bitsandbalance$movedBlockEntityTagApplied = true;
    }

    /**
     * tick is static, so this injector is static and reaches the mixin through the blockEntity
     * argument. The cast through Object is needed because the compiler cannot see that the target
     * class carries this mixin. Shift AFTER runs land once setBlock has placed the landed block,
     * so its block entity can be found.
     */
    @Inject(method = "tick", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
    private static void bitsandbalance$landCarried(Level level, BlockPos pos, BlockState state, PistonMovingBlockEntity blockEntity, CallbackInfo ci) {
        ((PistonMovingBlockEntityCarryMixin) (Object) blockEntity).bitsandbalance$land(level, pos);
    }

    /**
     * finalTick is an instance method, so level and position come from this block entity itself;
     * it lands through the same setBlock call, hence the same AFTER shift.
     */
    @Inject(method = "finalTick", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
    private void bitsandbalance$landCarriedNow(CallbackInfo ci) {
        BlockEntity self = (BlockEntity) (Object) this;
        bitsandbalance$land(self.getLevel(), self.getBlockPos());
    }

    @Unique
    private void bitsandbalance$land(Level level, BlockPos pos) {
        long posLong = pos.asLong();
        // Enhanced-slab data, when carried, is stored under the landing position on both sides.
        if (bitsandbalance$enhancedSlabData != null) {
            EnhancedSlabMaterialSavedData.remember(level, posLong, bitsandbalance$enhancedSlabData.copySlabs());
        }
        BlockState bottom = bitsandbalance$bottomSlab;
        BlockState top = bitsandbalance$topSlab;
        // On the client, the render caches for this position are dropped and the fields are used
        // as they are. On the server, a cached move for the position is taken instead.
        if (level.isClientSide()) {
            MixedSlabPistonRenderCache.remove(posLong);
            PistonBlockEntityRenderCache.remove(posLong);
        } else {
            MixedSlabPistonMoveCache.Move move = MixedSlabPistonMoveCache.take(posLong);
            // The fields take priority over the cache, which is used only when both carried halves
            // are null. For example, null/null with cached bottom B stores B, while a carried top
            // T ignores the cache entirely.
            if (bottom == null && top == null && move != null) {
                bottom = move.bottom();
                top = move.top();
            }
        }
        if (bottom != null || top != null) {
            EnhancedSlabMaterialSavedData.remember(level, posLong, bottom, top);
        }
        // landed is read after setBlock, so it belongs to the newly placed block. It is null if
        // that block has no block entity, in which case the tag stays unapplied.
        BlockEntity landed = level.getBlockEntity(pos);
        if (bitsandbalance$movedBlockEntityTag != null && !bitsandbalance$movedBlockEntityTagApplied && landed != null) {
            // Problems while reading the tag are discarded. setChanged marks the block entity as
            // modified after its data is replaced.
            landed.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), bitsandbalance$movedBlockEntityTag));
            landed.setChanged();
            bitsandbalance$markMovedBlockEntityTagApplied();
        }
    }
}
