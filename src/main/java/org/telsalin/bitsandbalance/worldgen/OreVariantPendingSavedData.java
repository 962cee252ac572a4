/*
 * Tracks a per-level set of chunk positions, packed as longs, that are still pending, and persists
 * it with the level's saved data under a fixed name. Callers obtain the single instance through
 * get, then query, add or remove positions. Changes mark the data dirty only when the set actually
 * changes, so the level's storage writes it back. Serialisation goes through one codec that turns
 * the set into a list of longs and back.
 */
package org.telsalin.bitsandbalance.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class OreVariantPendingSavedData extends SavedData {
    private static final String DATA_NAME = "bitsandbalance_pending_ore_variant_chunks";
    private static final String TAG_CHUNKS = "chunks";

    /**
     * A save without a "chunks" entry decodes as an empty list, so it yields an empty set rather
     * than failing.
     */
    private static final Codec<OreVariantPendingSavedData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Codec.LONG.listOf().optionalFieldOf(TAG_CHUNKS, List.of()).forGetter(OreVariantPendingSavedData::toChunks))
            .apply(instance, OreVariantPendingSavedData::fromChunks));

    /**
     * The constructor supplies an empty instance when no saved entry exists, and load handles an
     * existing one.
     */
    private static final SavedData.Factory<OreVariantPendingSavedData> FACTORY = new SavedData.Factory<>(
            OreVariantPendingSavedData::new,
            OreVariantPendingSavedData::load,
            null);

    private final LongOpenHashSet pendingChunks = new LongOpenHashSet();

    public static OreVariantPendingSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    private static OreVariantPendingSavedData fromChunks(List<Long> chunks) {
        OreVariantPendingSavedData data = new OreVariantPendingSavedData();
        for (Long chunk : chunks) {
            // Null list elements are skipped, because the set stores primitive longs.
            if (chunk != null) {
                data.pendingChunks.add(chunk.longValue());
            }
        }
        return data;
    }

    public static OreVariantPendingSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        // If parsing fails, an empty set is returned and any stored positions are dropped.
        return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result().orElseGet(OreVariantPendingSavedData::new);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        return (CompoundTag) CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this)
                .result()
                .orElseGet(CompoundTag::new);
    }

    public boolean contains(long chunkPos) {
        return this.pendingChunks.contains(chunkPos);
    }

    public void add(long chunkPos) {
        // add returns false for a position already present, so repeated adds never mark the data
        // dirty.
        if (this.pendingChunks.add(chunkPos)) {
            setDirty();
        }
    }

    public void remove(long chunkPos) {
        if (this.pendingChunks.remove(chunkPos)) {
            setDirty();
        }
    }

    private List<Long> toChunks() {
        // List order follows the hash set's iteration, not the order positions were added.
        List<Long> chunks = new ArrayList<>(this.pendingChunks.size());
        LongIterator iterator = this.pendingChunks.iterator();
        while (iterator.hasNext()) {
            chunks.add(iterator.next());
        }
        return chunks;
    }
}
