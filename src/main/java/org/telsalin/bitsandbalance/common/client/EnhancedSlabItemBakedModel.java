/*
 * Reshapes a source model into one of three half-block item shapes (STEP, VERTICAL_STEP,
 * VERTICAL_SLAB). It does this by re-texturing a fixed box with the source's own sprites. wrap
 * keeps one wrapper per source model and shape, and the private constructor bakes that wrapper's
 * quads once through buildQuads. buildQuads uses extractFaceData to gather per-direction face
 * templates, a fallback template and the source's vertex bounds. It then narrows the shape's box
 * to the source's thickness with adjustedFrom and adjustedTo, and bakes one quad per template on
 * each box face via addFaceQuads and bakeFaceQuad. The particle icon and display transforms are
 * fixed at construction, while the remaining flags are read from the source on every call.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1058;
import net.minecraft.class_1086;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_783;
import net.minecraft.class_787;
import net.minecraft.class_796;
import net.minecraft.class_804;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport.ModelType;

public final class EnhancedSlabItemBakedModel implements class_1087 {
   /**
    * A single baker shared by every wrapper; bakeFaceQuad calls it once for each face template.
    */
   private static final class_796 FACE_BAKERY = new class_796();
   /**
    * Boxes are in 1/16-block units: the vertical slab spans x 0..16, y 0..16, z 8..16. Any axis
    * exactly 8 long may later be narrowed to the source's thickness.
    */
   private static final Vector3f VERTICAL_SLAB_FROM = new Vector3f(0.0F, 0.0F, 8.0F);
   private static final Vector3f VERTICAL_SLAB_TO = new Vector3f(16.0F, 16.0F, 16.0F);
   /**
    * The step spans x 8..16, y 0..8, z 0..16, so both its x and y axes are candidates for
    * narrowing.
    */
   private static final Vector3f STEP_FROM = new Vector3f(8.0F, 0.0F, 0.0F);
   private static final Vector3f STEP_TO = new Vector3f(16.0F, 8.0F, 16.0F);
   /**
    * The vertical step spans x 8..16, y 0..16, z 0..8, so its x and z axes are candidates for
    * narrowing.
    */
   private static final Vector3f VERTICAL_STEP_FROM = new Vector3f(8.0F, 0.0F, 0.0F);
   private static final Vector3f VERTICAL_STEP_TO = new Vector3f(16.0F, 16.0F, 8.0F);
   /**
    * Outer key is the source model and inner key is the shape. wrap runs two computeIfAbsent calls
    * and touches the unsynchronized EnumMap, so it holds this map's lock for the whole lookup.
    */
   private static final Map<class_1087, EnumMap<ModelType, EnhancedSlabItemBakedModel>> WRAPPER_CACHE = Collections.synchronizedMap((Map<class_1087, EnumMap<ModelType, EnhancedSlabItemBakedModel>>)(new WeakHashMap()));
   /**
    * Entries follow createTransforms' parameter order. The three tables share their first five
    * entries and differ only in the gui, ground and fixed offsets; STEP and VERTICAL_STEP differ
    * only in gui.
    */
   private static final class_809 VERTICAL_SLAB_TRANSFORMS = createTransforms(transform(75.0F, 45.0F, 0.0F, 0.0F, 2.5F, 0.0F, 0.375F), transform(75.0F, 45.0F, 0.0F, -1.25F, -0.25F, 1.5F, 0.375F), transform(0.0F, -135.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F), transform(0.0F, 45.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F), transform(103.0F, 0.0F, 0.0F, 0.0F, 8.0F, 1.75F, 1.0F), transform(30.0F, -135.0F, 0.0F, 1.75F, -0.75F, 0.0F, 0.625F), transform(0.0F, 0.0F, 0.0F, 0.0F, 3.0F, -1.0F, 0.25F), transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.5F, 0.5F));
   private static final class_809 STEP_TRANSFORMS = createTransforms(transform(75.0F, 45.0F, 0.0F, 0.0F, 2.5F, 0.0F, 0.375F), transform(75.0F, 45.0F, 0.0F, -1.25F, -0.25F, 1.5F, 0.375F), transform(0.0F, -135.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F), transform(0.0F, 45.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F), transform(103.0F, 0.0F, 0.0F, 0.0F, 8.0F, 1.75F, 1.0F), transform(30.0F, -135.0F, 0.0F, 1.75F, 2.5F, 0.0F, 0.625F), transform(0.0F, 0.0F, 0.0F, -0.75F, 3.0F, 0.0F, 0.25F), transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F));
   private static final class_809 VERTICAL_STEP_TRANSFORMS = createTransforms(transform(75.0F, 45.0F, 0.0F, 0.0F, 2.5F, 0.0F, 0.375F), transform(75.0F, 45.0F, 0.0F, -1.25F, -0.25F, 1.5F, 0.375F), transform(0.0F, -135.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F), transform(0.0F, 45.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.4F), transform(103.0F, 0.0F, 0.0F, 0.0F, 8.0F, 1.75F, 1.0F), transform(30.0F, -135.0F, 0.0F, 0.0F, 2.0F, 0.0F, 0.625F), transform(0.0F, 0.0F, 0.0F, -0.75F, 3.0F, 0.0F, 0.25F), transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F));
   /**
    * Kept so the flag getters and method_4710 can delegate to it.
    */
   private final class_1087 sourceModel;
   /**
    * Baked once in the constructor and returned for every unculled lookup.
    */
   private final List<class_777> quads;
   private final class_1058 particleIcon;
   private final class_809 transforms;

   /**
    * particleIcon is read before buildQuads because it becomes the last-resort texture when no
    * source quad carries a sprite. List.copyOf gives all callers one unmodifiable list.
    */
   private EnhancedSlabItemBakedModel(class_1087 sourceModel, ModelType modelType) {
      this.sourceModel = sourceModel;
      this.particleIcon = sourceModel.method_4711();
      this.transforms = transformsFor(modelType);
      this.quads = List.copyOf(buildQuads(sourceModel, modelType, this.particleIcon));
   }

   /**
    * Returns the source unchanged for a null source or ModelType.NONE. Otherwise it returns the
    * same wrapper on every call with an equal source and shape, so each pair is baked only once.
    */
   public static class_1087 wrap(class_1087 sourceModel, ModelType modelType) {
      if (sourceModel != null && modelType != EnhancedSlabItemSupport.ModelType.NONE) {
         synchronized (WRAPPER_CACHE) {
            EnumMap<ModelType, EnhancedSlabItemBakedModel> byType = WRAPPER_CACHE.computeIfAbsent(sourceModel, (unused) -> {
               return new EnumMap(ModelType.class);
            });
            // The constructor bakes inside the lock, so a second caller asking for the same pair
            // waits and then receives the finished wrapper instead of baking again.
            return (class_1087)byType.computeIfAbsent(modelType, (type) -> {
               return new EnhancedSlabItemBakedModel(sourceModel, type);
            });
         }
      } else {
         return sourceModel;
      }
   }

   /**
    * Drops every cached wrapper, and the next wrap call for any pair bakes anew. Wrappers already
    * handed out keep their baked quads.
    */
   public static void clearCache() {
      synchronized (WRAPPER_CACHE) {
         WRAPPER_CACHE.clear();
      }
   }

   /**
    * All baked quads live in the unculled list, so any non-null side gets an empty list; state and
    * random are ignored.
    */
   @Override
   public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) {
      return side == null ? this.quads : List.of();
   }

   /**
    * These four flags are forwarded from the source, so the wrapper reports exactly what the model
    * it reshapes reports.
    */
   @Override
   public boolean method_4708() {
      return this.sourceModel.method_4708();
   }

   @Override
   public boolean method_4712() {
      return this.sourceModel.method_4712();
   }

   @Override
   public boolean method_24304() {
      return this.sourceModel.method_24304();
   }

   @Override
   public boolean method_4713() {
      return this.sourceModel.method_4713();
   }

   /**
    * Cached at construction, so later changes to the source's icon are not seen.
    */
   @Override
   public class_1058 method_4711() {
      return this.particleIcon;
   }

   /**
    * Chosen per shape by transformsFor at construction.
    */
   @Override
   public class_809 method_4709() {
      return this.transforms;
   }

   /**
    * Forwarded from the source model unchanged.
    */
   @Override
   public class_806 method_4710() {
      return this.sourceModel.method_4710();
   }

   /**
    * Produces the reshaped quads, or the source's own unculled quads when nothing usable was
    * found.
    */
   private static List<class_777> buildQuads(class_1087 sourceModel, ModelType modelType, class_1058 particleIcon) {
      FaceGeometry faceGeometry = extractFaceData(sourceModel, particleIcon);
      // An empty face map or a null fallback means no quad had a sprite and there was no particle
      // icon, so there is nothing to re-texture with.
      if (!faceGeometry.faceData().isEmpty() && faceGeometry.fallback() != null) {
         List<class_777> quads = new ArrayList(6);
         switch(modelType) {
         case STEP:
            addStepQuads(quads, faceGeometry);
            break;
         case VERTICAL_STEP:
            addVerticalStepQuads(quads, faceGeometry);
            break;
         case VERTICAL_SLAB:
            addVerticalSlabQuads(quads, faceGeometry);
            break;
         case NONE:
            // NONE has no box of its own, so it keeps the source's unculled quads unchanged.
            return sourceModel.method_4707((class_2680)null, (class_2350)null, seededRandom());
         default:
            break;
         }

         return quads;
      } else {
         return sourceModel.method_4707((class_2680)null, (class_2350)null, seededRandom());
      }
   }

   /**
    * Each call pairs a face with the part of the 0..16 texture its box face covers. For example,
    * field_11039 takes u 8..16 and field_11033 takes v 0..8, so the textures line up with the
    * half-depth box.
    */
   private static void addVerticalSlabQuads(List<class_777> quads, FaceGeometry faceGeometry) {
      Vector3f from = adjustedFrom(VERTICAL_SLAB_FROM, VERTICAL_SLAB_TO, faceGeometry.bounds());
      Vector3f to = adjustedTo(VERTICAL_SLAB_FROM, VERTICAL_SLAB_TO, faceGeometry.bounds());
      addFaceQuads(quads, class_2350.field_11043, 0.0F, 0.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11035, 0.0F, 0.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11039, 8.0F, 0.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11034, 0.0F, 0.0F, 8.0F, 16.0F, faceGeometry, from, to);
      // The top face's v0 only moves when the box is shorter than 16. With the y range never
      // narrowed for this shape (ySize is 16), it stays at 8.
      addFaceQuads(quads, class_2350.field_11036, 0.0F, shiftedTopFaceV0(8.0F, 16.0F, from, to), 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11033, 0.0F, 0.0F, 16.0F, 8.0F, faceGeometry, from, to);
   }

   /**
    * Only the upper half of each texture (v 8..16) is used on four of the faces. This matches the
    * box occupying y 0..8.
    */
   private static void addStepQuads(List<class_777> quads, FaceGeometry faceGeometry) {
      Vector3f from = adjustedFrom(STEP_FROM, STEP_TO, faceGeometry.bounds());
      Vector3f to = adjustedTo(STEP_FROM, STEP_TO, faceGeometry.bounds());
      addFaceQuads(quads, class_2350.field_11043, 0.0F, 8.0F, 8.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11035, 8.0F, 8.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11039, 0.0F, 8.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11034, 0.0F, 8.0F, 16.0F, 16.0F, faceGeometry, from, to);
      // Example: a source 6 high narrows to y 0..6, giving a deficit of 8 - 6 = 2, so the top
      // face's v0 moves from 0 to 2.
      addFaceQuads(quads, class_2350.field_11036, 8.0F, shiftedTopFaceV0(0.0F, 8.0F, from, to), 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11033, 8.0F, 0.0F, 16.0F, 16.0F, faceGeometry, from, to);
   }

   /**
    * The vertical step uses u 0..8 or 8..16 on its side faces and the top-right quarter (u 8..16,
    * v 0..8) on top.
    */
   private static void addVerticalStepQuads(List<class_777> quads, FaceGeometry faceGeometry) {
      Vector3f from = adjustedFrom(VERTICAL_STEP_FROM, VERTICAL_STEP_TO, faceGeometry.bounds());
      Vector3f to = adjustedTo(VERTICAL_STEP_FROM, VERTICAL_STEP_TO, faceGeometry.bounds());
      addFaceQuads(quads, class_2350.field_11043, 0.0F, 0.0F, 8.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11035, 8.0F, 0.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11039, 0.0F, 0.0F, 8.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11034, 8.0F, 0.0F, 16.0F, 16.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11036, 8.0F, shiftedTopFaceV0(0.0F, 16.0F, from, to), 16.0F, 8.0F, faceGeometry, from, to);
      addFaceQuads(quads, class_2350.field_11033, 8.0F, 8.0F, 16.0F, 16.0F, faceGeometry, from, to);
   }

   /**
    * Bakes one quad per template for this direction, so a source face built from several quads
    * yields several stacked quads on the same box face.
    */
   private static void addFaceQuads(List<class_777> quads, class_2350 direction, float u0, float v0, float u1, float v1, FaceGeometry faceGeometry, Vector3f from, Vector3f to) {
      List<FaceData> templates = (List)faceGeometry.faceData().get(direction);
      // A direction with no templates borrows the fallback, so each box face still gets a texture.
      if (templates == null || templates.isEmpty()) {
         templates = Collections.singletonList(faceGeometry.fallback());
      }

      Iterator iterator = ((List)templates).iterator();

      while(iterator.hasNext()) {
         FaceData template = (FaceData)iterator.next();
         class_777 quad = bakeFaceQuad(direction, u0, v0, u1, v1, template, from, to);
         // bakeFaceQuad returns null for a template without a sprite; such templates add nothing.
         if (quad != null) {
            quads.add(quad);
         }
      }

   }

   /**
    * Collects face templates and bounds from the unculled quads first, then from each direction's
    * quads. The fallback is therefore the first sprite-bearing quad in that order.
    */
   private static FaceGeometry extractFaceData(class_1087 sourceModel, class_1058 particleIcon) {
      EnumMap<class_2350, List<FaceData>> faceData = new EnumMap(class_2350.class);
      IdentityHashMap<class_777, Boolean> seenQuads = new IdentityHashMap();
      SourceBounds bounds = new SourceBounds();
      // Each lookup gets a freshly seeded random, so repeated bakes of the same source read the
      // same quads.
      List<class_777> unculled = sourceModel.method_4707((class_2680)null, (class_2350)null, seededRandom());
      FaceData fallback = addFaceData(faceData, unculled, (class_2350)null, (FaceData)null);
      // seenQuads is shared across all seven lookups, so a quad returned for more than one side
      // has its vertices read only once.
      addBounds(bounds, seenQuads, unculled);

      class_2350[] directions = class_2350.values();
      int count = directions.length;

      for(int i = 0; i < count; ++i) {
         class_2350 direction = directions[i];
         // Quads returned for a named direction are filed under that direction without classifying
         // their geometry.
         List<class_777> quads = sourceModel.method_4707((class_2680)null, direction, seededRandom());
         fallback = addFaceData(faceData, quads, direction, fallback);
         addBounds(bounds, seenQuads, quads);
      }

      // When no quad had a sprite, the particle icon stands in with tint -1, shade on and no
      // source UV.
      if (fallback == null && particleIcon != null) {
         fallback = new FaceData(particleIcon, -1, true, (float[])null);
      }

      if (fallback == null) {
         return new FaceGeometry(faceData, (FaceData)null, bounds);
      } else {
         directions = class_2350.values();
         count = directions.length;

         // Every direction gets at least an empty list once a fallback exists. This keeps faceData
         // non-empty, so buildQuads takes the baking path.
         for(int i = 0; i < count; ++i) {
            class_2350 direction = directions[i];
            faceData.computeIfAbsent(direction, (unused) -> {
               return new ArrayList();
            });
         }

         return new FaceGeometry(faceData, fallback, bounds);
      }
   }

   /**
    * Turns each sprite-bearing quad into a template filed by direction and returns the first
    * template seen as the fallback. A null list leaves the fallback as passed in.
    */
   private static FaceData addFaceData(EnumMap<class_2350, List<FaceData>> faceData, List<class_777> quads, class_2350 requestedDirection, FaceData fallback) {
      if (quads == null) {
         return fallback;
      } else {
         FaceData resolvedFallback = fallback;
         Iterator iterator = quads.iterator();

         while(iterator.hasNext()) {
            class_777 quad = (class_777)iterator.next();
            // Null quads and quads without a sprite are skipped and never become the fallback.
            if (quad != null && quad.method_35788() != null) {
               FaceData data = new FaceData(quad.method_35788(), quad.method_3359(), quad.method_24874(), extractFaceUv(quad));
               if (resolvedFallback == null) {
                  resolvedFallback = data;
               }

               // A null requestedDirection marks the unculled list, whose quads are filed by their
               // geometry instead.
               class_2350 direction = requestedDirection != null ? requestedDirection : classifyQuadDirection(quad);
               // If classification yields null, the template can still serve as the fallback but
               // is filed under no face.
               if (direction != null) {
                  faceData.computeIfAbsent(direction, (unused) -> {
                     return new ArrayList();
                  }).add(data);
               }
            }
         }

         return resolvedFallback;
      }
   }

   // Picks the direction from the dominant axis of the quad's normal, falling back to the quad's own face.
   private static class_2350 classifyQuadDirection(class_777 quad) {
      // The normal is the cross product of the edges from vertex 0 to vertices 1 and 2. Example:
      // vertices (0,1,0), (0,1,1), (1,1,1) give edges (0,0,1) and (1,0,1) and normal (0,1,0), so
      // the result is field_11036.
      if (quad == null) {
         return null;
      } else {
         int[] vertices = quad.method_3357();
         // At least 12 ints means each of the four vertices has room for x, y, z.
         if (vertices != null && vertices.length >= 12) {
            int stride = vertices.length / 4;
            float x0 = Float.intBitsToFloat(vertices[0]);
            float y0 = Float.intBitsToFloat(vertices[1]);
            float z0 = Float.intBitsToFloat(vertices[2]);
            float x1 = Float.intBitsToFloat(vertices[stride]);
            float y1 = Float.intBitsToFloat(vertices[stride + 1]);
            float z1 = Float.intBitsToFloat(vertices[stride + 2]);
            float x2 = Float.intBitsToFloat(vertices[stride * 2]);
            float y2 = Float.intBitsToFloat(vertices[stride * 2 + 1]);
            float z2 = Float.intBitsToFloat(vertices[stride * 2 + 2]);
            float edgeAx = x1 - x0;
            float edgeAy = y1 - y0;
            float edgeAz = z1 - z0;
            float edgeBx = x2 - x0;
            float edgeBy = y2 - y0;
            float edgeBz = z2 - z0;
            float normalX = edgeAy * edgeBz - edgeAz * edgeBy;
            float normalY = edgeAz * edgeBx - edgeAx * edgeBz;
            float normalZ = edgeAx * edgeBy - edgeAy * edgeBx;
            float absX = Math.abs(normalX);
            float absY = Math.abs(normalY);
            float absZ = Math.abs(normalZ);
            // All components below 1e-4 means the three vertices are collinear or coincide, so the
            // quad's own face is used.
            if (absX < 1.0E-4F && absY < 1.0E-4F && absZ < 1.0E-4F) {
               return quad.method_3358();
            } else if (absY >= absX && absY >= absZ) {
               return normalY >= 0.0F ? class_2350.field_11036 : class_2350.field_11033;
            } else if (absZ >= absX) {
               return normalZ >= 0.0F ? class_2350.field_11035 : class_2350.field_11043;
            } else if (absX >= 1.0E-4F) {
               return normalX >= 0.0F ? class_2350.field_11034 : class_2350.field_11039;
            } else {
               return quad.method_3358();
            }
         } else {
            return quad.method_3358();
         }
      }
   }

   // Converts the quad's atlas UVs back into sprite-local 0..16 coordinates.
   private static float[] extractFaceUv(class_777 quad) {
      if (quad != null && quad.method_35788() != null) {
         int[] vertices = quad.method_3357();
         // 24 ints and a stride of at least 6 are required because the UV is read at offsets 4 and
         // 5 of each vertex.
         if (vertices != null && vertices.length >= 24) {
            int stride = vertices.length / 4;
            if (stride < 6) {
               return null;
            } else {
               class_1058 sprite = quad.method_35788();
               float spriteU0 = sprite.method_4594();
               float spriteU1 = sprite.method_4577();
               float spriteV0 = sprite.method_4593();
               float spriteV1 = sprite.method_4575();
               float uScale = spriteU1 - spriteU0;
               float vScale = spriteV1 - spriteV0;
               // A sprite with zero width or height would divide by zero, so no UV is returned.
               if (!(Math.abs(uScale) < 1.0E-6F) && !(Math.abs(vScale) < 1.0E-6F)) {
                  float minU = Float.POSITIVE_INFINITY;
                  float minV = Float.POSITIVE_INFINITY;
                  float maxU = Float.NEGATIVE_INFINITY;
                  float maxV = Float.NEGATIVE_INFINITY;

                  for(int vertex = 0; vertex < 4; ++vertex) {
                     int index = vertex * stride;
                     float atlasU = Float.intBitsToFloat(vertices[index + 4]);
                     float atlasV = Float.intBitsToFloat(vertices[index + 5]);
                     // Example: a sprite spanning U 0.25..0.5 with atlasU 0.375 gives 16 * 0.125 /
                     // 0.25 = 8.
                     float localU = 16.0F * (atlasU - spriteU0) / uScale;
                     float localV = 16.0F * (atlasV - spriteV0) / vScale;
                     minU = Math.min(minU, localU);
                     minV = Math.min(minV, localV);
                     maxU = Math.max(maxU, localU);
                     maxV = Math.max(maxV, localV);
                  }

                  // Non-finite results, for example from NaN vertex data, yield no UV, and the
                  // template then uses the shape's own rectangle.
                  if (Float.isFinite(minU) && Float.isFinite(minV) && Float.isFinite(maxU) && Float.isFinite(maxV)) {
                     return new float[]{minU, minV, maxU, maxV};
                  } else {
                     return null;
                  }
               } else {
                  return null;
               }
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Widens bounds with every vertex of every new quad in the list; a null list adds nothing.
    */
   private static void addBounds(SourceBounds bounds, IdentityHashMap<class_777, Boolean> seenQuads, List<class_777> quads) {
      if (quads != null) {
         Iterator iterator = quads.iterator();

         while(true) {
            class_777 quad;
            // The loops skip null quads and quads already recorded; put returns non-null for a
            // quad seen before.
            do {
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  quad = (class_777)iterator.next();
               } while(quad == null);
            } while(seenQuads.put(quad, Boolean.TRUE) != null);

            int[] vertices = quad.method_3357();
            if (vertices != null && vertices.length >= 12) {
               int stride = vertices.length / 4;

               for(int vertex = 0; vertex < 4; ++vertex) {
                  int index = vertex * stride;
                  float x = Float.intBitsToFloat(vertices[index]);
                  float y = Float.intBitsToFloat(vertices[index + 1]);
                  float z = Float.intBitsToFloat(vertices[index + 2]);
                  // Positions are scaled by 16 into the same 1/16 units as the shape boxes.
                  bounds.include(x * 16.0F, y * 16.0F, z * 16.0F);
               }
            }
         }
      }
   }

   /**
    * Narrows only the start of an 8-long x or z axis. Example: the step's x 8..16 with a source 12
    * wide gives halfWidth 6, and since from.x is 8 the start becomes 16 - 6 = 10.
    */
   private static Vector3f adjustedFrom(Vector3f from, Vector3f to, SourceBounds bounds) {
      Vector3f adjusted = new Vector3f(from);
      float xSize = to.x() - from.x();
      float zSize = to.z() - from.z();
      float xThickness = bounds.halfWidth();
      if (isHalfBlock(xSize) && shouldAdjustThickness(xThickness)) {
         adjusted.x = alignStart(from.x(), xThickness);
      }

      float zThickness = bounds.halfDepth();
      if (isHalfBlock(zSize) && shouldAdjustThickness(zThickness)) {
         adjusted.z = alignStart(from.z(), zThickness);
      }

      return adjusted;
   }

   /**
    * Narrows the end of each 8-long axis. y keeps its start and lowers its top by 8 minus the
    * source height, for example a 6-high source turns y 0..8 into 0..6.
    */
   private static Vector3f adjustedTo(Vector3f from, Vector3f to, SourceBounds bounds) {
      Vector3f adjusted = new Vector3f(to);
      float xSize = to.x() - from.x();
      float ySize = to.y() - from.y();
      float zSize = to.z() - from.z();
      float yThickness = bounds.height();
      // y uses the full source height, while x and z below use half the source's span.
      if (isHalfBlock(ySize) && shouldAdjustThickness(yThickness)) {
         adjusted.y = to.y() - (8.0F - yThickness);
      }

      float xThickness = bounds.halfWidth();
      if (isHalfBlock(xSize) && shouldAdjustThickness(xThickness)) {
         adjusted.x = alignEnd(from.x(), xThickness);
      }

      float zThickness = bounds.halfDepth();
      if (isHalfBlock(zSize) && shouldAdjustThickness(zThickness)) {
         adjusted.z = alignEnd(from.z(), zThickness);
      }

      return adjusted;
   }

   /**
    * Matches a length of 8 within 0.001 to allow for float rounding.
    */
   private static boolean isHalfBlock(float size) {
      return Math.abs(size - 8.0F) < 0.001F;
   }

   /**
    * Zero thickness, or thickness 8 (also the default when bounds saw no vertex), leaves the box
    * as it is.
    */
   private static boolean shouldAdjustThickness(float thickness) {
      return thickness > 0.0F && Math.abs(thickness - 8.0F) >= 0.001F;
   }

   /**
    * A box not starting at 0 is pushed toward 16, so it keeps touching the block edge it already
    * touches.
    */
   private static float alignStart(float from, float thickness) {
      return from > 0.0F ? 16.0F - thickness : from;
   }

   /**
    * Pairs with alignStart: a box at 0 ends at its thickness, and any other box ends at 16.
    */
   private static float alignEnd(float from, float thickness) {
      return from > 0.0F ? 16.0F : from + thickness;
   }

   /**
    * Builds the element face from the template's tint and merged UV, then bakes it onto the given
    * box face with the template's sprite and shade setting.
    */
   private static class_777 bakeFaceQuad(class_2350 direction, float u0, float v0, float u1, float v1, FaceData faceData, Vector3f from, Vector3f to) {
      if (faceData != null && faceData.sprite() != null) {
         float[] uvValues = mergedFaceUv(direction, u0, v0, u1, v1, faceData.uv(), from, to);
         class_787 uv = new class_787(new float[]{uvValues[0], uvValues[1], uvValues[2], uvValues[3]}, 0);
         class_783 elementFace = new class_783((class_2350)null, faceData.tintIndex(), "#texture", uv);
         // Fresh vectors are passed because the same from and to serve every face of the shape.
         return FACE_BAKERY.method_3468(new Vector3f(from), new Vector3f(to), elementFace, faceData.sprite(), direction, class_1086.field_5350, null, faceData.shade());
      } else {
         return null;
      }
   }

   /**
    * Starts from the shape's rectangle and only changes v, and only for directions whose axis
    * passes method_10179.
    */
   private static float[] mergedFaceUv(class_2350 direction, float u0, float v0, float u1, float v1, float[] sourceUv, Vector3f from, Vector3f to) {
      float[] uv = new float[]{u0, v0, u1, v1};
      if (direction.method_10166().method_10179()) {
         // For boxes at most 8 high, the source face's own v range is kept, so the texture's
         // vertical placement follows the source.
         if (sourceUv != null && shouldPreserveSourceSideFaceUv(from, to)) {
            uv[1] = sourceUv[1];
            uv[3] = sourceUv[3];
         } else if (shouldShiftUprightSideFaceUv(from, to)) {
            uv[1] = shiftedSideFaceV0(uv[1], uv[3], from, to);
         }
      }

      return uv;
   }

   /**
    * Example: expectedHeight 8 with a box 6 high gives a deficit of 2, so v0 0 becomes 2. Deficits
    * up to 0.001 count as none.
    */
   private static float shiftedTopFaceV0(float v0, float expectedHeight, Vector3f from, Vector3f to) {
      float heightDeficit = expectedHeight - (to.y() - from.y());
      if (heightDeficit > 0.001F) {
         return v0 + heightDeficit;
      } else {
         return v0;
      }
   }

   /**
    * 8.001 allows for rounding on a box exactly 8 high.
    */
   private static boolean shouldPreserveSourceSideFaceUv(Vector3f from, Vector3f to) {
      return to.y() - from.y() <= 8.001F;
   }

   /**
    * Excludes both the half-height case handled above and full-height boxes.
    */
   private static boolean shouldShiftUprightSideFaceUv(Vector3f from, Vector3f to) {
      float actualHeight = to.y() - from.y();
      return actualHeight > 8.001F && actualHeight < 15.999F;
   }

   /**
    * Example: v 0..16 on a box 12 high gives a deficit of 16 - 0 - 12 = 4, so v0 becomes 4.
    */
   private static float shiftedSideFaceV0(float v0, float v1, Vector3f from, Vector3f to) {
      float heightDeficit = v1 - v0 - (to.y() - from.y());
      if (heightDeficit > 0.001F) {
         return v0 + heightDeficit;
      } else {
         return v0;
      }
   }

   // Fixed seed so quad lookups are deterministic.
   private static class_5819 seededRandom() {
      class_5819 random = class_5819.method_43047();
      random.method_43052(42L);
      return random;
   }

   /**
    * NONE maps to class_809.field_4301, and each other shape maps to its table above.
    */
   private static class_809 transformsFor(ModelType modelType) {
      class_809 result;
      switch(modelType) {
      case STEP:
         result = STEP_TRANSFORMS;
         break;
      case VERTICAL_STEP:
         result = VERTICAL_STEP_TRANSFORMS;
         break;
      case VERTICAL_SLAB:
         result = VERTICAL_SLAB_TRANSFORMS;
         break;
      case NONE:
         result = class_809.field_4301;
         break;
      default:
         throw new MatchException((String)null, (Throwable)null);
      }

      return result;
   }

   /**
    * Keeps the eight transform slots named in the order class_809's constructor takes them.
    */
   private static class_809 createTransforms(class_804 thirdPersonLeftHand, class_804 thirdPersonRightHand, class_804 firstPersonLeftHand, class_804 firstPersonRightHand, class_804 head, class_804 gui, class_804 ground, class_804 fixed) {
      return new class_809(thirdPersonLeftHand, thirdPersonRightHand, firstPersonLeftHand, firstPersonRightHand, head, gui, ground, fixed);
   }

   /**
    * Translations are given in 1/16 units and divided by 16 here, for example ty 2.5 becomes
    * 0.15625; scale is applied equally on all three axes.
    */
   private static class_804 transform(float rx, float ry, float rz, float tx, float ty, float tz, float scale) {
      return new class_804(new Vector3f(rx, ry, rz), new Vector3f(tx / 16.0F, ty / 16.0F, tz / 16.0F), new Vector3f(scale, scale, scale));
   }

   /**
    * Running min/max of source vertex positions in 1/16 units. It starts at opposite infinities so
    * the first include sets both ends.
    */
   private static final class SourceBounds {
      private float minX;
      private float minY;
      private float minZ;
      private float maxX;
      private float maxY;
      private float maxZ;

      private SourceBounds() {
         this.minX = Float.POSITIVE_INFINITY;
         this.minY = Float.POSITIVE_INFINITY;
         this.minZ = Float.POSITIVE_INFINITY;
         this.maxX = Float.NEGATIVE_INFINITY;
         this.maxY = Float.NEGATIVE_INFINITY;
         this.maxZ = Float.NEGATIVE_INFINITY;
      }

      private void include(float x, float y, float z) {
         this.minX = Math.min(this.minX, x);
         this.minY = Math.min(this.minY, y);
         this.minZ = Math.min(this.minZ, z);
         this.maxX = Math.max(this.maxX, x);
         this.maxY = Math.max(this.maxY, y);
         this.maxZ = Math.max(this.maxZ, z);
      }

      private float height() {
         // Falls back to 8 when no vertex was included, which shouldAdjustThickness treats as
         // "leave unchanged".
         return Float.isFinite(this.minY) && Float.isFinite(this.maxY) ? Math.max(0.0F, this.maxY - this.minY) : 8.0F;
      }

      /**
       * Half the x span, for example x 2..14 gives 6; the default of 8 applies when nothing was
       * included.
       */
      private float halfWidth() {
         return Float.isFinite(this.minX) && Float.isFinite(this.maxX) ? Math.max(0.0F, (this.maxX - this.minX) * 0.5F) : 8.0F;
      }

      private float halfDepth() {
         return Float.isFinite(this.minZ) && Float.isFinite(this.maxZ) ? Math.max(0.0F, (this.maxZ - this.minZ) * 0.5F) : 8.0F;
      }
   }

   /**
    * The UV holds sprite-local [minU, minV, maxU, maxV] or is null when it could not be read or
    * for the particle-icon fallback.
    */
   private static record FaceData(class_1058 sprite, int tintIndex, boolean shade, float[] uv) {
   }

   /**
    * A null fallback means no texture was found, and buildQuads then keeps the source's quads.
    */
   private static record FaceGeometry(EnumMap<class_2350, List<FaceData>> faceData, FaceData fallback, SourceBounds bounds) {
   }
}
