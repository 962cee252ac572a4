/*
 * Registers one plain item, bitsandbalance:custom_dye, through the given ContentRegistrar.
 * itemProps attaches a registry key built from the same id to the item's properties before the
 * item is constructed, so the key and the registered id agree.
 */
package org.telsalin.bitsandbalance.common.content;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

/**
 * Extra utility items (tinting tools).
 */
public final class ModTintItems {
    private ModTintItems() {
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("bitsandbalance", path);
    }

    private static class_1792.class_1793 itemProps(class_2960 id) {
        return new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id));
    }

    public static final class_2960 CUSTOM_DYE_ID = id("custom_dye");

    public static void register(ContentRegistrar registrar) {
        registrar.registerItem(CUSTOM_DYE_ID, new class_1792(itemProps(CUSTOM_DYE_ID)));
    }
}
