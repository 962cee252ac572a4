/*
 * Persists the positions marked as explicit hangs for one level. CODEC writes the set as a list of
 * longs under TAG_POSITIONS and rebuilds it through bitsandbalance$fromPositions. TYPE ties the
 * name, an empty factory and the codec together for the level's data storage. set and remove mark
 * the data dirty only when the set actually changes.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class EnhancedSlabHangIntentSavedData extends SavedData {
    private static final String DATA_NAME = "bitsandbalance_enhanced_slab_hang_intent";
    private static final String TAG_POSITIONS = "positions";

    /**
     * A missing positions field decodes as an empty list, so save data without it loads as an
     * empty set.
     */
    public static final Codec<EnhancedSlabHangIntentSavedData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.LONG.listOf().optionalFieldOf(TAG_POSITIONS, List.of())
                                    .forGetter(EnhancedSlabHangIntentSavedData::bitsandbalance$toPositions)
                    )
                    .apply(instance, EnhancedSlabHangIntentSavedData::bitsandbalance$fromPositions)
    );

    /**
     * Static fields initialise in declaration order, so CODEC is already set when it is passed
     * here; moving this line above CODEC would pass null.
     */
    public static final SavedDataType<EnhancedSlabHangIntentSavedData> TYPE = bitsandbalance$createType();

    private final LongOpenHashSet explicitHangPositions = new LongOpenHashSet();

    private static SavedDataType<EnhancedSlabHangIntentSavedData> bitsandbalance$createType() {
        Supplier<EnhancedSlabHangIntentSavedData> factory = EnhancedSlabHangIntentSavedData::new;

        try {
            // Tries a constructor taking a String name first. If that constructor is absent or
            // fails, it falls back to one taking an Identifier in the bitsandbalance namespace
            // with the same path. If both fail, static initialisation throws
            // IllegalStateException.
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
                throw new IllegalStateException("Failed to construct EnhancedSlabHangIntentSavedData SavedDataType", exception);
            }
        }
    }

    private static EnhancedSlabHangIntentSavedData bitsandbalance$fromPositions(List<Long> positions) {
        EnhancedSlabHangIntentSavedData data = new EnhancedSlabHangIntentSavedData();
        // Null lists and null elements are skipped, and duplicates collapse into the set, so [5,
        // 5] loads as one position.
        if (positions != null) {
            for (Long posLong : positions) {
                if (posLong != null) {
                    data.explicitHangPositions.add(posLong.longValue());
                }
            }
        }
        return data;
    }

    private List<Long> bitsandbalance$toPositions() {
        List<Long> positions = new ArrayList<>(this.explicitHangPositions.size());
        LongIterator iterator = this.explicitHangPositions.iterator();
        while (iterator.hasNext()) {
            // The list follows the hash set's iteration order and is not sorted.
            long posLong = iterator.next().longValue();
            positions.add(posLong);
        }
        return positions;
    }

    public boolean has(long posLong) {
        return this.explicitHangPositions.contains(posLong);
    }

    /**
     * Returns whether the set changed. Setting true on a position already present, or false on an
     * absent one, returns false and leaves the dirty flag untouched.
     */
    public boolean set(long posLong, boolean explicit) {
        boolean changed = explicit
                ? this.explicitHangPositions.add(posLong)
                : this.explicitHangPositions.remove(posLong);
        if (changed) {
            this.setDirty();
        }
        return changed;
    }

    public boolean remove(long posLong) {
        boolean changed = this.explicitHangPositions.remove(posLong);
        if (changed) {
            this.setDirty();
        }
        return changed;
    }

    /**
     * toLongArray builds a fresh array, so callers can change it without touching the set.
     */
    public long[] snapshot() {
        return this.explicitHangPositions.toLongArray();
    }
}
