/*
 * After Litematica places one schematic region into a chunk of the world, hands the same placement
 * inputs to the compat helper. The helper writes the enhanced-slab materials stored in the
 * region's block-entity tags back into the placed blocks. Runs at TAIL, after the original
 * placement is done.
 */
package org.telsalin.bitsandbalance.fabric.mixin.litematica;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.telsalin.bitsandbalance.common.compat.litematica.LitematicaEnhancedSlabCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "fi.dy.masa.litematica.util.SchematicPlacingUtils", remap = false)
public abstract class LitematicaSchematicEnhancedSlabPlaceMixin {
    @Inject(method = "placeBlocksWithinChunk", at = @At("TAIL"), remap = false, require = 0)
    private static void bitsandbalance$restoreStoredSlabMaterials(
            Level world,
            ChunkPos chunkPos,
            String regionName,
            @Coerce Object container,
            Map<BlockPos, CompoundTag> blockEntityMap,
            BlockPos origin,
            @Coerce Object schematicPlacement,
            @Coerce Object placement,
            Map<?, ?> scheduledBlockTicks,
            Map<?, ?> scheduledFluidTicks,
            @Coerce Object replace,
            @Coerce Object layerBehavior,
            boolean notifyNeighbors,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // The helper is skipped when any of these is null; regionName and schematicPlacement are
        // not checked and are passed on as they are, possibly null.
        if (world == null || container == null || blockEntityMap == null || origin == null || placement == null) {
            return;
        }

        // Only the inputs the helper needs are forwarded; tick maps, replace and layer settings,
        // and the neighbour flag are not used here.
        LitematicaEnhancedSlabCompat.restorePlacedTags(world, regionName, container, blockEntityMap, origin, schematicPlacement, placement);
    }
}
