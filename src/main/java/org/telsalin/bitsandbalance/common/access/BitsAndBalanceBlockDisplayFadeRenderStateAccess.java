/*
 * Getter and setter pairs for a bottle-cloud fade flag and its alpha; implementers may skip the
 * position pair, whose defaults ignore the value and return BlockPos.ZERO.
 */
package org.telsalin.bitsandbalance.common.access;

import net.minecraft.core.BlockPos;

public interface BitsAndBalanceBlockDisplayFadeRenderStateAccess {
    void bitsandbalance$setBottleCloudFade(boolean bottleCloudFade);

    boolean bitsandbalance$isBottleCloudFade();

    void bitsandbalance$setBottleCloudFadeAlpha(float bottleCloudFadeAlpha);

    float bitsandbalance$getBottleCloudFadeAlpha();

    default void bitsandbalance$setBottleCloudBlockPos(BlockPos bottleCloudBlockPos) {
    }

    default BlockPos bitsandbalance$getBottleCloudBlockPos() {
        return BlockPos.ZERO;
    }
}
