/*
 * Static accessors for assorted gameplay toggles drawn from two configs. The food and dragon XP
 * toggles come from FabricBalanceConfig, while campfire ignition and the tool and block restock
 * toggles come from FabricTweaksConfig. Each call reads the field's current value.
 */
package org.telsalin.bitsandbalance.common.config;

import org.telsalin.bitsandbalance.fabric.config.FabricBalanceConfig;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

public final class GameplayFeatureFlags {
   private GameplayFeatureFlags() {
   }

   public static boolean foodAlwaysEdibleEnabled() {
      return FabricBalanceConfig.enableFoodAlwaysEdible;
   }

   public static boolean fullEnderDragonXpEnabled() {
      return FabricBalanceConfig.enableFullEnderDragonXp;
   }

   public static boolean campfiresIgniteEntitiesEnabled() {
      return FabricTweaksConfig.enableCampfiresIgniteEntities;
   }

   public static boolean automaticToolRestockEnabled() {
      return FabricTweaksConfig.enableAutomaticToolRestock;
   }

   public static boolean automaticBlockRestockEnabled() {
      return FabricTweaksConfig.enableAutomaticBlockRestock;
   }
}
