package org.telsalin.bitsandbalance.common.config;

import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

/**
 * Single switch for slab behaviour, read from the tweaks config on every call.
 */
public final class EnhancedSlabFeatureFlags {
   private EnhancedSlabFeatureFlags() {
   }

   public static boolean enabled() {
      return FabricTweaksConfig.enableEnhancedSlabs;
   }
}
