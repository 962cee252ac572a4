package org.telsalin.bitsandbalance.common.candle;

import net.minecraft.server.level.ServerLevel;

/**
 * Server-side lookup of a level's candle bundle data.
 */
public final class CandleBundleAccess {
    private CandleBundleAccess() {}

    public static CandleBundleSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(CandleBundleSavedData.TYPE);
    }
}
