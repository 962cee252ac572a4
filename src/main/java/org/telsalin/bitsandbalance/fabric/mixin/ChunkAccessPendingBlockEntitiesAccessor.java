/*
 * Mixin generates a getter for the target class's pendingBlockEntities field, handing callers the
 * field's own map from class_2338 keys to class_2487 values.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2791;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2791.class)
public interface ChunkAccessPendingBlockEntitiesAccessor {
    @Accessor("pendingBlockEntities")
    Map<class_2338, class_2487> bitsandbalance$getPendingBlockEntities();
}
