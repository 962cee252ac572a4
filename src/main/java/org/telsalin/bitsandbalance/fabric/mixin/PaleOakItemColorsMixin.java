package org.telsalin.bitsandbalance.fabric.mixin;

/**
 * Empty holder class with no members; the private constructor prevents instantiation.
 */
public final class PaleOakItemColorsMixin {
    private PaleOakItemColorsMixin() {
    }
}
