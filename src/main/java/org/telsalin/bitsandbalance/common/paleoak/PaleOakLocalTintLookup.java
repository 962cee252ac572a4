package org.telsalin.bitsandbalance.common.paleoak;

import net.minecraft.class_2338;

/**
 * Lookup of raw pale oak tint colors stored per block position.
 */
public interface PaleOakLocalTintLookup {
    int bitsandbalance$getPaleOakRawColor(class_2338 pos);

    void bitsandbalance$setPaleOakRawColor(class_2338 pos, int raw24);

    void bitsandbalance$clearPaleOakLocalTints();
}
