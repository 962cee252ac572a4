/*
 * Recovers the slab block states stored in the tag of one of six enhanced-slab block entity ids,
 * and hands them to EnhancedSlabMaterialSavedData keyed by the packed block position. remember
 * calls readSlots, which picks the keys to read from the tag's id: two required slabs for mixed
 * and vertical slabs, one for steps, and four optional slots for quad steps. Each key may hold
 * either a compound with a Name and Properties or a plain block id string. Both forms are resolved
 * through the block registry and then normalized to a slab state of the requested type, with
 * DEFAULT_SLAB filling any required slot that cannot be resolved.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2482;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

public final class EnhancedSlabLegacyTagMigration {
   private static final String TAG_ID = "id";
   private static final String TAG_NAME = "Name";
   private static final String TAG_PROPERTIES = "Properties";
   private static final String TAG_BOTTOM_SLAB = "BottomSlab";
   private static final String TAG_TOP_SLAB = "TopSlab";
   private static final String TAG_FACING_SLAB = "FacingSlab";
   private static final String TAG_OPPOSITE_SLAB = "OppositeSlab";
   private static final String TAG_SLAB = "Slab";
   /**
    * Keys for the four slots of a quad step or quad vertical step; entry i of the result of
    * readSlots comes from SLOT_TAGS[i].
    */
   private static final String[] SLOT_TAGS = new String[]{"Slot0", "Slot1", "Slot2", "Slot3"};
   private static final String ID_MIXED_SLAB = "bitsandbalance:mixed_slab";
   private static final String ID_VERTICAL_SLAB = "bitsandbalance:vertical_slab";
   private static final String ID_STEP = "bitsandbalance:step";
   private static final String ID_QUAD_STEP = "bitsandbalance:quad_step";
   private static final String ID_VERTICAL_STEP = "bitsandbalance:vertical_step";
   private static final String ID_QUAD_VERTICAL_STEP = "bitsandbalance:quad_vertical_step";
   /**
    * Fallback block, used when a Name cannot be resolved in loadSlabState and when a required slot
    * yields nothing.
    */
   private static final class_2248 DEFAULT_SLAB = class_2246.field_10119;

   private EnhancedSlabLegacyTagMigration() {
   }

   /**
    * A missing id reads as an empty string, which matches none of the six ids, so such a tag gives
    * false.
    */
   public static boolean isEnhancedSlabBlockEntityTag(@Nullable class_2487 tag) {
      return tag != null && isEnhancedSlabBlockEntityId(tag.method_10558("id").orElse(""));
   }

   public static boolean isEnhancedSlabState(@Nullable class_2680 state) {
      if (state == null) {
         return false;
      } else {
         class_2248 block = state.method_26204();
         return block instanceof MixedSlabBlock
            || block instanceof VerticalSlabBlock
            || block instanceof StepBlock
            || block instanceof VerticalStepBlock
            || block instanceof QuadStepBlock
            || block instanceof QuadVerticalStepBlock;
      }
   }

   /**
    * Returns false and stores nothing when any argument is null or the id is not one readSlots
    * handles. Otherwise the slots are stored under pos packed to a long, even when some quad slots
    * are null.
    */
   public static boolean remember(class_3218 level, class_2338 pos, class_2487 tag) {
      if (level != null && pos != null && tag != null) {
         class_2680[] slots = readSlots(tag);
         if (slots == null) {
            return false;
         } else {
            EnhancedSlabMaterialSavedData.remember(level, pos.method_10063(), slots);
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * The layout depends on the id: mixed slab gives [bottom, top], vertical slab gives [facing,
    * opposite], step and vertical step give one entry, and the quad variants give four entries
    * that may be null. Any other id gives null. Required entries are never null, because
    * readRequiredSlab falls back to the default slab.
    */
   @Nullable
   public static class_2680[] readSlots(class_2487 tag) {
      if (tag == null) {
         return null;
      } else {
         String id = tag.method_10558("id").orElse("");
         if ("bitsandbalance:mixed_slab".equals(id)) {
            return new class_2680[]{readRequiredSlab(tag, "BottomSlab", class_2771.field_12681), readRequiredSlab(tag, "TopSlab", class_2771.field_12679)};
         } else if (!"bitsandbalance:vertical_slab".equals(id)) {
            if (!"bitsandbalance:step".equals(id) && !"bitsandbalance:vertical_step".equals(id)) {
               if (!"bitsandbalance:quad_step".equals(id) && !"bitsandbalance:quad_vertical_step".equals(id)) {
                  return null;
               } else {
                  class_2680[] slots = new class_2680[4];

                  for (int i = 0; i < SLOT_TAGS.length; i++) {
                     // Quad slots use the optional reader, so an absent or unresolvable slot stays
                     // null instead of becoming the default slab.
                     slots[i] = readOptionalSlab(tag, SLOT_TAGS[i], class_2771.field_12681);
                  }

                  return slots;
               }
            } else {
               return new class_2680[]{readRequiredSlab(tag, "Slab", class_2771.field_12681)};
            }
         } else {
            // Both vertical halves are normalized with the same slab type as a single step.
            return new class_2680[]{readRequiredSlab(tag, "FacingSlab", class_2771.field_12681), readRequiredSlab(tag, "OppositeSlab", class_2771.field_12681)};
         }
      }
   }

   private static boolean isEnhancedSlabBlockEntityId(String id) {
      return "bitsandbalance:mixed_slab".equals(id)
         || "bitsandbalance:vertical_slab".equals(id)
         || "bitsandbalance:step".equals(id)
         || "bitsandbalance:quad_step".equals(id)
         || "bitsandbalance:vertical_step".equals(id)
         || "bitsandbalance:quad_vertical_step".equals(id);
   }

   /**
    * Example: a mixed slab tag with no TopSlab key yields DEFAULT_SLAB's default state with its
    * type set to the top type.
    */
   private static class_2680 readRequiredSlab(class_2487 ownerTag, String key, class_2771 type) {
      class_2680 state = readSlab(ownerTag, key, type);
      return state != null ? state : defaultSlabState(type);
   }

   @Nullable
   private static class_2680 readOptionalSlab(class_2487 ownerTag, String key, class_2771 type) {
      return readSlab(ownerTag, key, type);
   }

   /**
    * The first branch reads the key as a compound and the second reads it as a string. An empty
    * compound, an empty string, or a key matching neither check gives null.
    */
   @Nullable
   private static class_2680 readSlab(class_2487 ownerTag, String key, class_2771 type) {
      if (ownerTag.method_10573(key, 10)) {
         class_2487 slabTag = ownerTag.method_10562(key).orElseGet(class_2487::new);
         return slabTag.method_33133() ? null : loadSlabState(slabTag, type);
      } else if (ownerTag.method_10573(key, 8)) {
         String serialized = ownerTag.method_10558(key).orElse("");
         return serialized != null && !serialized.isEmpty() ? resolveLegacySlabState(serialized, type) : null;
      } else {
         return null;
      }
   }

   /**
    * An unknown or missing Name falls back to DEFAULT_SLAB before any properties are applied. Only
    * properties the chosen block has are looked up, each must be stored as a string, and a value
    * that does not parse leaves that property unchanged. A block that maps to no slab is then
    * replaced by the default slab.
    */
   private static class_2680 loadSlabState(class_2487 slabTag, class_2771 type) {
      class_2248 block = resolveBlock(slabTag.method_10558("Name").orElse(""));
      class_2680 state = block != null ? block.method_9564() : DEFAULT_SLAB.method_9564();
      if (slabTag.method_10573("Properties", 10)) {
         class_2487 propertiesTag = slabTag.method_10562("Properties").orElseGet(class_2487::new);

         for (class_2769<?> property : state.method_28501()) {
            if (propertiesTag.method_10573(property.method_11899(), 8)) {
               state = applyPropertyValue(state, property, propertiesTag.method_10558(property.method_11899()).orElse(""));
            }
         }
      }

      return normalizeOrDefault(state, type);
   }

   @Nullable
   private static class_2680 resolveLegacySlabState(String serialized, class_2771 type) {
      class_2248 block = resolveBlock(serialized);
      return block == null ? null : normalizeOptional(block.method_9564(), type);
   }

   @Nullable
   private static class_2248 resolveBlock(String serialized) {
      if (serialized != null && !serialized.isEmpty()) {
         try {
            String blockId = serialized;
            // drop a trailing "[...]" block state suffix
            int bracketIdx = serialized.indexOf(91);
            if (bracketIdx >= 0) {
               blockId = serialized.substring(0, bracketIdx);
            }

            class_2960 id = class_2960.method_12829(blockId);
            return id == null ? null : class_7923.field_41175.method_17966(id).orElse(null);
         } catch (Exception ignored) {
            return null;
         }
      } else {
         return null;
      }
   }

   private static class_2680 normalizeOrDefault(@Nullable class_2680 state, class_2771 type) {
      class_2680 normalized = normalizeOptional(state, type);
      return normalized != null ? normalized : defaultSlabState(type);
   }

   @Nullable
   private static class_2680 normalizeOptional(@Nullable class_2680 state, class_2771 type) {
      class_2248 slabBlock = sourceSlabBlock(state);
      if (slabBlock == null) {
         return null;
      } else {
         class_2680 normalized = state != null && state.method_26204() == slabBlock && slabBlock instanceof class_2482
            ? state
            : slabBlock.method_9564();
         if (normalized.method_28498(class_2482.field_11501)) {
            normalized = normalized.method_11657(class_2482.field_11501, type);
         }

         if (normalized.method_28498(class_2482.field_11502)) {
            normalized = normalized.method_11657(class_2482.field_11502, false);
         }

         return normalized;
      }
   }

   /**
    * Applies the same type and boolean overrides as normalizeOptional, but starting from
    * DEFAULT_SLAB.
    */
   private static class_2680 defaultSlabState(class_2771 type) {
      class_2680 state = DEFAULT_SLAB.method_9564();
      if (state.method_28498(class_2482.field_11501)) {
         state = state.method_11657(class_2482.field_11501, type);
      }

      if (state.method_28498(class_2482.field_11502)) {
         state = state.method_11657(class_2482.field_11502, false);
      }

      return state;
   }

   @Nullable
   private static class_2248 sourceSlabBlock(@Nullable class_2680 state) {
      if (state == null) {
         return null;
      } else {
         class_2248 block = state.method_26204();
         if (block instanceof class_2482) {
            return block;
         } else if (block instanceof FixedStepBlock fixedStep) {
            return fixedStep.getSourceSlab();
         } else if (block instanceof FixedVerticalSlabBlock fixedVerticalSlab) {
            return fixedVerticalSlab.getSourceSlab();
         } else if (block instanceof FixedVerticalStepBlock fixedVerticalStep) {
            // A fixed vertical step points at a vertical slab, so one more lookup is needed to
            // reach the slab.
            return sourceSlabForVerticalSlab(fixedVerticalStep.getSourceVerticalSlab());
         } else {
            class_2248 sourceSlab = StepDynamicRegistry.getSlabForStep(block);
            if (sourceSlab != null) {
               return sourceSlab;
            } else {
               class_2248 sourceVertical = VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(block);
               if (sourceVertical != null) {
                  sourceSlab = sourceSlabForVerticalSlab(sourceVertical);
                  if (sourceSlab != null) {
                     return sourceSlab;
                  }
               }

               return VerticalSlabDynamicRegistry.getSlabForVertical(block);
            }
         }
      }
   }

   @Nullable
   private static class_2248 sourceSlabForVerticalSlab(@Nullable class_2248 verticalSlab) {
      if (verticalSlab == null) {
         return null;
      } else {
         class_2248 sourceSlab = VerticalSlabDynamicRegistry.getSlabForVertical(verticalSlab);
         if (sourceSlab != null) {
            return sourceSlab;
         } else {
            return verticalSlab instanceof class_2482 ? verticalSlab : null;
         }
      }
   }

   /**
    * An empty parse result returns the original state unchanged, so a value the property does not
    * accept is ignored without error.
    */
   private static <T extends Comparable<T>> class_2680 applyPropertyValue(class_2680 state, class_2769<T> property, String serializedValue) {
      return property.method_11900(serializedValue).map(value -> state.method_11657(property, value)).orElse(state);
   }
}
