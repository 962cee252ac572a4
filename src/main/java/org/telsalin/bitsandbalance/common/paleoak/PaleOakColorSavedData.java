package org.telsalin.bitsandbalance.common.paleoak;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4284;

/**
 * Per-world map from packed block position to a 24-bit paint colour. Stored values are always
 * masked to 0xFFFFFF, so they are never -1, and -1 can safely mean "unpainted".
 */
public final class PaleOakColorSavedData extends class_18 {

    public static final String SAVED_DATA_NAME = "bitsandbalance_pale_oak_colors";

    private static final String TAG_COLORS = "colors";

    /**
     * Persisted representation of a single painted block.
     * <p>
     * This type is used by the saved-data codec to serialize / deserialize
     * entries stored inside the {@code colors} list of the
     * {@code bitsandbalance_pale_oak_colors} .dat file.
     * </p>
     * <p>
     * Each entry stores only the packed block position and its assigned RGB color.
     * </p>
     *
     * @param pos the packed block position
     * @param rgb the 24-bit RGB color (0xRRGGBB)
     */
    public record Entry(long pos, int rgb) {}

    /**
     * Codec used to persist a single painted block entry.
     * <p>
     * The overall NBT structure is:
     * <pre>{@code
     * {
     *   colors: [
     *     { pos: <long>, rgb: <int> },
     *     ...
     *   ]
     * }
     * }</pre>
     * </p>
     */
    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.LONG.fieldOf("pos").forGetter(Entry::pos),
            Codec.INT.fieldOf("rgb").forGetter(Entry::rgb)
    ).apply(inst, Entry::new));

    /**
     * Main persistence codec for the full SavedData object.
     * <p>
     * Serializes:
     * <pre>
     * {
     *   "colors": [
     *      { "pos": <long>, "rgb": <int> },
     *      ...
     *   ]
     * }
     * </pre>
     * and converts it back into the in-memory map on load.
     * </p>
     */
    public static final Codec<PaleOakColorSavedData> CODEC =
            RecordCodecBuilder.create(inst -> inst.group(
                    ENTRY_CODEC.listOf()
                            .optionalFieldOf(TAG_COLORS, List.of())
                            .forGetter(PaleOakColorSavedData::toEntries)
            ).apply(inst, (entries) -> {
                // Every load builds a fresh instance. loadEntries then drops -1 entries and masks
                // the rest, so the map follows the same rules as values written through set.
                PaleOakColorSavedData data = new PaleOakColorSavedData();
                data.loadEntries(entries);
                return data;
            }));

    /**
     * The saved-data type for this mod's pale oak color data.
     * <p>
     * This defines:
     * <ul>
     *   <li>a unique ID ({@code bitsandbalance_pale_oak_colors})</li>
     *   <li>a default factory ({@link PaleOakColorSavedData#PaleOakColorSavedData()})</li>
     *   <li>the codec used for load/save</li>
     *   <li>the data-fixer type</li>
     * </ul>
     * </p>
     */
    public static final class_10741<PaleOakColorSavedData> TYPE =
            new class_10741<>(
                    SAVED_DATA_NAME,
                    PaleOakColorSavedData::new,
                    CODEC,
                    class_4284.field_45077
            );

    /**
     * The in-memory color map for painted pale oak blocks.
     * <p>
     * Storage format:
     * <ul>
     *   <li>key: packed block position</li>
     *   <li>value: packed RGB color (0xRRGGBB)</li>
     * </ul>
     * Any block not present in this map is treated as unpainted.
     * </p>
     */
    private final Long2IntOpenHashMap colorsByPos = new Long2IntOpenHashMap();

    public PaleOakColorSavedData() {
        // -1 is the "absent" value for get and remove. This works only because no stored value can
        // be -1.
        colorsByPos.defaultReturnValue(-1);
    }

    /**
     * Returns the RGB color for a given block position.
     *
     * @param posLong block position in packed long format
     * @return the RGB color assigned to the block, or {@code -1} if unpainted
     */
    public int get(long posLong) {
        return colorsByPos.get(posLong);
    }

    /**
     * Assigns a color to a block position and marks the save data as dirty.
     * <p>
     * Setting a color of {@code -1} is equivalent to calling {@link #remove(long)}.
     * </p>
     *
     * @param posLong the block position to update (packed long format)
     * @param rgb     the new RGB color (0xRRGGBB) or {@code -1} to erase the paint
     */
    public void set(long posLong, int rgb) {
        // An int of 0xFFFFFFFF equals -1, so passing fully opaque ARGB white erases the paint
        // instead of storing white.
        if (rgb == -1) {
            remove(posLong);
            return;
        }

        // The high byte is discarded, e.g. 0x80123456 is stored as 0x123456. This keeps stored
        // values from ever equalling -1.
        colorsByPos.put(posLong, rgb & 0xFFFFFF);
        method_80();
    }

    /**
     * Removes a painted block entry, reverting it to its unpainted state.
     * <p>
     * Only triggers a save-data dirty flag if an entry was actually removed.
     * </p>
     *
     * @param posLong the block position to erase (packed long format)
     */
    public void remove(long posLong) {
        // remove returns -1 only when the key was absent, because stored values are never -1. So
        // method_80 runs only on an actual removal.
        if (colorsByPos.remove(posLong) != -1) {
            method_80();
        }
    }

    /**
     * Returns a copy of the internal color map.
     *
     * @return a duplicate of the current block-color map
     */
    public Long2IntOpenHashMap snapshot() {
        // This is a separate map, so the caller can iterate or change it without affecting the
        // saved state.
        return new Long2IntOpenHashMap(colorsByPos);
    }

    /**
     * Converts the internal colour map into a list of typed entries
     * suitable for codec serialization.
     *
     * <p>This method is part of the persistence pipeline that converts
     * the in-memory {@code long → rgb} map into a serializable list
     * of {@link Entry} objects.</p>
     *
     * @return a list of {@link Entry} objects representing all painted blocks
     */
    public List<Entry> toEntries() {
        // List order follows hash iteration order and is not stable between saves.
        List<Entry> list = new ArrayList<>(colorsByPos.size());
        for (var it = colorsByPos.long2IntEntrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            list.add(new Entry(e.getLongKey(), e.getIntValue()));
        }
        return list;
    }

    /**
     * Loads a list of deserialized {@link Entry} objects into the internal colour map.
     *
     * <p>This method is used exclusively during codec deserialization.</p>
     *
     * @param entries parsed entries from the save file
     */
    private void loadEntries(List<Entry> entries) {
        colorsByPos.clear();
        // If the file repeats a position, the later entry overwrites the earlier one.
        for (Entry e : entries) {
            int rgb = e.rgb();
            if (rgb != -1) {
                colorsByPos.put(e.pos(), rgb & 0xFFFFFF);
            }
        }
        // Sets -1 again as the default, so lookups stay consistent with get's contract after a
        // load.
        colorsByPos.defaultReturnValue(-1);
    }
}
