package org.telsalin.bitsandbalance.common.candle;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Client copy of each bundle's four candle stacks.
 */
public final class CandleBundleContentsClientCache {
    private static final Long2ObjectOpenHashMap<List<ItemStack>> CONTENTS = new Long2ObjectOpenHashMap<>();

    private CandleBundleContentsClientCache() {}

    public static void apply(long posLong, ItemStack s0, ItemStack s1, ItemStack s2, ItemStack s3) {
        CONTENTS.put(posLong, List.of(s0, s1, s2, s3));
    }

    /** The four stacks last received for the bundle (empty stacks for empty slots), or null. */
    public static List<ItemStack> get(long posLong) {
        return CONTENTS.get(posLong);
    }
}
