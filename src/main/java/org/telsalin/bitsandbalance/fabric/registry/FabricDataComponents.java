/*
 * Builds an integer component type, registers it under the id bitsandbalance:tint_rgb and hands it
 * to ModDataComponents for loader-independent code. register must run before that code reads the
 * field.
 */
package org.telsalin.bitsandbalance.fabric.registry;

import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

import org.telsalin.bitsandbalance.common.registry.ModDataComponents;

/**
 * Registers data components used by bitsandbalance items on the Fabric loader.
 */
public final class FabricDataComponents {
    /**
     * Set on the first call so later calls return early instead of registering the same id again.
     */
    private static boolean registered;

    public static class_9331<Integer> TINT_RGB;

    private FabricDataComponents() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        TINT_RGB = class_9331.<Integer>method_57873().method_57881(Codec.INT).method_57882(class_9135.field_49675).method_57880();
        class_2378.method_10230(
                class_7923.field_49658,
                class_2960.method_60655("bitsandbalance", "tint_rgb"),
                TINT_RGB
        );
        // Shares the exact registered instance with common code.
        ModDataComponents.TINT_RGB = TINT_RGB;
    }
}
