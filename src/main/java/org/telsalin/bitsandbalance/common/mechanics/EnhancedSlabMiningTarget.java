/*
 * Remembers, per player UUID, which slab half that player has locked for mining at one block
 * position, in a concurrent map shared by all callers. lock replaces any earlier entry for the
 * player, get returns the half only while the queried position matches the locked one, and entries
 * stay until clear removes them.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2771;

import org.jetbrains.annotations.Nullable;

public final class EnhancedSlabMiningTarget {
   private static final Map<UUID, EnhancedSlabMiningTarget.Target> TARGETS = new ConcurrentHashMap<>();

   private EnhancedSlabMiningTarget() {
   }

   public static void lock(class_1657 player, class_2338 pos, class_2771 half) {
      TARGETS.put(player.method_5667(), new EnhancedSlabMiningTarget.Target(pos.method_10063(), half));
   }

   @Nullable
   public static class_2771 get(class_1657 player, class_2338 pos) {
      EnhancedSlabMiningTarget.Target target = TARGETS.get(player.method_5667());
      return target != null && target.posLong == pos.method_10063() ? target.half : null;
   }

   public static void clear(class_1657 player) {
      TARGETS.remove(player.method_5667());
   }

   private static final class Target {
      private final long posLong;
      private final class_2771 half;

      private Target(long posLong, class_2771 half) {
         this.posLong = posLong;
         this.half = half;
      }
   }
}
