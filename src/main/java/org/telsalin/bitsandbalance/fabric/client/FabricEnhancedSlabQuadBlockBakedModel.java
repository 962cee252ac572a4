/*
 * Renders a block that holds up to four slab-material slots by emitting, for each slot, quads from
 * a step-shaped part model built over that slot's own block model. emitBlockQuads reads the slot
 * states from EnhancedSlabTerrainRenderHelper and chooses a part state per index, with
 * stepPartState or verticalPartState picked by the vertical flag. A bit mask hides any face shared
 * with a neighbouring slot holding an equal state. Non-vertical parts may also get their side UVs
 * re-stretched so that stacked equal slots read as one block. Part models are cached per source
 * model, and the wrapped delegate renders instead when there are no slots or nothing is emitted.
 */
package org.telsalin.bitsandbalance.fabric.client;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1058;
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

import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabBlockBakedModel;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabFabricRenderUtil;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;

final class FabricEnhancedSlabQuadBlockBakedModel extends ForwardingBakedModel implements FabricBakedModel {

   /**
    * One bit per direction ordinal, all set; the visibility masks start from this and clear bits
    * with without.
    */
   private static final int ALL_DIRECTIONS = directionMask(class_2350.values());

   private final boolean vertical;
   /**
    * Weak keys let an entry drop once its source model is no longer referenced elsewhere;
    * WeakHashMap is not synchronized, so partModel locks it.
    */
   private final Map<class_1087, class_1087> partModelCache = new WeakHashMap<>();

   private FabricEnhancedSlabQuadBlockBakedModel(final class_1087 delegate, final boolean vertical) {
      this.wrapped = delegate;
      this.vertical = vertical;
   }

   /**
    * A null delegate yields null rather than a wrapper around nothing.
    */
   static class_1087 wrap(final class_1087 delegate, final boolean vertical) {
      if (delegate == null) {
         return null;
      }
      return new FabricEnhancedSlabQuadBlockBakedModel(delegate, vertical);
   }

   @Override
   public boolean isVanillaAdapter() {
      return false;
   }

   @Override
   public void emitBlockQuads(final class_1920 world, final class_2680 state, final class_2338 pos,
      final Supplier<class_5819> randomSupplier, final RenderContext context) {
      // In step mode, slots 0 and 1 are the bottom layer and 2 and 3 the top, with odd indices on
      // the positive side; in vertical mode, 0/1 versus 2/3 picks the facing and odd versus even
      // picks the side.
      final class_2680[] slabs = EnhancedSlabTerrainRenderHelper.materialSlots(world, pos, state);
      // A missing or all-air slot array falls back entirely to the delegate model.
      if (slabs == null || !hasAnySlot(slabs)) {
         super.emitBlockQuads(world, state, pos, randomSupplier, context);
         return;
      }

      final class_776 dispatcher = class_310.method_1551().method_1541();
      boolean emitted = false;
      // At most four slots are read; any extra entries are ignored, and a shorter array stops
      // early.
      for (int index = 0; index < Math.min(4, slabs.length); ++index) {
         // slot() normalizes in the same way, so neighbour comparisons match the states actually
         // rendered.
         final class_2680 slab = prepareSourceState(slabs[index]);
         if (slab == null || slab.method_26215()) {
            continue;
         }

         final RenderMaterial material = EnhancedSlabFabricRenderUtil.materialFor(slab);
         // A slot without a material is skipped on its own and does not by itself trigger the
         // fallback.
         if (material == null) {
            continue;
         }

         final class_1087 sourceModel = dispatcher.method_3349(slab);
         final class_1087 partModel = partModel(sourceModel);
         // This state decides the part's orientation inside the block, so each slot index lands in
         // its own quarter.
         final class_2680 partState = this.vertical ? verticalPartState(index) : stepPartState(state, index);
         final int visibleMask = this.vertical
            ? verticalVisibleMask(index, slabs)
            : stepVisibleMask(state, index, slabs);

         for (final class_777 quad : partModel.method_4707(partState, null, randomSupplier.get())) {
            // Quads whose face is null always pass isVisible and are never culled.
            if (!isVisible(visibleMask, quad.method_3358())) {
               continue;
            }
            final class_777 renderQuad = this.vertical ? quad : remapStepQuadSideUv(quad, index, slabs);
            // emitted records whether any slot produced a quad at all.
            emitted |= EnhancedSlabFabricRenderUtil.emitQuad(context, renderQuad, material, world, pos, slab, null);
         }
      }

      // If, for example, every slot lacks a material, the delegate renders so the block does not
      // disappear.
      if (!emitted) {
         super.emitBlockQuads(world, state, pos, randomSupplier, context);
      }
   }

   private class_1087 partModel(final class_1087 sourceModel) {
      synchronized (this.partModelCache) {
         return this.partModelCache.computeIfAbsent(sourceModel, model -> EnhancedSlabBlockBakedModel.wrap(model,
            this.vertical ? EnhancedSlabItemSupport.ModelType.VERTICAL_STEP : EnhancedSlabItemSupport.ModelType.STEP));
      }
   }

   private static class_2680 stepPartState(final class_2680 quadState, final int index) {
      // When the state is null or has no AXIS property, field_11048 is used.
      final class_2350.class_2351 axis = quadState != null && quadState.method_28498(QuadStepBlock.AXIS)
         ? quadState.method_11654(QuadStepBlock.AXIS)
         : class_2350.class_2351.field_11048;
      // The fallback state may lack FACING or TOP, so each property is set only when method_28498
      // reports it.
      class_2680 state = CommonBlocks.STEP != null ? CommonBlocks.STEP.method_9564() : class_2246.field_10340.method_9564();
      if (state.method_28498(StepBlock.FACING)) {
         state = state.method_11657(StepBlock.FACING, stepFacing(axis, index));
      }
      if (state.method_28498(StepBlock.TOP)) {
         // TOP is true for indices 2 and 3.
         state = state.method_11657(StepBlock.TOP, index >= 2);
      }
      return state;
   }

   private static class_2680 verticalPartState(final int index) {
      class_2680 state = CommonBlocks.VERTICAL_STEP != null
         ? CommonBlocks.VERTICAL_STEP.method_9564()
         : class_2246.field_10340.method_9564();
      if (state.method_28498(VerticalStepBlock.FACING)) {
         // For example, index 3 gets FACING field_11035 and SIDE field_11034, while index 0 gets
         // field_11043 and field_11039.
         state = state.method_11657(VerticalStepBlock.FACING, index == 2 || index == 3 ? class_2350.field_11035 : class_2350.field_11043);
      }
      if (state.method_28498(VerticalStepBlock.SIDE)) {
         state = state.method_11657(VerticalStepBlock.SIDE, index == 1 || index == 3 ? class_2350.field_11034 : class_2350.field_11039);
      }
      return state;
   }

   private static class_2350 stepFacing(final class_2350.class_2351 axis, final int index) {
      // Odd indices are positive; axis field_11051 maps to field_11035/field_11043, and any other
      // axis maps to field_11034/field_11039.
      final boolean positive = index == 1 || index == 3;
      if (axis == class_2350.class_2351.field_11051) {
         return positive ? class_2350.field_11035 : class_2350.field_11043;
      }
      return positive ? class_2350.field_11034 : class_2350.field_11039;
   }

   private static int stepVisibleMask(final class_2680 quadState, final int index, final class_2680[] slabs) {
      final class_2350.class_2351 axis = quadState != null && quadState.method_28498(QuadStepBlock.AXIS)
         ? quadState.method_11654(QuadStepBlock.AXIS)
         : class_2350.class_2351.field_11048;
      int mask = ALL_DIRECTIONS;
      final boolean positive = index == 1 || index == 3;
      final boolean top = index >= 2;
      // Pairs each slot with its partner in the same layer: 0 with 1, and 2 with 3.
      final int horizontalNeighbor = top ? (positive ? 2 : 3) : (positive ? 0 : 1);
      if (sameRenderMaterial(slot(slabs, index), slot(slabs, horizontalNeighbor))) {
         // The hidden face points toward the partner, opposite to stepFacing: index 1 off axis
         // field_11051 faces field_11034, so it hides field_11039.
         final class_2350 internal = axis == class_2350.class_2351.field_11051
            ? (positive ? class_2350.field_11043 : class_2350.field_11035)
            : (positive ? class_2350.field_11039 : class_2350.field_11034);
         mask = without(mask, internal);
      }

      // Pairs 0 with 2 and 1 with 3; a top slot hides field_11033 and a bottom slot hides
      // field_11036 when the states match.
      final int verticalNeighbor = top ? index - 2 : index + 2;
      if (sameRenderMaterial(slot(slabs, index), slot(slabs, verticalNeighbor))) {
         mask = without(mask, top ? class_2350.field_11033 : class_2350.field_11036);
      }
      return mask;
   }

   private static int verticalVisibleMask(final int index, final class_2680[] slabs) {
      int mask = ALL_DIRECTIONS;
      // Slots 0 and 2 pair with 1 and 3 and hide field_11034; slots 1 and 3 hide field_11039.
      final int eastWestNeighbor = index == 0 || index == 2 ? index + 1 : index - 1;
      if (sameRenderMaterial(slot(slabs, index), slot(slabs, eastWestNeighbor))) {
         mask = without(mask, index == 0 || index == 2 ? class_2350.field_11034 : class_2350.field_11039);
      }

      // Slots 0 and 1 pair with 2 and 3 and hide field_11035; slots 2 and 3 hide field_11043.
      final int northSouthNeighbor = index == 0 || index == 1 ? index + 2 : index - 2;
      if (sameRenderMaterial(slot(slabs, index), slot(slabs, northSouthNeighbor))) {
         mask = without(mask, index == 0 || index == 1 ? class_2350.field_11035 : class_2350.field_11043);
      }
      return mask;
   }

   private static boolean hasAnySlot(final class_2680[] slabs) {
      for (final class_2680 slab : slabs) {
         if (slab != null && !slab.method_26215()) {
            return true;
         }
      }
      return false;
   }

   private static class_2680 prepareSourceState(final class_2680 state) {
      return EnhancedSlabFabricRenderUtil.normalizeSlabState(state);
   }

   private static class_2680 slot(final class_2680[] slabs, final int index) {
      // Out-of-range indices or a null array give null, which never counts as a match.
      return slabs == null || index < 0 || index >= slabs.length ? null : prepareSourceState(slabs[index]);
   }

   private static boolean sameRenderMaterial(final class_2680 first, final class_2680 second) {
      // Compares whole normalized states, so the same block with different properties does not
      // match; a null on either side gives false.
      return first != null && first.equals(second);
   }

   private static class_777 remapStepQuadSideUv(final class_777 quad, final int index,
      final class_2680[] slabs) {
      final class_2350 direction = quad == null ? null : quad.method_3358();
      // Only faces whose axis passes method_10179 are remapped; every other quad is returned
      // untouched.
      if (quad == null || direction == null || !direction.method_10166().method_10179()) {
         return quad;
      }

      // Remaps only when the slot above or below holds an equal state, so the stacked sides sample
      // one continuous texture.
      final int verticalNeighbor = index >= 2 ? index - 2 : index + 2;
      if (!sameRenderMaterial(slot(slabs, index), slot(slabs, verticalNeighbor))) {
         return quad;
      }
      return remapSideQuadToFullBlockUv(quad, index);
   }

   private static class_777 remapSideQuadToFullBlockUv(final class_777 quad, final int index) {
      final class_1058 sprite = quad.method_35788();
      final class_2350 direction = quad.method_3358();
      final int[] vertices = quad.method_3357();
      // Each of four vertices needs at least six ints, since position and UV are read from offsets
      // 0–2 and 4–5 of each vertex.
      if (sprite == null || direction == null || vertices == null || vertices.length < 24) {
         return quad;
      }

      final int stride = vertices.length / 4;
      if (stride < 6) {
         return quad;
      }

      // Works on a copy, so the source quad's vertex data is left unchanged.
      final int[] remapped = vertices.clone();
      if (index < 2) {
         // This runs before the UV loop so that any raised vertices get their UV from the new
         // height.
         extendBottomStepSideToJoin(remapped, stride);
      }
      for (int vertex = 0; vertex < 4; ++vertex) {
         final int offset = vertex * stride;
         final float x = Float.intBitsToFloat(remapped[offset]);
         final float y = Float.intBitsToFloat(remapped[offset + 1]);
         final float z = Float.intBitsToFloat(remapped[offset + 2]);
         final float u = fullBlockSideU(direction, x, z);
         // V follows height: y 0 gives 16, y 0.5 gives 8, y 1 gives 0; the sprite methods then
         // take u and v as 0–1 fractions.
         final float v = clamp16(16.0F - y * 16.0F);
         remapped[offset + 4] = Float.floatToRawIntBits(sprite.method_4580(u / 16.0F));
         remapped[offset + 5] = Float.floatToRawIntBits(sprite.method_4570(v / 16.0F));
      }
      // The new quad keeps the source quad's method_3359 value, face, sprite and method_24874
      // flag.
      return new class_777(remapped, quad.method_3359(), direction, sprite, quad.method_24874());
   }

   // Raises the upper edge of a bottom step's side face to the half-block line so it meets the step above.
   private static void extendBottomStepSideToJoin(final int[] vertices, final int stride) {
      float maxY = Float.NEGATIVE_INFINITY;
      for (int vertex = 0; vertex < 4; ++vertex) {
         final float y = Float.intBitsToFloat(vertices[vertex * stride + 1]);
         maxY = Math.max(maxY, y);
      }

      // Faces already reaching about the half line, within a small tolerance, are left as they
      // are.
      if (maxY >= 0.4990F) {
         return;
      }

      for (int vertex = 0; vertex < 4; ++vertex) {
         final int yOffset = vertex * stride + 1;
         final float y = Float.intBitsToFloat(vertices[yOffset]);
         // Only the vertices on the top edge move; for example, with maxY 0.25 those two vertices
         // go to 0.5.
         if (Math.abs(y - maxY) < 1.0E-4F) {
            vertices[yOffset] = Float.floatToRawIntBits(0.5F);
         }
      }
   }

   private static float fullBlockSideU(final class_2350 direction, final float x, final float z) {
      // U follows the position along the face: on field_11035 an x of 0.25 gives 4, and on
      // field_11043 it gives 12; any other direction gives 0.
      return clamp16(switch (direction) {
         case field_11034 -> 16.0F - z * 16.0F;
         case field_11039 -> z * 16.0F;
         case field_11035 -> x * 16.0F;
         case field_11043 -> 16.0F - x * 16.0F;
         default -> 0.0F;
      });
   }

   private static float clamp16(final float value) {
      return Math.max(0.0F, Math.min(16.0F, value));
   }

   private static boolean isVisible(final int mask, final class_2350 direction) {
      return direction == null || (mask & (1 << direction.ordinal())) != 0;
   }

   private static int without(final int mask, final class_2350 direction) {
      // A null direction leaves the mask unchanged.
      return direction == null ? mask : mask & ~(1 << direction.ordinal());
   }

   private static int directionMask(final class_2350... directions) {
      int mask = 0;
      for (final class_2350 direction : directions) {
         if (direction != null) {
            mask |= 1 << direction.ordinal();
         }
      }
      return mask;
   }
}
