/*
 * Keeps the candle bundles in a map that saves in the order bundles were first set, and turns it
 * into and back out of a list of entries under "bundles". The codec decodes straight into that
 * map, and snapshot feeds the encoder. TYPE binds the storage name, the empty factory and this
 * codec, so the level's data storage can create, load and save it. Changes made through set and
 * remove mark the data dirty, which is what gets it written on the next save.
 */
package org.telsalin.bitsandbalance.common.candle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-world map from packed block position to the candles bundled there, in placing order.
 */
public final class CandleBundleSavedData extends SavedData {
    public static final String SAVED_DATA_NAME = "bitsandbalance_candle_bundles";

    public record Entry(long pos, List<ItemStack> stacks) {}

    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.LONG.fieldOf("pos").forGetter(Entry::pos),
            ItemStack.CODEC.listOf().fieldOf("stacks").forGetter(Entry::stacks)
    ).apply(inst, Entry::new));

    /**
     * Decoding puts the entries back in list order, so the saved order comes back. A save without
     * a "bundles" field decodes to an empty map.
     */
    public static final Codec<CandleBundleSavedData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ENTRY_CODEC.listOf().optionalFieldOf("bundles", List.of()).forGetter(CandleBundleSavedData::snapshot)
    ).apply(inst, entries -> {
        CandleBundleSavedData data = new CandleBundleSavedData();
        for (Entry e : entries) {
            // Every stored list is an unmodifiable copy, just as set stores it.
            data.bundles.put(e.pos(), List.copyOf(e.stacks()));
        }
        return data;
    }));

    public static final SavedDataType<CandleBundleSavedData> TYPE =
            new SavedDataType<>(SAVED_DATA_NAME, CandleBundleSavedData::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    /**
     * Insertion order is kept, so snapshot and saves list bundles in the order they first
     * appeared. Setting a position that is already present replaces its stacks but leaves its
     * place in that order.
     */
    private final Map<Long, List<ItemStack>> bundles = new LinkedHashMap<>();

    public boolean has(long posLong) {
        return bundles.containsKey(posLong);
    }

    /** The bundle's candles in placing order, or null when there is no bundle there. */
    public List<ItemStack> get(long posLong) {
        return bundles.get(posLong);
    }

    public void set(long posLong, List<ItemStack> stacks) {
        // Copying means later changes to the caller's list do not reach the saved data.
        // List.copyOf throws if any stack is null.
        bundles.put(posLong, List.copyOf(stacks));
        setDirty();
    }

    public void remove(long posLong) {
        // Only an actual removal marks the data dirty, so removing a position that holds no bundle
        // causes no save.
        if (bundles.remove(posLong) != null) {
            setDirty();
        }
    }

    /** A copy: one entry per bundle. */
    public List<Entry> snapshot() {
        List<Entry> list = new ArrayList<>(bundles.size());
        // Each entry shares the stored list, which is already an unmodifiable copy.
        bundles.forEach((pos, stacks) -> list.add(new Entry(pos, stacks)));
        return list;
    }
}
