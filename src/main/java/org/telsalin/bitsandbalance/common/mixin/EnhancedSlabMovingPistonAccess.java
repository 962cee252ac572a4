/*
 * Reads and stores an EnhancedSlabPistonData on a moving-piston object; the getter may return
 * null, so callers must handle the unset case.
 */
package org.telsalin.bitsandbalance.common.mixin;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPistonData;

public interface EnhancedSlabMovingPistonAccess {
    @Nullable
    EnhancedSlabPistonData bitsandbalance$getEnhancedSlabPistonData();

    void bitsandbalance$setEnhancedSlabPistonData(EnhancedSlabPistonData data);
}
