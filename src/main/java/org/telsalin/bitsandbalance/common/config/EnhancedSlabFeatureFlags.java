package org.telsalin.bitsandbalance.common.config;

import java.util.function.BooleanSupplier;

import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

/**
 * Single switch for slab behaviour, read from the tweaks config on every call.
 * Mixed double slabs and knee-slab mining read the running loader's options: Fabric's tweaks
 * config, unless the NeoForge start hands in its own ({@link #useLoaderOptions}).
 */
public final class EnhancedSlabFeatureFlags {
   private static BooleanSupplier mixedDoubleSlabs = () -> FabricTweaksConfig.enableEnhancedSlabs && FabricTweaksConfig.enhancedSlabsMixedDoubleSlabs;
   private static BooleanSupplier kneeSlabMining = () -> FabricTweaksConfig.enableEnhancedSlabs && FabricTweaksConfig.enhancedSlabsKneeSlabMining;

   private EnhancedSlabFeatureFlags() {
   }

   public static void useLoaderOptions(BooleanSupplier mixedDoubleSlabsOption, BooleanSupplier kneeSlabMiningOption) {
      mixedDoubleSlabs = mixedDoubleSlabsOption;
      kneeSlabMining = kneeSlabMiningOption;
   }

   public static boolean mixedDoubleSlabs() {
      return mixedDoubleSlabs.getAsBoolean();
   }

   public static boolean kneeSlabMining() {
      return kneeSlabMining.getAsBoolean();
   }

   public static boolean enabled() {
      return FabricTweaksConfig.enableEnhancedSlabs;
   }
}
