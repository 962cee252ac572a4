/*
 * Queued entries are copied into per-level saved data, after which the storage optimizer may
 * rewrite the block. Chunk loads feed enqueue, which keeps arrival order in PENDING and uses
 * PENDING_KEYS to drop repeats; drainQueue polls entries at the end of each server tick and hands
 * each live block entity to migrateLiveBlockEntity. Both collections are static state shared by
 * every level and are emptied when the server stops. init must run once to hook the three events;
 * later calls do nothing.
 */
package org.telsalin.bitsandbalance.fabric.mechanics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.MixedSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStorageOptimizer;

/**
 * Migration bridge for older Enhanced Slab blocks.
 *
 * Existing blocks with Bits&Balance enhanced slab block entities are queued on chunk load,
 * deduplicated by dimension+position, and live block entities are re-materialized in small
 * per-tick batches.
 */
public final class FabricEnhancedSlabLegacyMigration {
    /**
     * Caps entries polled per tick: 1300 queued entries drain as 512, 512, then 276 over three
     * ticks.
     */
    private static final int MAX_MIGRATIONS_PER_TICK = 512;
    /**
     * Arrival-ordered queue; every entry in it also sits in PENDING_KEYS, and both are updated
     * together in enqueue and drainQueue.
     */
    private static final ArrayDeque<PendingMigration> PENDING = new ArrayDeque<>();
    /**
     * Membership set for PENDING, so a position whose chunk reloads before it is drained is queued
     * only once.
     */
    private static final Set<PendingMigration> PENDING_KEYS = new HashSet<>();
    /**
     * Set by the first init call so repeat calls do not register the listeners a second time.
     */
    private static boolean initialized;

    private FabricEnhancedSlabLegacyMigration() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, newChunk) -> queueChunk(level, chunk));
        ServerTickEvents.END_SERVER_TICK.register(FabricEnhancedSlabLegacyMigration::drainQueue);
        // The static queues persist in the JVM beyond one server, so clearing them here keeps
        // positions from one server run out of the next.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            PENDING.clear();
            PENDING_KEYS.clear();
        });
    }

    /**
     * Saves materials for an enhanced slab block entity whose current block is no longer an
     * EntityBlock; returns false on null input, for other block entity types, or when the block
     * still owns a block entity. No optimizer run or block update happens here.
     */
    public static boolean migrateRejectedBlockEntity(ServerLevel level, BlockEntity blockEntity) {
        if (level == null || blockEntity == null || !isEnhancedSlabBlockEntity(blockEntity)) {
            return false;
        }

        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof EntityBlock) {
            return false;
        }

        return rememberBlockEntityMaterials(level, blockEntity);
    }

    private static void queueChunk(ServerLevel level, LevelChunk chunk) {
        if (level == null || chunk == null || chunk.getBlockEntities().isEmpty()) {
            return;
        }

        // The values are copied first so any change to the chunk's map during the loop cannot
        // disturb the iteration.
        for (BlockEntity blockEntity : new ArrayList<>(chunk.getBlockEntities().values())) {
            if (isEnhancedSlabBlockEntity(blockEntity)) {
                // The position is packed with asLong, so each queue key is a dimension plus one
                // long rather than a block entity reference.
                enqueue(level.dimension(), blockEntity.getBlockPos().asLong());
            }
        }
    }

    private static void enqueue(ResourceKey<Level> dimension, long posLong) {
        PendingMigration pending = new PendingMigration(dimension, posLong);
        if (PENDING_KEYS.add(pending)) {
            PENDING.addLast(pending);
        }
    }

    private static void drainQueue(MinecraftServer server) {
        if (server == null || PENDING.isEmpty()) {
            return;
        }

        int processed = 0;
        // processed also counts entries skipped for a missing level or unloaded position, so skips
        // use up the per-tick budget too.
        while (processed++ < MAX_MIGRATIONS_PER_TICK && !PENDING.isEmpty()) {
            PendingMigration pending = PENDING.pollFirst();
            // Dropping the key as the entry is polled lets the same position be queued again on a
            // later chunk load.
            PENDING_KEYS.remove(pending);

            ServerLevel level = server.getLevel(pending.dimension());
            // Entries whose dimension or chunk is gone are dropped, not requeued; a later chunk
            // load queues them again.
            if (level == null) {
                continue;
            }

            BlockPos pos = BlockPos.of(pending.posLong());
            if (!level.isLoaded(pos)) {
                continue;
            }

            migrateLiveBlockEntity(level, level.getBlockEntity(pos));
        }
    }

    private static void migrateLiveBlockEntity(ServerLevel level, BlockEntity blockEntity) {
        if (blockEntity == null || blockEntity.isRemoved()) {
            return;
        }

        BlockPos pos = blockEntity.getBlockPos();
        // Read before any change so the update below can send both the old and the new state.
        BlockState beforeState = level.getBlockState(pos);
        // Materials must be saved before the optimizer runs, since it may replace the block at
        // pos; other block entity types stop here.
        if (!rememberBlockEntityMaterials(level, blockEntity)) {
            return;
        }

        EnhancedSlabStorageOptimizer.optimizeAt(level, pos);
        BlockState afterState = level.getBlockState(pos);
        // When the optimizer leaves a block that does not own a block entity, the old entity is
        // removed so it does not linger at pos.
        if (!(afterState.getBlock() instanceof EntityBlock)) {
            level.removeBlockEntity(pos);
        }
        // Sends the change to clients with UPDATE_ALL and marks the position as changed in the
        // chunk source so players tracking the chunk receive the new state.
        level.sendBlockUpdated(pos, beforeState, afterState, Block.UPDATE_ALL);
        level.getChunkSource().blockChanged(pos);
    }

    /**
     * Stores two states for vertical and mixed slabs, one for steps and the full array for the
     * quad variants, keyed by packed position; any other type returns false.
     */
    private static boolean rememberBlockEntityMaterials(ServerLevel level, BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(),
                    verticalSlab.getFacingSlab(), verticalSlab.getOppositeSlab());
            return true;
        }
        if (blockEntity instanceof MixedSlabBlockEntity mixedSlab) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), mixedSlab.getBottomSlab(), mixedSlab.getTopSlab());
            return true;
        }
        if (blockEntity instanceof StepBlockEntity step) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), step.getSlabState());
            return true;
        }
        if (blockEntity instanceof VerticalStepBlockEntity verticalStep) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), verticalStep.getSlabState());
            return true;
        }
        if (blockEntity instanceof QuadStepBlockEntity quadStep) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), quadStep.getAllSlabs());
            return true;
        }
        if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), quadVerticalStep.getAllSlabs());
            return true;
        }
        return false;
    }

    /**
     * Must list the same six types as rememberBlockEntityMaterials, or a type would be queued on
     * every chunk load but never migrated.
     */
    private static boolean isEnhancedSlabBlockEntity(BlockEntity blockEntity) {
        return blockEntity instanceof VerticalSlabBlockEntity
                || blockEntity instanceof MixedSlabBlockEntity
                || blockEntity instanceof StepBlockEntity
                || blockEntity instanceof VerticalStepBlockEntity
                || blockEntity instanceof QuadStepBlockEntity
                || blockEntity instanceof QuadVerticalStepBlockEntity;
    }

    /**
     * The record's generated equals and hashCode over dimension and packed position are what let
     * PENDING_KEYS detect duplicates.
     */
    private record PendingMigration(ResourceKey<Level> dimension, long posLong) {
    }
}
