/*
 * Read-only static accessors over FabricTweaksConfig's double door fields, read anew on each call
 * with nothing cached. They cover paired opening, the crouch single-door option, trapdoor chaining
 * and same-block matching. They also cover redstone-driven opening and whether iron doors and
 * trapdoors take part in it.
 */
package org.telsalin.bitsandbalance.common.config;

import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

public final class DoubleDoorFeatureFlags {
   private DoubleDoorFeatureFlags() {
   }

   public static boolean doubleDoorOpeningEnabled() {
      return FabricTweaksConfig.enableDoubleDoorOpening;
   }

   public static boolean doubleDoorCrouchSingleEnabled() {
      return FabricTweaksConfig.doubleDoorCrouchSingle;
   }

   public static boolean doubleDoorChainTrapdoorsEnabled() {
      return FabricTweaksConfig.doubleDoorChainTrapdoors;
   }

   public static boolean doubleDoorSameBlockOnly() {
      return FabricTweaksConfig.doubleDoorSameBlockOnly;
   }

   public static boolean doubleDoorsWithRedstoneEnabled() {
      return FabricTweaksConfig.doubleDoorsWithRedstone;
   }

   public static boolean doubleDoorRedstoneIncludesIron() {
      return FabricTweaksConfig.doubleDoorRedstoneIncludeIron;
   }

   public static boolean doubleDoorRedstoneIncludesTrapdoors() {
      return FabricTweaksConfig.doubleDoorRedstoneIncludeTrapdoors;
   }
}
