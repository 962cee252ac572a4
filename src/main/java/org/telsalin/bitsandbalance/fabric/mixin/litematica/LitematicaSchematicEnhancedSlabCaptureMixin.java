/*
 * After Litematica copies blocks from the world into a schematic, re-scans each captured box and
 * adds an enhanced-slab tag to the region's block-entity map wherever the compat helper exports
 * one. Both the whole-area and the per-chunk capture methods funnel their boxes into one shared
 * routine. That routine reads the region's block container and tile-entity map from the
 * schematic's own fields by region name. Each box is handled in its own try, so a reflective or
 * lookup failure skips that box and leaves the rest.
 */
package org.telsalin.bitsandbalance.fabric.mixin.litematica;

import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.compat.litematica.LitematicaEnhancedSlabCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "fi.dy.masa.litematica.schematic.LitematicaSchematic", remap = false)
public abstract class LitematicaSchematicEnhancedSlabCaptureMixin {
    /**
     * Region name to Litematica's block container, typed Object because that class is reached only
     * by reflection.
     */
    @Shadow(remap = false) private Map<String, Object> blockContainers;
    /**
     * Region name to block-entity tags keyed by region-relative position; this routine writes into
     * these maps directly.
     */
    @Shadow(remap = false) private Map<String, Map<BlockPos, CompoundTag>> tileEntities;

    /**
     * TAIL, so the container and tile-entity map already hold what Litematica captured.
     */
    @Inject(method = "takeBlocksFromWorld", at = @At("TAIL"), remap = false, require = 0)
    private void bitsandbalance$captureStoredSlabMaterials(Level world, List<?> boxes, @Coerce Object info, CallbackInfo ci) {
        bitsandbalance$captureStoredSlabMaterialsFromBoxes(world, boxes);
    }

    @Inject(method = "takeBlocksFromWorldWithinChunk", at = @At("TAIL"), remap = false, require = 0)
    private void bitsandbalance$captureStoredSlabMaterialsWithinChunk(
            Level world,
            ImmutableMap<String, ?> volumes,
            ImmutableMap<String, ?> boxes,
            @Coerce Object info,
            CallbackInfo ci
    ) {
        // Only the box map's values are needed, since each box carries its own name.
        bitsandbalance$captureStoredSlabMaterialsFromBoxes(world, boxes.values());
    }

    private void bitsandbalance$captureStoredSlabMaterialsFromBoxes(Level world, Iterable<?> boxes) {
        if (world == null || boxes == null) {
            return;
        }

        for (Object box : boxes) {
            try {
                String regionName = bitsandbalance$boxName(box);
                Object container = this.blockContainers.get(regionName);
                Map<BlockPos, CompoundTag> tileEntityMap = this.tileEntities.get(regionName);
                // Regions lacking either a container or a tag map are skipped.
                if (container == null || tileEntityMap == null) {
                    continue;
                }

                BlockPos pos1 = bitsandbalance$boxPos(box, "getPos1");
                BlockPos pos2 = bitsandbalance$boxPos(box, "getPos2");
                // The region's world origin is the component-wise minimum of its corners, e.g.
                // corners (10,64,5) and (3,70,8) give (3,64,5), so container index (x,y,z) sits at
                // that minimum plus (x,y,z).
                BlockPos min = new BlockPos(
                        Math.min(pos1.getX(), pos2.getX()),
                        Math.min(pos1.getY(), pos2.getY()),
                        Math.min(pos1.getZ(), pos2.getZ())
                );
                Vec3i size = bitsandbalance$containerSize(container);
                Method get = container.getClass().getMethod("get", int.class, int.class, int.class);

                for (int y = 0; y < size.getY(); y++) {
                    for (int z = 0; z < size.getZ(); z++) {
                        for (int x = 0; x < size.getX(); x++) {
                            BlockPos rel = new BlockPos(x, y, z);
                            BlockPos worldPos = min.offset(x, y, z);
                            BlockState state = (BlockState) get.invoke(container, x, y, z);
                            // Reads the live world at worldPos but keys by rel, the
                            // region-relative position the material-list and placing code look up.
                            CompoundTag tag = LitematicaEnhancedSlabCompat.exportTag(world, worldPos, rel, state);
                            if (tag != null) {
                                // Replaces any tag Litematica stored for that position; a null
                                // export leaves the existing entry as it was.
                                tileEntityMap.put(rel, tag);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A null name becomes an empty string, so the map lookups never receive a null key.
     */
    private static String bitsandbalance$boxName(Object box) throws ReflectiveOperationException {
        Object name = box.getClass().getMethod("getName").invoke(box);
        return name == null ? "" : name.toString();
    }

    private static BlockPos bitsandbalance$boxPos(Object box, String methodName) throws ReflectiveOperationException {
        return (BlockPos) box.getClass().getMethod(methodName).invoke(box);
    }

    private static Vec3i bitsandbalance$containerSize(Object container) throws ReflectiveOperationException {
        return (Vec3i) container.getClass().getMethod("getSize").invoke(container);
    }
}
