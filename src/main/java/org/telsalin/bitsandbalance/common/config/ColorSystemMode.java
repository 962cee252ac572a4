/*
 * Two color system modes, parsed from config text and written back by name so that the two
 * conversions round-trip.
 */
package org.telsalin.bitsandbalance.common.config;

public enum ColorSystemMode {
   BLOCK_REGISTRATION,
   BLOCK_ENTITY;

   /**
    * Case and surrounding whitespace are ignored, while null or unknown text yields
    * BLOCK_REGISTRATION.
    */
   public static ColorSystemMode fromString(String value) {
      for (ColorSystemMode mode : values()) {
         if (mode.name().equalsIgnoreCase(value == null ? "" : value.trim())) {
            return mode;
         }
      }
      return BLOCK_REGISTRATION;
   }

   public String toConfigString() {
      return this.name();
   }

}
