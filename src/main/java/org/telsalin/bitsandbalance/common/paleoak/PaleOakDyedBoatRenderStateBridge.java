/*
 * Declares a getter and setter pair for a single packed RGB integer.
 */
package org.telsalin.bitsandbalance.common.paleoak;

public interface PaleOakDyedBoatRenderStateBridge {
    int bitsandbalance$getPaleOakRgb();
    void bitsandbalance$setPaleOakRgb(int rgb);
}
