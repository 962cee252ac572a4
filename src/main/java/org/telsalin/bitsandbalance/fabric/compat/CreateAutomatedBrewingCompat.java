/*
 * Holds an empty init hook in a class that cannot be instantiated.
 */
package org.telsalin.bitsandbalance.fabric.compat;

public final class CreateAutomatedBrewingCompat {
    private CreateAutomatedBrewingCompat() {
    }

    public static void init() {
    }
}
