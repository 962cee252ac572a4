/*
 * Swaps the render type that renderType returns for class_1921.method_29379 of the same texture,
 * but only while ItemShareClient reports a tracked special item alpha below 1 and the tracked item
 * key is minecraft:shield. Both conditions are read from ItemShareClient at the moment of the
 * call, so that tracked state has to be set before the model asks for its render type. Each
 * distinct combination of item, texture and original render type is logged once.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3879;

import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3879.class)
public abstract class ModelItemShareRenderTypeMixin {

    @Unique
    private static final Logger BITSANDBALANCE$SPECIAL_ITEM_LOGGER =
            LoggerFactory.getLogger("bitsandbalance-special-item-debug");
    /**
     * Keys take the form item|texture|originalRenderType, and add returns true only when a key is
     * first inserted, so repeated frames with the same combination do not log again.
     */
    @Unique
    private static final Set<String> BITSANDBALANCE$LOGGED_MODEL_RENDER_TYPES = ConcurrentHashMap.newKeySet();

    /**
     * RETURN lets the original result be computed first so it can be read and replaced, and
     * require = 0 lets the mixin apply without error if no renderType target is found.
     */
    @Inject(method = "renderType", at = @At("RETURN"), cancellable = true, require = 0)
    private void bitsandbalance$overrideShieldModelRenderType(
            class_2960 texture,
            CallbackInfoReturnable<class_1921> cir
    ) {
        float alphaMultiplier = ItemShareClient.getTrackedSpecialBuiltInItemAlpha();
        if (alphaMultiplier >= 1.0f) {
            return;
        }

        String itemKey = ItemShareClient.getTrackedRenderedItemKey();
        if (!"minecraft:shield".equals(itemKey)) {
            return;
        }

        class_1921 originalRenderType = cir.getReturnValue();
        class_1921 replacementRenderType = originalRenderType
                == class_1921.method_25448(texture)
                ? class_1921.method_29379(texture)
                : class_1921.method_29379(texture);
        String key = itemKey + "|" + texture + "|" + originalRenderType;
        if (BITSANDBALANCE$LOGGED_MODEL_RENDER_TYPES.add(key)) {
            BITSANDBALANCE$SPECIAL_ITEM_LOGGER.info(
                    "Tracked special model renderType override: item={} texture={} alpha={} original={} replacement={}",
                    itemKey,
                    texture,
                    alphaMultiplier,
                    originalRenderType,
                    replacementRenderType
            );
        }

        // Reached only for a shield drawn at reduced alpha; every other case returns early and
        // keeps the original render type.
        cir.setReturnValue(replacementRenderType);
    }
}
