package org.telsalin.bitsandbalance.fabric.access;

/**
 * Model-layer identity hooks for item render states.
 */
public interface TrackingItemStackRenderStateModelIdentityAccess {
    /**
     * Clears the model identity elements tracked on this render state.
     */
    void bitsandbalance$clearModelIdentityElements();
}
