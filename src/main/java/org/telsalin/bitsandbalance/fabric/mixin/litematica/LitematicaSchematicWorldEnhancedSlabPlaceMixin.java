/*
 * Performs the same slab-material restore for placement into Litematica's schematic world, whose
 * target is a wrapped proto chunk rather than a Level. The level is reached by reflection through
 * the chunk's getWrapped and then getLevel. restorePlacedTags then receives it with the placement
 * inputs. Runs at TAIL and does nothing if any input or the original return value is null.
 */
package org.telsalin.bitsandbalance.fabric.mixin.litematica;

import java.lang.reflect.Method;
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
@Mixin(targets = "fi.dy.masa.litematica.util.WorldPlacingUtils", remap = false)
public abstract class LitematicaSchematicWorldEnhancedSlabPlaceMixin {
    @Inject(method = "placeBlocksToProtoChunk", at = @At("TAIL"), remap = false, require = 0)
    private static void bitsandbalance$restoreSchematicWorldStoredSlabMaterials(
            @Coerce Object chunk,
            ChunkPos chunkPos,
            String regionName,
            @Coerce Object container,
            Map<BlockPos, CompoundTag> blockEntityMap,
            BlockPos origin,
            @Coerce Object schematicPlacement,
            @Coerce Object placement,
            CallbackInfoReturnable<Object> cir
    ) {
        if (chunk == null || container == null || blockEntityMap == null || origin == null || schematicPlacement == null || placement == null || cir.getReturnValue() == null) {
            return;
        }

        try {
            // Both methods are looked up on the runtime classes on every call; a missing method or
            // a non-Level result throws and is swallowed, skipping the restore.
            Object wrapped = chunk.getClass().getMethod("getWrapped").invoke(chunk);
            Method getLevel = wrapped.getClass().getMethod("getLevel");
            Level level = (Level) getLevel.invoke(wrapped);
            // Same helper as the world placing mixin, so both placement paths restore tags the
            // same way.
            LitematicaEnhancedSlabCompat.restorePlacedTags(level, regionName, container, blockEntityMap, origin, schematicPlacement, placement);
        } catch (Throwable ignored) {
        }
    }
}
