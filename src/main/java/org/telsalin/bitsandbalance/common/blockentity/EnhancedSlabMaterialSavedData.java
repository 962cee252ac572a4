/*
 * Records up to four slab block states for each packed block position, in two stores. On the
 * server it is per-level saved data, persisted through CODEC as a list of position entries with
 * one compound tag per slot. There, remember updates the data, hands a copy to the sync callback
 * and then triggers the fluid geometry refresh. On the client, a static map keyed by dimension id
 * and then by position holds the same arrays, and the active client dimension decides which map
 * the unkeyed calls use. Stored and returned arrays are copies of exactly four slots, and an array
 * with no non-null slot means no entry.
 */
package org.telsalin.bitsandbalance.common.blockentity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabFluidGeometryRefresh;

public final class EnhancedSlabMaterialSavedData extends SavedData {
    private static final String DATA_NAME = "bitsandbalance_enhanced_slab_materials";
    private static final String TAG_ENTRIES = "entries";
    /**
     * Every stored, synced and persisted slot array has exactly this length; extra inputs are
     * dropped and missing ones stay null.
     */
    private static final int MAX_SLOTS = 4;
    /**
     * Client cache: dimension id, then packed position, to slot array; a dimension's map is
     * removed once it holds no positions.
     */
    private static final Map<String, Long2ObjectOpenHashMap<BlockState[]>> CLIENT_MATERIALS_BY_DIMENSION = new HashMap<>();
    /**
     * Null until a client dimension is first set; the unkeyed client methods use the empty id
     * while it is null.
     */
    @Nullable
    private static String activeClientDimensionId;
    /**
     * Set through setSyncCallback; while null, server-side changes are stored but passed on to
     * nothing.
     */
    private static BiConsumer<Level, MaterialUpdate> syncCallback;

    /**
     * Persisted form of one position: the packed BlockPos and one compound tag per slot, with an
     * empty tag marking an empty slot.
     */
    public record Entry(long pos, List<CompoundTag> slabs) {
    }

    /**
     * One change for clients; an all-null slabs array stands for removal, as it does in set and
     * rememberClient.
     */
    public record MaterialUpdate(String dimensionId, long pos, BlockState[] slabs) {
    }

    /**
     * A missing "slabs" field decodes as an empty list, which fromEntries skips.
     */
    public static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("pos").forGetter(Entry::pos),
            CompoundTag.CODEC.listOf().optionalFieldOf("slabs", List.of()).forGetter(Entry::slabs)
            ).apply(instance, Entry::new));

    /**
     * The top-level list is optional too, so data saved without entries loads as an empty store.
     */
    public static final Codec<EnhancedSlabMaterialSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ENTRY_CODEC.listOf().optionalFieldOf("entries", List.of())
                    .forGetter(EnhancedSlabMaterialSavedData::toEntries)
            ).apply(instance, EnhancedSlabMaterialSavedData::fromEntries));

    /**
     * Built once when the class loads; if neither constructor works, the IllegalStateException
     * fails class initialisation.
     */
    @SuppressWarnings({"deprecation", "removal"})
    public static final SavedDataType<EnhancedSlabMaterialSavedData> TYPE = createType();

    /**
     * Server-side contents for this level; each value is a four-slot array with at least one
     * non-null slot.
     */
    private final Long2ObjectOpenHashMap<BlockState[]> materialsByPos = new Long2ObjectOpenHashMap<>();

    @SuppressWarnings({"deprecation", "removal"})
    private static SavedDataType<EnhancedSlabMaterialSavedData> createType() {
        Supplier<EnhancedSlabMaterialSavedData> factory = EnhancedSlabMaterialSavedData::new;
        try {
            // Try the String-id constructor first, then fall back to the Identifier-based one.
            return SavedDataType.class
                    .getConstructor(String.class, Supplier.class, Codec.class, DataFixTypes.class)
                    .newInstance(DATA_NAME, factory, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);
        } catch (ReflectiveOperationException ignored) {
            try {
                return SavedDataType.class
                        .getConstructor(Identifier.class, Supplier.class, Codec.class, DataFixTypes.class)
                        .newInstance(
                                Identifier.fromNamespaceAndPath("bitsandbalance", DATA_NAME),
                                factory,
                                CODEC,
                                DataFixTypes.SAVED_DATA_COMMAND_STORAGE
                        );
            } catch (ReflectiveOperationException exception) {
                // Reached only when neither the String nor the Identifier constructor can be found
                // or invoked.
                throw new IllegalStateException("Failed to construct enhanced slab material SavedDataType", exception);
            }
        }
    }

    public static EnhancedSlabMaterialSavedData get(ServerLevel level) {
        // Creates and registers empty data the first time a level asks, so lookups that must not
        // create data use peek.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    @Nullable
    public static EnhancedSlabMaterialSavedData peek(ServerLevel level) {
        // Gives null when the level has no data yet, and creates none.
        return level.getDataStorage().get(TYPE);
    }

    /**
     * Records the slots for a position, or clears them when no slabs are given or all are null;
     * the kind of level picks the store.
     */
    public static void remember(@Nullable Level level, long posLong, BlockState... slabs) {
        if (level == null) {
            rememberClient(posLong, slabs);
            return;
        }

        // Server path: store first, then pass the callback its own normalized copy, so later edits
        // to the caller's array do not reach it.
        if (level instanceof ServerLevel serverLevel) {
            get(serverLevel).set(posLong, slabs);
            if (syncCallback != null) {
                syncCallback.accept(level, new MaterialUpdate(dimensionId(level), posLong, copySlots(slabs)));
            }
            // Called after the store and sync, with the block state now at that position.
            EnhancedSlabFluidGeometryRefresh.afterStoredShapeChange(
                    serverLevel,
                    BlockPos.of(posLong),
                    serverLevel.getBlockState(BlockPos.of(posLong))
            );
        } else if (level.isClientSide()) {
            // Reached only for client-side levels; a level that is neither server nor client-side
            // changes nothing.
            rememberClient(level, posLong, slabs);
        }
    }

    /** A part broken for good (the block at pos no longer of its kind): its entry goes, and the clients are told. */
    public static void forgetBroken(LevelAccessor level, BlockPos pos, Class<? extends Block> kind) {
        // Acts only on a server, only once the block is gone or is another kind, and only when an
        // entry exists; peek avoids creating data for a level without any.
        if (level instanceof ServerLevel serverLevel && !kind.isInstance(level.getBlockState(pos).getBlock()) && peek(serverLevel, pos.asLong()) != null) {
            // No slabs gives an all-null array, so set removes the entry and the callback receives
            // an all-null update.
            remember(serverLevel, pos.asLong());
        }
    }

    /**
     * Passing null turns syncing off.
     */
    public static void setSyncCallback(@Nullable BiConsumer<Level, MaterialUpdate> callback) {
        syncCallback = callback;
    }

    public static void rememberClient(long posLong, BlockState... slabs) {
        rememberClient(activeOrFallbackClientDimension(), posLong, slabs);
    }

    public static void rememberClient(Level level, long posLong, BlockState... slabs) {
        rememberClient(dimensionId(level), posLong, slabs);
    }

    public static void rememberClient(@Nullable String dimensionId, long posLong, BlockState... slabs) {
        String key = normalizeDimensionId(dimensionId);
        // Setting the active dimension first clears the whole cache if this key differs from the
        // current one.
        setActiveClientDimension(key);
        BlockState[] copy = copySlots(slabs);
        // An all-null copy is a removal, and the dimension's map is dropped once it becomes empty.
        if (isEmpty(copy)) {
            Long2ObjectOpenHashMap<BlockState[]> byPos = CLIENT_MATERIALS_BY_DIMENSION.get(key);
            if (byPos != null) {
                byPos.remove(posLong);
                if (byPos.isEmpty()) {
                    CLIENT_MATERIALS_BY_DIMENSION.remove(key);
                }
            }
        } else {
            CLIENT_MATERIALS_BY_DIMENSION.computeIfAbsent(key, ignored -> new Long2ObjectOpenHashMap<>()).put(posLong, copy);
        }
    }

    @Nullable
    public static BlockState[] getClient(long posLong) {
        // Tries the active dimension first, then every other cached dimension, taking the first
        // hit in the map's iteration order.
        BlockState[] activeSlots = getClient(activeOrFallbackClientDimension(), posLong);
        if (activeSlots != null) {
            return activeSlots;
        }

        for (var byPos : CLIENT_MATERIALS_BY_DIMENSION.values()) {
            BlockState[] slots = byPos.get(posLong);
            if (slots != null) {
                // Returns a copy, so edits by the caller do not reach the cache.
                return slots.clone();
            }
        }
        return null;
    }

    @Nullable
    public static BlockState[] getClient(Level level, long posLong) {
        return getClient(dimensionId(level), posLong);
    }

    @Nullable
    public static BlockState[] getClient(@Nullable String dimensionId, long posLong) {
        // An unknown dimension or position gives null; a hit is cloned.
        Long2ObjectOpenHashMap<BlockState[]> byPos = CLIENT_MATERIALS_BY_DIMENSION.get(normalizeDimensionId(dimensionId));
        BlockState[] slots = byPos == null ? null : byPos.get(posLong);
        return slots == null ? null : slots.clone();
    }

    @Nullable
    public static BlockState[] get(@Nullable Level level, long posLong) {
        // Server levels read saved data and create it if needed; client levels read the cache for
        // their own dimension; anything else gives null.
        if (level instanceof ServerLevel serverLevel) {
            return get(serverLevel).get(posLong);
        } else if (level != null && level.isClientSide()) {
            return getClient(level, posLong);
        }
        return null;
    }

    @Nullable
    public static BlockState[] peek(@Nullable Level level, long posLong) {
        // Same routing as get, but server data is never created.
        if (level instanceof ServerLevel serverLevel) {
            EnhancedSlabMaterialSavedData data = peek(serverLevel);
            return data == null ? null : data.get(posLong);
        } else if (level != null && level.isClientSide()) {
            return getClient(level, posLong);
        }
        return null;
    }

    public static void removeClient(long posLong) {
        removeClient(activeOrFallbackClientDimension(), posLong);
    }

    public static void removeClient(Level level, long posLong) {
        removeClient(dimensionId(level), posLong);
    }

    /**
     * Unknown ids or positions change nothing; a map emptied here is dropped.
     */
    public static void removeClient(@Nullable String dimensionId, long posLong) {
        Long2ObjectOpenHashMap<BlockState[]> byPos = CLIENT_MATERIALS_BY_DIMENSION.get(normalizeDimensionId(dimensionId));
        if (byPos != null) {
            byPos.remove(posLong);
            if (byPos.isEmpty()) {
                CLIENT_MATERIALS_BY_DIMENSION.remove(normalizeDimensionId(dimensionId));
            }
        }
    }

    public static void setActiveClientDimension(@Nullable String dimensionId) {
        String key = normalizeDimensionId(dimensionId);
        // On the first call, or when the key is unchanged, only the key is recorded.
        if (activeClientDimensionId == null || activeClientDimensionId.equals(key)) {
            activeClientDimensionId = key;
        } else {
            // Switching dimensions drops every cached client-side material.
            CLIENT_MATERIALS_BY_DIMENSION.clear();
            activeClientDimensionId = key;
        }
    }

    @Nullable
    public static String activeClientDimension() {
        return activeClientDimensionId;
    }

    /**
     * After this, the next client write records its dimension without clearing anything.
     */
    public static void clearClient() {
        CLIENT_MATERIALS_BY_DIMENSION.clear();
        activeClientDimensionId = null;
    }

    public static void clearClientChunkRange(@Nullable String dimensionId, int centerChunkX, int centerChunkZ, int chunkRadius) {
        // Same removal, keeping no positions and discarding the list of removed ones.
        clearClientChunkRangeExcept(dimensionId, centerChunkX, centerChunkZ, chunkRadius, null);
    }

    public static List<Long> clearClientChunkRangeExcept(
            @Nullable String dimensionId,
            int centerChunkX,
            int centerChunkZ,
            int chunkRadius,
            @Nullable Set<Long> keepPositions
    ) {
        List<Long> removedPositions = new ArrayList<>();
        Long2ObjectOpenHashMap<BlockState[]> byPos = CLIENT_MATERIALS_BY_DIMENSION.get(normalizeDimensionId(dimensionId));
        if (byPos == null || byPos.isEmpty()) {
            return removedPositions;
        }

        // A negative radius counts as 0, which limits removal to the centre chunk.
        int radius = Math.max(0, chunkRadius);
        var iterator = byPos.long2ObjectEntrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            long posLong = entry.getLongKey();
            // Kept positions are skipped before any chunk test.
            if (keepPositions != null && keepPositions.contains(posLong)) {
                continue;
            }

            BlockPos pos = BlockPos.of(entry.getLongKey());
            // The arithmetic shift floors: x = -1 gives chunk -1, x = 15 chunk 0, and x = 16 chunk
            // 1.
            int chunkX = pos.getX() >> 4;
            int chunkZ = pos.getZ() >> 4;
            // The area is a square: with centre (0, 0) and radius 1, the nine chunks from -1 to 1
            // on both axes are cleared.
            if (Math.abs(chunkX - centerChunkX) <= radius && Math.abs(chunkZ - centerChunkZ) <= radius) {
                removedPositions.add(posLong);
                // Removing through the iterator keeps the loop valid while the map shrinks.
                iterator.remove();
            }
        }

        if (byPos.isEmpty()) {
            CLIENT_MATERIALS_BY_DIMENSION.remove(normalizeDimensionId(dimensionId));
        }
        return removedPositions;
    }

    public static String dimensionId(@Nullable Level level) {
        if (level == null) {
            return "";
        }
        try {
            // Uses the full string form of the dimension identifier; a null level or any throwable
            // gives the empty id.
            return level.dimension().identifier().toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Nullable
    public BlockState[] get(long posLong) {
        BlockState[] slots = materialsByPos.get(posLong);
        // A copy, so callers cannot change the stored slots.
        return slots == null ? null : slots.clone();
    }

    public void set(long posLong, BlockState... slabs) {
        BlockState[] copy = copySlots(slabs);
        // setDirty fires only if an entry was really removed, so clearing an absent position
        // leaves the data unmarked.
        if (isEmpty(copy)) {
            if (materialsByPos.remove(posLong) != null) {
                setDirty();
            }
            return;
        }

        // Any non-empty write marks the data dirty, even when the same states were already stored.
        materialsByPos.put(posLong, copy);
        setDirty();
    }

    public List<MaterialUpdate> snapshot(String dimensionId) {
        // Integer.MAX_VALUE turns the chunk filter off, so the centre (0, 0) is never used.
        return snapshotAroundChunk(dimensionId, 0, 0, Integer.MAX_VALUE);
    }

    public List<MaterialUpdate> snapshotAroundChunk(String dimensionId, int centerChunkX, int centerChunkZ, int chunkRadius) {
        List<MaterialUpdate> entries = new ArrayList<>(materialsByPos.size());
        // Every update carries this key, so a null id becomes the empty id.
        String key = normalizeDimensionId(dimensionId);
        int radius = Math.max(0, chunkRadius);
        for (var iterator = materialsByPos.long2ObjectEntrySet().iterator(); iterator.hasNext(); ) {
            var entry = iterator.next();
            BlockState[] slots = entry.getValue();
            if (isEmpty(slots)) {
                continue;
            }

            // Same square chunk test as clearClientChunkRangeExcept, with positions outside it
            // skipped.
            if (radius != Integer.MAX_VALUE) {
                BlockPos pos = BlockPos.of(entry.getLongKey());
                int chunkX = pos.getX() >> 4;
                int chunkZ = pos.getZ() >> 4;
                if (Math.abs(chunkX - centerChunkX) > radius || Math.abs(chunkZ - centerChunkZ) > radius) {
                    continue;
                }
            }

            // Each update gets its own normalized copy.
            entries.add(new MaterialUpdate(key, entry.getLongKey(), copySlots(slots)));
        }
        return entries;
    }

    private static EnhancedSlabMaterialSavedData fromEntries(List<Entry> entries) {
        EnhancedSlabMaterialSavedData data = new EnhancedSlabMaterialSavedData();
        if (entries == null) {
            return data;
        }

        for (Entry entry : entries) {
            // Entries without slot tags are skipped and never come back as empty arrays.
            if (entry == null || entry.slabs() == null || entry.slabs().isEmpty()) {
                continue;
            }

            BlockState[] slots = new BlockState[MAX_SLOTS];
            // Tag i fills slot i; tags past the fourth are ignored.
            int max = Math.min(MAX_SLOTS, entry.slabs().size());
            for (int i = 0; i < max; i++) {
                CompoundTag tag = entry.slabs().get(i);
                // Empty tags leave their slot null, matching how toEntries writes empty slots.
                if (tag == null || tag.isEmpty()) {
                    continue;
                }
                slots[i] = SlabStateTagHelper.loadStoredSlabState(tag, Blocks.OAK_SLAB);
            }
            // Entries whose tags all left their slots null are dropped.
            if (!isEmpty(slots)) {
                data.materialsByPos.put(entry.pos(), slots);
            }
        }
        return data;
    }

    private List<Entry> toEntries() {
        List<Entry> entries = new ArrayList<>(materialsByPos.size());
        for (var iterator = materialsByPos.long2ObjectEntrySet().iterator(); iterator.hasNext(); ) {
            var entry = iterator.next();
            BlockState[] slots = entry.getValue();
            if (isEmpty(slots)) {
                continue;
            }

            ArrayList<CompoundTag> tags = new ArrayList<>(MAX_SLOTS);
            // Always writes four tags, so slot indexes survive the round trip through fromEntries.
            for (int i = 0; i < MAX_SLOTS; i++) {
                BlockState state = slots != null && i < slots.length ? slots[i] : null;
                tags.add(state == null ? new CompoundTag() : SlabStateTagHelper.saveSlabState(state, Blocks.OAK_SLAB));
            }
            entries.add(new Entry(entry.getLongKey(), tags));
        }
        return entries;
    }

    private static BlockState[] copySlots(BlockState... slabs) {
        BlockState[] copy = new BlockState[MAX_SLOTS];
        // Null input gives four empty slots, which set and rememberClient treat as removal.
        if (slabs == null) {
            return copy;
        }

        // Longer inputs are cut to four, and shorter ones leave the trailing slots null.
        int max = Math.min(MAX_SLOTS, slabs.length);
        for (int i = 0; i < max; i++) {
            // Each non-null state is normalized through SlabStateTagHelper before it is kept.
            copy[i] = slabs[i] == null ? null : SlabStateTagHelper.normalizeStoredSlabState(slabs[i], Blocks.OAK_SLAB);
        }
        return copy;
    }

    /**
     * True for null or for an array whose slots are all null.
     */
    private static boolean isEmpty(@Nullable BlockState[] slots) {
        if (slots == null) {
            return true;
        }
        for (BlockState slot : slots) {
            if (slot != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null ids share the empty-id key with failed dimensionId lookups.
     */
    private static String normalizeDimensionId(@Nullable String dimensionId) {
        return dimensionId == null ? "" : dimensionId;
    }

    private static String activeOrFallbackClientDimension() {
        return activeClientDimensionId == null ? "" : activeClientDimensionId;
    }
}
