package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.telsalin.bitsandbalance.common.candle.CandleBundleTintCarrier;

/**
 * The client level, which the block colour providers are handed, carries a forced bundle position
 * and candle tint index: set while one candle of a bundle is drawn, unset otherwise.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelCandleBundleTintCarrierMixin implements CandleBundleTintCarrier {
    @Unique
    private long bitsandbalance$forcedPosLong = UNSET_POS_LONG;

    @Unique
    private int bitsandbalance$forcedTintIndex = UNSET_TINT_INDEX;

    @Override
    public long bitsandbalance$getForcedPosLong() {
        return bitsandbalance$forcedPosLong;
    }

    @Override
    public int bitsandbalance$getForcedTintIndex() {
        return bitsandbalance$forcedTintIndex;
    }

    @Override
    public void bitsandbalance$setForcedPosLong(long value) {
        bitsandbalance$forcedPosLong = value;
    }

    @Override
    public void bitsandbalance$setForcedTintIndex(int value) {
        bitsandbalance$forcedTintIndex = value;
    }
}
