/*
 * Replaces a block's baked model so that, for the vertical slab model type, each stored slab
 * material is drawn as its own half of a vertical slab. emitBlockQuads reads the material slots
 * for the position. It draws slot 0 as the half on the facing side and, in the double state only,
 * slot 1 as the opposite half. Each half goes through a wrapped part model cached per source
 * model, with the face the two halves share dropped. When the slots are empty or nothing is drawn,
 * the wrapped model's own quads are emitted instead.
 */
package org.telsalin.bitsandbalance.fabric.client;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;

import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabBlockBakedModel;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabFabricRenderUtil;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;

final class FabricEnhancedSlabStorageBlockBakedModel extends ForwardingBakedModel implements FabricBakedModel {
    /**
     * Bit mask with one bit per class_2350 constant, placed at that constant's ordinal; without
     * and isVisible clear and test bits in it.
     */
    private static final int ALL_DIRECTIONS = directionMask(class_2350.values());

    private final EnhancedSlabItemSupport.ModelType modelType;
    /**
     * Wrapped part models keyed by the source model they were built from; weak keys let an entry
     * go once its source model is no longer referenced elsewhere.
     */
    private final Map<class_1087, class_1087> partModelCache = new WeakHashMap<>();

    private FabricEnhancedSlabStorageBlockBakedModel(class_1087 delegate, EnhancedSlabItemSupport.ModelType modelType) {
        this.wrapped = delegate;
        this.modelType = modelType;
    }

    /**
     * Hands back the delegate itself for a null delegate or the NONE type, so callers can pass any
     * model and type unchecked.
     */
    static class_1087 wrap(class_1087 delegate, EnhancedSlabItemSupport.ModelType modelType) {
        return delegate == null || modelType == EnhancedSlabItemSupport.ModelType.NONE
            ? delegate
            : new FabricEnhancedSlabStorageBlockBakedModel(delegate, modelType);
    }

    @Override
    public boolean isVanillaAdapter() {
        // Returning false makes the Fabric renderer call emitBlockQuads rather than reading the
        // plain quad lists.
        return false;
    }

    @Override
    public void emitBlockQuads(
        class_1920 world,
        class_2680 state,
        class_2338 pos,
        Supplier<class_5819> randomSupplier,
        RenderContext context
    ) {
        // A null array, or one holding only null or air states, means there is nothing custom to
        // draw, so the delegate renders as usual.
        class_2680[] slabs = EnhancedSlabTerrainRenderHelper.materialSlots(world, pos, state);
        if (slabs == null || !hasAnySlot(slabs)) {
            super.emitBlockQuads(world, state, pos, randomSupplier, context);
            return;
        }

        // Only VERTICAL_SLAB has custom output; the other types, and a vertical slab pass that
        // emitted no quad, fall back to the delegate.
        boolean emitted = switch (modelType) {
            case NONE, STEP, VERTICAL_STEP -> false;
            case VERTICAL_SLAB -> emitVerticalSlab(world, state, pos, slabs, randomSupplier, context);
        };
        if (!emitted) {
            super.emitBlockQuads(world, state, pos, randomSupplier, context);
        }
    }

    private boolean emitVerticalSlab(
        class_1920 world,
        class_2680 state,
        class_2338 pos,
        class_2680[] slabs,
        Supplier<class_5819> randomSupplier,
        RenderContext context
    ) {
        // A state without FACING falls back to field_11043, and a missing DOUBLE property counts
        // as single.
        class_2350 facing = state != null && state.method_28498(VerticalSlabBlock.FACING)
            ? state.method_11654(VerticalSlabBlock.FACING)
            : class_2350.field_11043;
        boolean isDouble = state != null
            && state.method_28498(VerticalSlabBlock.DOUBLE)
            && state.method_11654(VerticalSlabBlock.DOUBLE);
        // Slot 0 is the material for the facing half, slot 1 for the opposite half; slot returns
        // null when the array is too short.
        class_2680 facingSlab = EnhancedSlabFabricRenderUtil.normalizeSlabState(slot(slabs, 0));
        class_2680 oppositeSlab = EnhancedSlabFabricRenderUtil.normalizeSlabState(slot(slabs, 1));
        boolean emitted = false;

        if (facingSlab != null && !facingSlab.method_26215()) {
            // Hide the inner face when the opposite half is also rendered
            int visibleMask = isDouble && oppositeSlab != null && !oppositeSlab.method_26215()
                ? without(ALL_DIRECTIONS, facing.method_10153())
                : ALL_DIRECTIONS;
            emitted |= emitPart(world, pos, facingSlab, verticalPartState(facing), visibleMask, randomSupplier, context);
        }
        // The opposite half is drawn only in the double state, and its mask drops the face
        // pointing toward the facing half, mirroring the mask above.
        if (isDouble && oppositeSlab != null && !oppositeSlab.method_26215()) {
            emitted |= emitPart(
                world,
                pos,
                oppositeSlab,
                verticalPartState(facing.method_10153()),
                without(ALL_DIRECTIONS, facing),
                randomSupplier,
                context
            );
        }

        return emitted;
    }

    private boolean emitPart(
        class_1920 world,
        class_2338 pos,
        class_2680 slab,
        class_2680 partState,
        int visibleMask,
        Supplier<class_5819> randomSupplier,
        RenderContext context
    ) {
        // A slab with no render material is skipped and counts as not emitted.
        RenderMaterial material = EnhancedSlabFabricRenderUtil.materialFor(slab);
        if (material == null) {
            return false;
        }

        class_776 dispatcher = class_310.method_1551().method_1541();
        // The slab's own block model supplies the textures; partModel reshapes it into a vertical
        // slab half.
        class_1087 sourceModel = dispatcher.method_3349(slab);
        class_1087 partModel = partModel(sourceModel);
        if (partModel == null) {
            return false;
        }

        boolean emitted = false;
        // The unculled quads (null side) for the single-half state are requested; any quad whose
        // direction bit is cleared in visibleMask is dropped, and quads with a null direction are
        // always kept.
        for (class_777 quad : partModel.method_4707(partState, null, randomSupplier.get())) {
            if (!isVisible(visibleMask, quad.method_3358())) {
                continue;
            }
            emitted |= EnhancedSlabFabricRenderUtil.emitQuad(context, quad, material, world, pos, slab, null);
        }
        return emitted;
    }

    private class_1087 partModel(class_1087 sourceModel) {
        if (sourceModel == null) {
            return null;
        }
        // WeakHashMap is not thread-safe, so lookup and insertion run under the map's lock. If
        // wrap returns null, nothing is stored and null comes back, which emitPart treats as
        // nothing emitted.
        synchronized (partModelCache) {
            return partModelCache.computeIfAbsent(
                sourceModel,
                model -> EnhancedSlabBlockBakedModel.wrap(model, EnhancedSlabItemSupport.ModelType.VERTICAL_SLAB)
            );
        }
    }

    private static class_2680 verticalPartState(class_2350 facing) {
        // Builds a single, non-waterlogged vertical slab state turned to the given facing, used
        // only to pick which half's quads come back. If CommonBlocks.VERTICAL_SLAB is null, the
        // default state of class_2246.field_10340 is used, and each property is set only when the
        // state has it.
        class_2680 state = CommonBlocks.VERTICAL_SLAB != null
            ? CommonBlocks.VERTICAL_SLAB.method_9564()
            : class_2246.field_10340.method_9564();
        if (state.method_28498(VerticalSlabBlock.FACING)) {
            state = state.method_11657(VerticalSlabBlock.FACING, facing);
        }
        if (state.method_28498(VerticalSlabBlock.DOUBLE)) {
            state = state.method_11657(VerticalSlabBlock.DOUBLE, false);
        }
        if (state.method_28498(VerticalSlabBlock.WATERLOGGED)) {
            state = state.method_11657(VerticalSlabBlock.WATERLOGGED, false);
        }
        return state;
    }

    private static boolean hasAnySlot(class_2680[] slabs) {
        for (class_2680 slab : slabs) {
            if (slab != null && !slab.method_26215()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array or out-of-range index gives null instead of throwing.
     */
    private static class_2680 slot(class_2680[] slabs, int index) {
        return slabs != null && index >= 0 && index < slabs.length ? slabs[index] : null;
    }

    private static boolean isVisible(int mask, class_2350 direction) {
        // Example: a direction with ordinal 3 is tested against bit 1 << 3 = 8.
        return direction == null || (mask & (1 << direction.ordinal())) != 0;
    }

    private static int without(int mask, class_2350 direction) {
        // Clears only that direction's bit; a null direction leaves the mask unchanged.
        return direction == null ? mask : mask & ~(1 << direction.ordinal());
    }

    private static int directionMask(class_2350... directions) {
        int mask = 0;
        for (class_2350 direction : directions) {
            if (direction != null) {
                mask |= 1 << direction.ordinal();
            }
        }
        return mask;
    }
}
