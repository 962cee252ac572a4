/*
 * Renders the block entity of a block that a piston is moving by rebuilding that block entity from
 * a captured tag and passing its render state to the game's block entity dispatcher. submitMoving
 * checks the state with handles and looks up the captured entry by render and destination
 * positions. It then asks getOrCreateRenderState for a render state. Render states are cached per
 * level, state, source and destination positions, and tag in a size-bounded, access-ordered map
 * guarded by one lock. A state is extracted once per key and reused until it is evicted or its
 * level changes.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveHooks;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveRuntime;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityRenderCache;

public final class PistonMovingBlockEntityRenderHelper {
	/**
	 * Cap on cached render states: when a put makes the map exceed 256 entries, removeEldestEntry
	 * drops one entry, so the size settles back at 256.
	 */
	private static final int RENDER_STATE_CACHE_LIMIT = 256;
	private static final Object RENDER_STATE_CACHE_LOCK = new Object();
	/**
	 * The third constructor argument, true, orders entries by access, so each get counts as use
	 * and eviction removes the entry read longest ago.
	 */
	private static final Map<CacheKey, BlockEntityRenderState> RENDER_STATE_CACHE =
		new LinkedHashMap<>(RENDER_STATE_CACHE_LIMIT, 0.75F, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<CacheKey, BlockEntityRenderState> eldest) {
				return size() > RENDER_STATE_CACHE_LIMIT;
			}
		};

	private PistonMovingBlockEntityRenderHelper() {
	}

	/**
	 * True when piston block-entity movement is enabled and the state is a supported entity block.
	 */
	public static boolean handles(@Nullable BlockState state) {
		return PistonBlockEntityMoveRuntime.enabled
			&& state != null
			&& PistonBlockEntityMoveHooks.supports(state)
			&& state.getBlock() instanceof EntityBlock;
	}

	/**
	 * Submits the block entity render state for the block being moved. Returns {@code false} when no captured tag
	 * is available.
	 */
	public static boolean submitMoving(
		BlockPos renderPos,
		BlockPos destPos,
		BlockState movedState,
		PoseStack poseStack,
		SubmitNodeCollector collector,
		CameraRenderState cameraRenderState
	) {
		// The pattern match repeats the EntityBlock check from handles only to bind entityBlock
		// for the later newBlockEntity call.
		if (!handles(movedState) || !(movedState.getBlock() instanceof EntityBlock entityBlock)) {
			return false;
		}
		Minecraft minecraft = Minecraft.getInstance();
		Level level = minecraft.level;
		if (level == null) {
			return false;
		}

		PistonBlockEntityRenderCache.Entry entry = resolveEntry(renderPos, destPos);
		// A missing or empty tag means no block entity data was captured for this move, so nothing
		// is submitted and false is returned.
		if (entry == null || entry.tag() == null || entry.tag().isEmpty()) {
			return false;
		}

		BlockEntityRenderDispatcher dispatcher = minecraft.getBlockEntityRenderDispatcher();
		BlockEntityRenderState renderState = getOrCreateRenderState(entityBlock, movedState, destPos, level, dispatcher, entry);
		if (renderState == null) {
			return false;
		}

		dispatcher.submit(renderState, poseStack, collector, cameraRenderState);
		return true;
	}

	@Nullable
	private static BlockEntityRenderState getOrCreateRenderState(
		EntityBlock entityBlock,
		BlockState movedState,
		BlockPos destPos,
		Level level,
		BlockEntityRenderDispatcher dispatcher,
		PistonBlockEntityRenderCache.Entry entry
	) {
		// Record equality compares all five components, so the same block moving between the same
		// positions with an equal tag reuses one render state.
		CacheKey key = new CacheKey(level, movedState, entry.sourcePosLong(), entry.destPosLong(), entry.tag());
		synchronized (RENDER_STATE_CACHE_LOCK) {
			// Entries built for another level are dropped so that level is not kept reachable.
			RENDER_STATE_CACHE.keySet().removeIf(cachedKey -> cachedKey.level() != level);
			BlockEntityRenderState cached = RENDER_STATE_CACHE.get(key);
			if (cached != null) {
				return cached;
			}
		}

		// On a cache miss, a fresh block entity is built at the destination, attached to the level
		// and loaded from the captured tag.
		BlockEntity blockEntity = entityBlock.newBlockEntity(destPos, movedState);
		if (blockEntity == null) {
			return null;
		}
		blockEntity.setLevel(level);
		blockEntity.clearRemoved();
		// Loading reads a copy of the tag, so the tag held in the cache key is not changed by
		// loading; problems reported while reading are discarded.
		blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), entry.tag().copy()));
		// The render state is extracted with a partial tick of 0; a null result is not cached, so
		// the next call tries again.
		BlockEntityRenderState renderState = dispatcher.tryExtractRenderState(blockEntity, 0.0F, null, false);
		if (renderState == null) {
			return null;
		}

		// The lock is not held while building, so two threads can build for the same key; the
		// later put replaces the earlier one.
		synchronized (RENDER_STATE_CACHE_LOCK) {
			RENDER_STATE_CACHE.put(key, renderState);
		}
		return renderState;
	}

	@Nullable
	private static PistonBlockEntityRenderCache.Entry resolveEntry(BlockPos renderPos, BlockPos destPos) {
		// Both positions are packed into longs, with the destination first and the render position
		// second.
		return PistonBlockEntityRenderCache.peekForMove(destPos.asLong(), renderPos.asLong());
	}

	/**
	 * Holding the level here is why getOrCreateRenderState prunes entries whose level differs from
	 * the current one.
	 */
	private record CacheKey(Level level, BlockState state, long sourcePosLong, long destPosLong, CompoundTag tag) {
	}
}
