/*
 * Replaces Sodium's per-block model part collection in two cases, applying only when the target
 * class is present. For states the terrain render helper handles, the helper fills the part list
 * and that list becomes the method's result. For other states with a non-zero visual Y offset, the
 * block's own model parts are collected and shifted in place. In every other case the callback is
 * left untouched, so Sodium runs its own collection. Both paths take their list from the storage
 * object's clearAndGet through reflection, which falls back to a fresh list.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.fabric.client.EnhancedSlabTerrainModelOffset;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.fabric.model.FabricModelAccess", remap = false)
public abstract class SodiumFabricModelAccessEnhancedSlabMixin {
    @Unique
    private static final Logger bitsandbalance$logger = LoggerFactory.getLogger("bitsandbalance-sodium-enhanced-slab-render");

    @Unique
    private static final AtomicBoolean bitsandbalance$logged = new AtomicBoolean(false);

    /**
     * Runs at method entry with require = 0, so the mod still loads if collectPartsOf is missing.
     * Setting a return value cancels Sodium's own collection.
     */
    @Inject(method = "collectPartsOf", at = @At("HEAD"), cancellable = true, require = 0)
    private void bitsandbalance$collectEnhancedSlabParts(BlockStateModel model,
                                                         BlockAndTintGetter level,
                                                         BlockPos pos,
                                                         BlockState state,
                                                         RandomSource random,
                                                         @Coerce Object listStorage,
                                                         CallbackInfoReturnable<List<BlockStateModelPart>> cir) {
        if (!EnhancedSlabTerrainRenderHelper.handles(state)) {
            bitsandbalance$collectOffsetParts(model, level, pos, state, random, listStorage, cir);
            return;
        }

        List<Object> parts = bitsandbalance$clearAndGet(listStorage);
        // A false result returns without setting a value, so Sodium continues with its own
        // collection and the list fetched above is not returned.
        if (!EnhancedSlabTerrainRenderHelper.collectModelParts(level, pos, state, parts)) {
            return;
        }

        if (bitsandbalance$logged.compareAndSet(false, true)) {
            bitsandbalance$logger.info("Sodium FabricModelAccess supplied enhanced slab terrain parts for block={} pos={} parts={}",
                    state.getBlock(),
                    pos,
                    parts.size());
        }

        // The list is typed as List<Object> for the reflective call. It is re-typed through
        // List<?> because a direct cast between the two generic types does not compile.
        @SuppressWarnings("unchecked")
        List<BlockStateModelPart> typedParts = (List<BlockStateModelPart>) (List<?>) parts;
        cir.setReturnValue(typedParts);
    }

    /**
     * Offset collection for blocks that are not enhanced slabs: when the block has a visual
     * Y offset, its model parts are collected and wrapped with that shift; otherwise Sodium's
     * own collection runs unchanged.
     */
    @Unique
    private void bitsandbalance$collectOffsetParts(BlockStateModel model,
                                                   BlockAndTintGetter level,
                                                   BlockPos pos,
                                                   BlockState state,
                                                   RandomSource random,
                                                   Object listStorage,
                                                   CallbackInfoReturnable<List<BlockStateModelPart>> cir) {
        // Missing inputs leave the callback unset, so Sodium handles the block as usual.
        if (model == null || level == null || pos == null || state == null) {
            return;
        }
        double yOff = EnhancedSlabHelper.getVisualYOffset(level, pos, state);
        // Only an exact 0.0 skips the wrap. Any other value, such as 0.5, continues and is
        // narrowed to 0.5f below.
        if (yOff == 0.0d) {
            return;
        }
        List<Object> rawParts = bitsandbalance$clearAndGet(listStorage);
        @SuppressWarnings("unchecked")
        List<BlockStateModelPart> typedParts = (List<BlockStateModelPart>) (List<?>) rawParts;
        model.collectParts(random, typedParts);
        // An empty result is not returned and is left to Sodium's own collection.
        if (typedParts.isEmpty()) {
            return;
        }
        EnhancedSlabTerrainModelOffset.wrapPartsInPlace(typedParts, (float) yOff, true);
        cir.setReturnValue(typedParts);
    }

    /**
     * Calls the storage's public no-argument clearAndGet by name, because its type is only known
     * as Object here. A null storage, a missing method, an exception from the call or a non-List
     * result all yield a new ArrayList that is not connected to the storage.
     */
    @Unique
    private static List<Object> bitsandbalance$clearAndGet(Object listStorage) {
        if (listStorage != null) {
            try {
                Method clearAndGet = listStorage.getClass().getMethod("clearAndGet");
                Object value = clearAndGet.invoke(listStorage);
                if (value instanceof List<?> list) {
                    @SuppressWarnings("unchecked")
                    List<Object> typed = (List<Object>) list;
                    return typed;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        return new ArrayList<>();
    }
}
