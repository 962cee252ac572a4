/*
 * An empty class that cannot be instantiated, marked for removal and carrying no mixin annotation.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

@Deprecated(forRemoval = true)
public final class DimensionTypeMixin {
    private DimensionTypeMixin() {
    }
}
