/*
 * Carries a nullable CompoundTag for a moved block entity along with a flag, queried by one method
 * and set by another, recording that the tag was applied.
 */
package org.telsalin.bitsandbalance.common.mixin;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public interface PistonBlockEntityMovingAccess {
    @Nullable
    CompoundTag bitsandbalance$getMovedBlockEntityTag();

    void bitsandbalance$setMovedBlockEntityTag(@Nullable CompoundTag tag);

    boolean bitsandbalance$hasAppliedMovedBlockEntityTag();

    void bitsandbalance$markMovedBlockEntityTagApplied();
}
