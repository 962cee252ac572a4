package org.telsalin.bitsandbalance.mixin;

import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2791;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the private `pendingBlockEntities` field on ChunkAccess.
 *
 * Mixin's @Accessor generates a runtime getter for the private field.
 */
@Mixin(class_2791.class)
public interface ChunkAccessPendingBlockEntitiesAccessor {

	// Returns the chunk's pending block entity data, keyed by block position.
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Accessor("pendingBlockEntities")
	Map<class_2338, class_2487> bitsandbalance$getPendingBlockEntities();

}
