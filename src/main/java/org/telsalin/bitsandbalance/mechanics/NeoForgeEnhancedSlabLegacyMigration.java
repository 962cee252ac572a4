/*
 * Moves enhanced-slab block entities into saved material data on the server, spreading the work
 * across ticks. Chunk loads queue chunk coordinates. Each server tick scans up to 16 of those
 * chunks for enhanced-slab block entities and pending block-entity tags, queues their positions,
 * then handles up to 512 queued positions. The public migrateRejected methods queue a position
 * together with its materials. All queues, the materials map and the counters are accessed under
 * QUEUE_LOCK and cleared when the server stops; nothing is scanned or drained until init has run.
 */
package org.telsalin.bitsandbalance.mechanics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.MixedSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabLegacyTagMigration;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStorageOptimizer;
import org.telsalin.bitsandbalance.mixin.ChunkAccessPendingBlockEntitiesAccessor;

@EventBusSubscriber(modid = "bitsandbalance")
public final class NeoForgeEnhancedSlabLegacyMigration {
    /**
     * Caps the number of positions polled per tick, including ones that are only re-queued. For
     * example, 600 queued positions take 512 this tick and 88 on the next.
     */
    private static final int MAX_MIGRATIONS_PER_TICK = 512;
    /**
     * FIFO order of positions waiting to be migrated. Every entry also sits in PENDING_KEYS, so a
     * position is queued at most once at a time.
     */
    private static final ArrayDeque<PendingMigration> PENDING = new ArrayDeque<>();
    private static final Set<PendingMigration> PENDING_KEYS = new HashSet<>();
    /**
     * Materials supplied with a position, keyed independently of PENDING. A later enqueueMaterials
     * for the same position overwrites the earlier array without adding a second queue entry.
     */
    private static final Map<PendingMigration, BlockState[]> PENDING_MATERIALS = new HashMap<>();
    /**
     * Chunks whose load has been seen but not yet scanned. PENDING_CHUNK_KEYS deduplicates them
     * the same way PENDING_KEYS does for positions.
     */
    private static final ArrayDeque<PendingChunk> PENDING_CHUNKS = new ArrayDeque<>();
    private static final Set<PendingChunk> PENDING_CHUNK_KEYS = new HashSet<>();
    /**
     * Guards every collection and counter in this class, so queue methods and diagnostics see
     * consistent state.
     */
    private static final Object QUEUE_LOCK = new Object();
    /**
     * Set once by init. The rejection methods still queue before init, but those entries are only
     * drained once ticks are allowed to run.
     */
    private static boolean initialized;
    /**
     * Diagnostic counters reported by diagnosticSummary and zeroed on server stop.
     */
    private static int queuedLiveBlockEntities;
    private static int queuedPendingTags;
    private static int rejectedBlockEntities;
    private static int rejectedPendingTags;
    private static int migratedLiveBlockEntities;
    private static int migratedQueuedMaterials;
    private static int optimizedSavedSlotPositions;

    private NeoForgeEnhancedSlabLegacyMigration() {
    }

    /**
     * Idempotent, so repeated calls have no further effect.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Chunks that load before init are never queued and are not revisited later.
        if (!initialized) {
            return;
        }

        // Only server levels are handled. Just the dimension and chunk coordinates are kept, so
        // the chunk is looked up again when drained.
        if (event.getLevel() instanceof ServerLevel level) {
            queueLoadedChunk(level.dimension(), event.getChunk().getPos().x(), event.getChunk().getPos().z());
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after the tick's own work, so positions queued during the tick are handled in the
        // same tick.
        if (initialized) {
            drainQueue(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Also resets the counters, so diagnostics cover a single server run.
        synchronized (QUEUE_LOCK) {
            PENDING.clear();
            PENDING_KEYS.clear();
            PENDING_MATERIALS.clear();
            PENDING_CHUNKS.clear();
            PENDING_CHUNK_KEYS.clear();
            resetDiagnostics();
        }
    }

    /**
     * Produces a one-line key=value report, for example
     * "pending=3,pendingChunks=0,pendingMaterials=1,...".
     */
    public static String diagnosticSummary() {
        synchronized (QUEUE_LOCK) {
            return "pending=" + PENDING.size()
                    + ",pendingChunks=" + PENDING_CHUNKS.size()
                    + ",pendingMaterials=" + PENDING_MATERIALS.size()
                    + ",queuedLiveBEs=" + queuedLiveBlockEntities
                    + ",queuedPendingTags=" + queuedPendingTags
                    + ",rejectedBEs=" + rejectedBlockEntities
                    + ",rejectedPendingTags=" + rejectedPendingTags
                    + ",migratedLiveBEs=" + migratedLiveBlockEntities
                    + ",migratedQueuedMaterials=" + migratedQueuedMaterials
                    + ",optimizedSavedPositions=" + optimizedSavedSlotPositions;
        }
    }

    private static void resetDiagnostics() {
        queuedLiveBlockEntities = 0;
        queuedPendingTags = 0;
        rejectedBlockEntities = 0;
        rejectedPendingTags = 0;
        migratedLiveBlockEntities = 0;
        migratedQueuedMaterials = 0;
        optimizedSavedSlotPositions = 0;
    }

    /**
     * Queues the position with its materials, taken from saved data first and from the block
     * entity's own fields otherwise. Returns true only when non-empty materials were queued, and
     * only then counts a rejected block entity.
     */
    public static boolean migrateRejectedBlockEntity(ServerLevel level, BlockEntity blockEntity) {
        if (level == null || blockEntity == null || !isEnhancedSlabBlockEntity(blockEntity)) {
            return false;
        }

        boolean enqueued = enqueueMaterials(level.dimension(), blockEntity.getBlockPos().asLong(),
                savedOrBlockEntityMaterials(level, blockEntity));
        if (enqueued) {
            incrementRejectedBlockEntities();
        }
        return enqueued;
    }

    public static boolean migrateRejectedBlockEntity(ServerLevel level, BlockEntity blockEntity, BlockState state) {
        if (level == null || blockEntity == null || state == null || !isEnhancedSlabBlockEntity(blockEntity)) {
            return false;
        }

        BlockPos pos = blockEntity.getBlockPos();
        // Refuses when the given state's block can still hold a block entity. Only positions whose
        // state is not an EntityBlock are queued.
        if (state.getBlock() instanceof EntityBlock) {
            return false;
        }

        boolean enqueued = enqueueMaterials(
                level.dimension(),
                pos.asLong(),
                savedOrBlockEntityMaterials(level, blockEntity)
        );
        if (enqueued) {
            incrementRejectedBlockEntities();
        }
        return enqueued;
    }

    /**
     * Materials come from the tag's slots instead of a live block entity. An empty or null slot
     * array makes the method return false.
     */
    public static boolean migrateRejectedBlockEntityTag(ServerLevel level, BlockPos pos, CompoundTag tag) {
        if (level == null || pos == null || !EnhancedSlabLegacyTagMigration.isEnhancedSlabBlockEntityTag(tag)) {
            return false;
        }

        boolean enqueued = enqueueMaterials(
                level.dimension(),
                pos.asLong(),
                EnhancedSlabLegacyTagMigration.readSlots(tag)
        );
        if (enqueued) {
            incrementRejectedPendingTags();
        }
        return enqueued;
    }

    public static boolean migrateRejectedBlockEntityTag(ServerLevel level, BlockPos pos, CompoundTag tag, BlockState state) {
        if (level == null || pos == null || state == null || !EnhancedSlabLegacyTagMigration.isEnhancedSlabBlockEntityTag(tag)) {
            return false;
        }
        // Requires the state to be an enhanced-slab state, per EnhancedSlabLegacyTagMigration,
        // that does not carry a block entity.
        if (!EnhancedSlabLegacyTagMigration.isEnhancedSlabState(state) || state.hasBlockEntity()) {
            return false;
        }

        boolean enqueued = enqueueMaterials(
                level.dimension(),
                pos.asLong(),
                EnhancedSlabLegacyTagMigration.readSlots(tag)
        );
        if (enqueued) {
            incrementRejectedPendingTags();
        }
        return enqueued;
    }

    /**
     * Queues positions without materials; materials are read when the position is drained.
     */
    private static void queueChunk(ServerLevel level, LevelChunk chunk) {
        if (level == null || chunk == null) {
            return;
        }

        if (!chunk.getBlockEntities().isEmpty()) {
            int queued = 0;
            // Iterates a snapshot of the chunk's block entities, so changes to the chunk's map
            // during the loop do not disturb it.
            for (BlockEntity blockEntity : new ArrayList<>(chunk.getBlockEntities().values())) {
                if (isEnhancedSlabBlockEntity(blockEntity)) {
                    enqueue(level.dimension(), blockEntity.getBlockPos().asLong());
                    queued++;
                }
            }
            // Counts matches, including positions that enqueue dropped as duplicates.
            addQueuedLiveBlockEntities(queued);
        }

        addQueuedPendingTags(queuePendingBlockEntityTags(level, chunk));
    }

    /**
     * Queues positions whose block-entity NBT is still held in the chunk's pending map and looks
     * like an enhanced-slab tag. Returns the number of such positions.
     */
    private static int queuePendingBlockEntityTags(ServerLevel level, LevelChunk chunk) {
        Map<BlockPos, CompoundTag> pendingTags = pendingBlockEntityTags(chunk);
        if (pendingTags == null || pendingTags.isEmpty()) {
            return 0;
        }

        int queued = 0;
        for (Map.Entry<BlockPos, CompoundTag> entry : pendingTags.entrySet()) {
            BlockPos pos = entry.getKey();
            CompoundTag tag = entry.getValue();
            if (pos == null || !EnhancedSlabLegacyTagMigration.isEnhancedSlabBlockEntityTag(tag)) {
                continue;
            }

            enqueue(level.dimension(), pos.asLong());
            queued++;
        }
        return queued;
    }

    private static Map<BlockPos, CompoundTag> pendingBlockEntityTags(LevelChunk chunk) {
        try {
            // Any failure in the cast or the accessor call yields null, which the caller treats as
            // no pending tags.
            return ((ChunkAccessPendingBlockEntitiesAccessor) chunk).bitsandbalance$getPendingBlockEntities();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void queueLoadedChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        synchronized (QUEUE_LOCK) {
            PendingChunk pending = new PendingChunk(dimension, chunkX, chunkZ);
            // Record equality makes a chunk that loads again while still queued a no-op.
            if (PENDING_CHUNK_KEYS.add(pending)) {
                PENDING_CHUNKS.addLast(pending);
            }
        }
    }

    private static void enqueue(ResourceKey<Level> dimension, long posLong) {
        synchronized (QUEUE_LOCK) {
            PendingMigration pending = new PendingMigration(dimension, posLong);
            if (PENDING_KEYS.add(pending)) {
                PENDING.addLast(pending);
            }
        }
    }

    /**
     * Returns true even when the position was already queued, because the new materials still
     * replace the stored ones.
     */
    private static boolean enqueueMaterials(ResourceKey<Level> dimension, long posLong, BlockState[] materials) {
        if (materials == null || isEmpty(materials)) {
            return false;
        }

        synchronized (QUEUE_LOCK) {
            PendingMigration pending = new PendingMigration(dimension, posLong);
            // Stores a copy of the array, so later writes to the caller's array do not reach the
            // queued entry.
            PENDING_MATERIALS.put(pending, materials.clone());
            if (PENDING_KEYS.add(pending)) {
                PENDING.addLast(pending);
            }
            return true;
        }
    }

    private static void drainQueue(MinecraftServer server) {
        if (server == null) {
            return;
        }

        // Chunks are scanned first so that positions they yield can be handled in this same tick.
        drainChunkQueue(server);
        if (isQueueEmpty()) {
            return;
        }

        int processed = 0;
        // The post-increment admits values 0 through 511, so the loop runs at most 512 times.
        while (processed++ < MAX_MIGRATIONS_PER_TICK) {
            PendingMigration pending = pollPending();
            if (pending == null) {
                return;
            }

            ServerLevel level = server.getLevel(pending.dimension());
            // A dimension that no longer exists drops the entry.
            if (level == null) {
                continue;
            }

            BlockPos pos = BlockPos.of(pending.posLong());
            // An unloaded position is requeued at the tail only when it carries materials. A plain
            // scanned entry is dropped, since a later chunk load rescans it.
            if (!level.isLoaded(pos)) {
                if (hasQueuedMaterials(pending)) {
                    enqueue(pending.dimension(), pending.posLong());
                }
                continue;
            }

            BlockState[] queuedMaterials = removeQueuedMaterials(pending);
            if (queuedMaterials != null) {
                // Saved data, when non-empty, takes precedence over the materials that were
                // queued.
                BlockState[] savedMaterials = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
                migrateSavedSlotsPosition(level, pos, savedMaterials != null && !isEmpty(savedMaterials)
                        ? savedMaterials
                        : queuedMaterials);
                continue;
            }

            // With no queued materials, a live block entity is migrated directly. Without one, the
            // position is only optimized if saved data already exists for it.
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity == null) {
                BlockState[] promotedMaterials = removeQueuedMaterials(pending);
                if (promotedMaterials != null) {
                    migrateSavedSlotsPosition(level, pos, promotedMaterials);
                    continue;
                }
                migrateSavedSlotsPosition(level, pos);
                continue;
            }

            migrateLiveBlockEntity(level, blockEntity);
        }
    }

    private static void drainChunkQueue(MinecraftServer server) {
        int processed = 0;
        // Scans at most 16 chunks per tick; for example, 40 queued chunks take three ticks.
        while (processed++ < 16) {
            PendingChunk pending = pollPendingChunk();
            if (pending == null) {
                return;
            }

            ServerLevel level = server.getLevel(pending.dimension());
            if (level == null) {
                continue;
            }

            // getChunkNow does not load the chunk; a null result drops the entry.
            var chunk = level.getChunkSource().getChunkNow(pending.chunkX(), pending.chunkZ());
            if (chunk != null) {
                queueChunk(level, chunk);
            }
        }
    }

    /**
     * Stores the materials in saved data before optimizeAt runs at the position. The state
     * captured beforehand is used for the update sent to clients.
     */
    private static void migrateLiveBlockEntity(ServerLevel level, BlockEntity blockEntity) {
        if (blockEntity == null || blockEntity.isRemoved()) {
            return;
        }

        BlockPos pos = blockEntity.getBlockPos();
        BlockState beforeState = level.getBlockState(pos);
        BlockState[] materials = savedOrBlockEntityMaterials(level, blockEntity);
        // A block entity of an unrecognised type, or one with only null slots, is left untouched
        // and not counted.
        if (materials == null || isEmpty(materials)) {
            return;
        }

        EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), materials);
        EnhancedSlabStorageOptimizer.optimizeAt(level, pos);
        BlockState afterState = level.getBlockState(pos);
        // The block entity is removed only when the resulting state's block cannot hold one.
        if (!(afterState.getBlock() instanceof EntityBlock)) {
            level.removeBlockEntity(pos);
        }
        // UPDATE_ALL combines neighbour updates with sending the change to clients.
        level.sendBlockUpdated(pos, beforeState, afterState, Block.UPDATE_ALL);
        // Marks the position as changed in the chunk source so the new state is sent to players
        // tracking that chunk.
        level.getChunkSource().blockChanged(pos);
        incrementMigratedLiveBlockEntities();
    }

    /**
     * Overwrites any saved materials with the given ones, counts them, and then optimizes the
     * position.
     */
    private static void migrateSavedSlotsPosition(ServerLevel level, BlockPos pos, BlockState[] materials) {
        EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), materials);
        incrementMigratedQueuedMaterials();
        migrateSavedSlotsPosition(level, pos);
    }

    private static void migrateSavedSlotsPosition(ServerLevel level, BlockPos pos) {
        // Positions without saved data are skipped and not counted.
        if (EnhancedSlabMaterialSavedData.get(level, pos.asLong()) == null) {
            return;
        }

        BlockState beforeState = level.getBlockState(pos);
        EnhancedSlabStorageOptimizer.optimizeAt(level, pos);
        BlockState afterState = level.getBlockState(pos);
        level.sendBlockUpdated(pos, beforeState, afterState, Block.UPDATE_ALL);
        level.getChunkSource().blockChanged(pos);
        incrementOptimizedSavedSlotPositions();
    }

    @Nullable
    private static BlockState[] savedOrBlockEntityMaterials(ServerLevel level, BlockEntity blockEntity) {
        BlockState[] saved = EnhancedSlabMaterialSavedData.get(level, blockEntity.getBlockPos().asLong());
        if (saved != null && !isEmpty(saved)) {
            return saved;
        }
        return readBlockEntityMaterials(blockEntity);
    }

    private static boolean isQueueEmpty() {
        synchronized (QUEUE_LOCK) {
            return PENDING.isEmpty();
        }
    }

    /**
     * Removes the key along with the entry, so the same position can be queued again while it is
     * being processed.
     */
    private static PendingMigration pollPending() {
        synchronized (QUEUE_LOCK) {
            PendingMigration pending = PENDING.pollFirst();
            if (pending != null) {
                PENDING_KEYS.remove(pending);
            }
            return pending;
        }
    }

    private static PendingChunk pollPendingChunk() {
        synchronized (QUEUE_LOCK) {
            PendingChunk pending = PENDING_CHUNKS.pollFirst();
            if (pending != null) {
                PENDING_CHUNK_KEYS.remove(pending);
            }
            return pending;
        }
    }

    private static boolean hasQueuedMaterials(PendingMigration pending) {
        synchronized (QUEUE_LOCK) {
            return PENDING_MATERIALS.containsKey(pending);
        }
    }

    private static BlockState[] removeQueuedMaterials(PendingMigration pending) {
        synchronized (QUEUE_LOCK) {
            return PENDING_MATERIALS.remove(pending);
        }
    }

    /**
     * Non-positive counts return early without taking the lock.
     */
    private static void addQueuedLiveBlockEntities(int count) {
        if (count <= 0) {
            return;
        }
        synchronized (QUEUE_LOCK) {
            queuedLiveBlockEntities += count;
        }
    }

    private static void addQueuedPendingTags(int count) {
        if (count <= 0) {
            return;
        }
        synchronized (QUEUE_LOCK) {
            queuedPendingTags += count;
        }
    }

    private static void incrementRejectedBlockEntities() {
        synchronized (QUEUE_LOCK) {
            rejectedBlockEntities++;
        }
    }

    private static void incrementRejectedPendingTags() {
        synchronized (QUEUE_LOCK) {
            rejectedPendingTags++;
        }
    }

    private static void incrementMigratedLiveBlockEntities() {
        synchronized (QUEUE_LOCK) {
            migratedLiveBlockEntities++;
        }
    }

    private static void incrementMigratedQueuedMaterials() {
        synchronized (QUEUE_LOCK) {
            migratedQueuedMaterials++;
        }
    }

    private static void incrementOptimizedSavedSlotPositions() {
        synchronized (QUEUE_LOCK) {
            optimizedSavedSlotPositions++;
        }
    }

    /**
     * Two-slot arrays for vertical and mixed slabs, a single slot for steps, and the full slab
     * array for quad variants. The returned arrays may contain nulls.
     */
    private static BlockState[] readBlockEntityMaterials(BlockEntity blockEntity) {
        if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
            return new BlockState[]{verticalSlab.getFacingSlab(), verticalSlab.getOppositeSlab()};
        }
        if (blockEntity instanceof MixedSlabBlockEntity mixedSlab) {
            return new BlockState[]{mixedSlab.getBottomSlab(), mixedSlab.getTopSlab()};
        }
        if (blockEntity instanceof StepBlockEntity step) {
            return new BlockState[]{step.getSlabState()};
        }
        if (blockEntity instanceof VerticalStepBlockEntity verticalStep) {
            return new BlockState[]{verticalStep.getSlabState()};
        }
        if (blockEntity instanceof QuadStepBlockEntity quadStep) {
            return quadStep.getAllSlabs();
        }
        if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
            return quadVerticalStep.getAllSlabs();
        }
        return null;
    }

    /**
     * Null or all-null counts as empty; for example {null, null} is empty, while {null, s} is not.
     */
    private static boolean isEmpty(BlockState[] materials) {
        if (materials == null) {
            return true;
        }
        for (BlockState material : materials) {
            if (material != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recognises the same six types that readBlockEntityMaterials reads.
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
     * Record equality on dimension and packed position lets these records act as set and map keys.
     */
    private record PendingMigration(ResourceKey<Level> dimension, long posLong) {
    }

    /**
     * Equal when dimension and both chunk coordinates match, which is what the chunk deduplication
     * relies on.
     */
    private record PendingChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
    }
}
