/*
 * Carries a per-thread flag from a block constructor's argument list into method_9515, which runs
 * before the constructor body. begin sets the flag, hasDynamicPalette reads it and end removes it.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.class_4970;

final class DyedPaleOakBlockConstructionContext {
    /**
     * The flag starts as true, so a read after remove, or without begin, reports a dynamic
     * palette.
     */
    private static final ThreadLocal<Boolean> DYNAMIC_PALETTE = ThreadLocal.withInitial(() -> true);

    private DyedPaleOakBlockConstructionContext() {
    }

    static class_4970.class_2251 begin(class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        DYNAMIC_PALETTE.set(fixedPaletteIndex == null);
        return properties;
    }

    static boolean hasDynamicPalette() {
        return Boolean.TRUE.equals(DYNAMIC_PALETTE.get());
    }

    static void end() {
        DYNAMIC_PALETTE.remove();
    }
}
