/*
 * Static accessors that read FabricBalanceConfig's static fields anew on every call, so callers
 * always see the values those fields hold at that moment. The class keeps no state of its own and
 * cannot be instantiated, and nothing is cached between calls.
 */
package org.telsalin.bitsandbalance.common.config;

import org.telsalin.bitsandbalance.fabric.config.FabricBalanceConfig;

public final class BalanceFeatureFlags {
   private BalanceFeatureFlags() {
   }

   public static boolean balancedElytraEnabled() {
      return FabricBalanceConfig.enableBalancedElytra;
   }

   public static int balancedElytraBlocksPerDurability() {
      return FabricBalanceConfig.balancedElytraBlocksPerDurability;
   }

   public static boolean nerfedMendingEnabled() {
      return FabricBalanceConfig.enableNerfedMending;
   }

   public static int nerfedMendingMultiplier() {
      return FabricBalanceConfig.nerfedMendingMultiplier;
   }

   public static boolean sourceDependentIFramesEnabled() {
      return FabricBalanceConfig.enableSourceDependentIFrames;
   }

   /**
    * A null id or a null blacklist returns false rather than throwing. Otherwise the answer is the
    * blacklist's contains result for the exact id string.
    */
   public static boolean sourceIFrameBlacklisted(String sourceId) {
      if (sourceId == null) {
         return false;
      } else {
         return FabricBalanceConfig.sourceIFrameBlacklist != null && FabricBalanceConfig.sourceIFrameBlacklist.contains(sourceId);
      }
   }

   public static boolean nerfedDiscountsEnabled() {
      return FabricBalanceConfig.enableNerfedDiscounts;
   }

   public static boolean removeZombieCureDiscountsEnabled() {
      return FabricBalanceConfig.removeZombieCureDiscounts;
   }

   public static double maxVillagerDiscount() {
      return FabricBalanceConfig.maxVillagerDiscount;
   }
}
