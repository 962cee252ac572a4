/*
 * Intercepts server-side block breaking so that mining a double vertical slab removes only the
 * targeted half. Two injections share one routine: one in destroyBlock just before its removeBlock
 * call, and one at the head of removeBlock. The routine resolves the mined half, the remaining
 * half and the remaining block state. It tries the values cached by VerticalSlabBlock first, then
 * saved material data, then the block entity. It then swaps in a single slab and handles drops,
 * tool damage, stats and exhaustion. If no source resolves all three values, vanilla breaking
 * proceeds untouched.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStorageOptimizer;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class VerticalSlabDestroyBlockMixin {
	@Shadow
	@Final
	protected ServerPlayer player;

	@Shadow
	protected ServerLevel level;

	/**
	 * With require = 0, a missing injection target does not fail loading. On success, destroyBlock
	 * returns true early, so its own removeBlock call never runs. Tool damage is applied on this
	 * path.
	 */
	@Inject(method = "destroyBlock", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;removeBlock(Lnet/minecraft/core/BlockPos;Z)Z"), cancellable = true, require = 0)
	private void bitsandbalance$destroyVerticalSlabNoFlash(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
		if (bitsandbalance$tryDestroyVerticalSlabNoFlash(pos, true)) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * Runs before any removal and passes false for tool damage. On success, it cancels with false
	 * rather than true.
	 */
	@Inject(method = "removeBlock", at = @At("HEAD"), cancellable = true)
	private void bitsandbalance$neoForgeDestroyVerticalSlabNoFlash(
			BlockPos pos,
			BlockState adjustedState,
			boolean canHarvest,
			CallbackInfoReturnable<Boolean> cir
	) {
		if (bitsandbalance$tryDestroyVerticalSlabNoFlash(pos, false)) {
			cir.setReturnValue(false);
		}
	}

	/**
	 * Returns true only after the block has been replaced and the mined half settled. A false
	 * result leaves the world unchanged.
	 */
	private boolean bitsandbalance$tryDestroyVerticalSlabNoFlash(BlockPos pos, boolean applyToolDamage) {
		if (!Config.enableEnhancedSlabs) {
			return false;
		}
		if (!Config.enhancedSlabsVerticalSlabs) {
			return false;
		}

		BlockState verticalState = level.getBlockState(pos);
		if (!(verticalState.getBlock() instanceof VerticalSlabBlock)) {
			return false;
		}
		// Single vertical slabs have only one half, so they break the normal way.
		if (!verticalState.getValue(VerticalSlabBlock.DOUBLE)) {
			return false;
		}

		BlockState mined = VerticalSlabBlock.bitsandbalance$peekCachedMinedSlab(pos);
		BlockState remainingSlab = VerticalSlabBlock.bitsandbalance$peekCachedRemainingSlab(pos);
		BlockState remainingState = VerticalSlabBlock.bitsandbalance$peekCachedRemainingState(pos);
		if (mined == null || remainingSlab == null || remainingState == null) {
			// Nothing cached: fall back to the slab materials stored for this position.
			BlockState[] stored = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
			// Example: slot 0 holds the facing half and slot 1 the opposite half. Aiming at the
			// facing side mines stored[0], keeps stored[1], and flips the remaining facing to the
			// opposite side. The leftover slab then faces the side it actually occupies.
			if (stored != null && VerticalSlabBlock.bitsandbalance$shouldTargetHalf(player, verticalState, null, stored)) {
				Direction facing = verticalState.getValue(VerticalSlabBlock.FACING);
				Direction targeted = VerticalSlabBlock.bitsandbalance$getTargetedHalf(player, pos, facing);
				mined = targeted == facing ? bitsandbalance$verticalSlot(stored, 0) : bitsandbalance$verticalSlot(stored, 1);
				remainingSlab = targeted == facing ? bitsandbalance$verticalSlot(stored, 1) : bitsandbalance$verticalSlot(stored, 0);
				Direction remainingFacing = targeted == facing ? facing.getOpposite() : facing;
				remainingState = bitsandbalance$remainingState(verticalState, remainingSlab, remainingFacing);
			}
		}
		// Second fallback uses the same facing/opposite mapping, reading the halves from the block
		// entity.
		if (mined == null || remainingSlab == null || remainingState == null) {
			BlockEntity be = level.getBlockEntity(pos);
			if (be instanceof VerticalSlabBlockEntity vbe
					&& VerticalSlabBlock.bitsandbalance$shouldTargetHalf(player, verticalState, vbe)) {
				Direction facing = verticalState.getValue(VerticalSlabBlock.FACING);
				Direction targeted = VerticalSlabBlock.bitsandbalance$getTargetedHalf(player, pos, facing);
				mined = targeted == facing ? vbe.getFacingSlab() : vbe.getOppositeSlab();
				remainingSlab = targeted == facing ? vbe.getOppositeSlab() : vbe.getFacingSlab();
				Direction remainingFacing = targeted == facing ? facing.getOpposite() : facing;
				remainingState = bitsandbalance$remainingState(verticalState, remainingSlab, remainingFacing);
			}
		}
		// All three values are needed to rebuild the block, so a partial result defers to vanilla.
		if (mined == null || remainingSlab == null || remainingState == null) {
			return false;
		}

		// The block entity is fetched again after setBlock so the write reaches whatever entity
		// now sits at pos.
		level.setBlock(pos, remainingState, 3);
		BlockEntity be = level.getBlockEntity(pos);
		if (be instanceof VerticalSlabBlockEntity vbe) {
			vbe.setSingleFacingSlab(remainingSlab);
		}
		// Stores the surviving material and lets the storage optimizer and compat layer react to
		// the partial removal.
		EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), remainingSlab);
		EnhancedSlabStorageOptimizer.optimizeAt(level, pos);
		SableCompat.notifyEnhancedSlabPartialRemoval(level, pos);
		// Progress -1 clears this player's crack overlay, since the block itself is not destroyed.
		level.destroyBlockProgress(player.getId(), pos, -1);

		if (!player.isCreative()) {
			ItemStack tool = player.getMainHandItem();
			if (applyToolDamage) {
				// Any failure in tool damage is swallowed, so drops, stats and exhaustion still
				// follow.
				try {
					tool.mineBlock(level, mined, pos, player);
				} catch (Throwable ignored) {
					// Failures while applying tool damage are ignored.
				}
			}
			// Blocks that need no specific tool always drop; others drop only when the held tool
			// qualifies.
			boolean correctTool = !mined.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(mined);
			if (correctTool) {
				ItemStack drop = VerticalSlabBlock.bitsandbalance$makeHalfDropItem(mined);
				if (!drop.isEmpty()) {
					Block.popResource(level, pos, drop);
				}
			}
			player.awardStat(Stats.BLOCK_MINED.get(mined.getBlock()));
			player.causeFoodExhaustion(0.005F);
		}

		// Clears the cached break so a later break cannot reuse these halves.
		VerticalSlabBlock.bitsandbalance$clearCachedBreak();
		return true;
	}

	private static BlockState bitsandbalance$verticalSlot(BlockState[] slots, int index) {
		// Out-of-range or null input yields null, which keeps the caller's null checks falling
		// through to the next source.
		return slots != null && index >= 0 && index < slots.length ? slots[index] : null;
	}

	private static BlockState bitsandbalance$remainingState(
			BlockState originalState,
			BlockState remainingSlab,
			Direction remainingFacing
	) {
		// Keeps the original waterlogging, sets the leftover's facing and forces DOUBLE to false.
		return bitsandbalance$ownerBlockForSingle(originalState, remainingSlab)
				.defaultBlockState()
				.setValue(VerticalSlabBlock.WATERLOGGED, originalState.getValue(VerticalSlabBlock.WATERLOGGED))
				.setValue(VerticalSlabBlock.FACING, remainingFacing)
				.setValue(VerticalSlabBlock.DOUBLE, false);
	}

	/**
	 * Picks the vertical block registered for the remaining slab's block. Failing that, it uses
	 * the original block, then CommonBlocks.VERTICAL_SLAB.
	 */
	private static VerticalSlabBlock bitsandbalance$ownerBlockForSingle(BlockState originalState, BlockState slabState) {
		if (slabState != null) {
			Block verticalBlock = VerticalSlabDynamicRegistry.getVerticalForSlab(slabState.getBlock());
			if (verticalBlock instanceof VerticalSlabBlock verticalSlab) {
				return verticalSlab;
			}
		}
		return originalState.getBlock() instanceof VerticalSlabBlock verticalSlab
				? verticalSlab
				: CommonBlocks.VERTICAL_SLAB;
	}
}
