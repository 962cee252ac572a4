/*
 * While ItemShareClient reports a tracked special item alpha below 1, replaces the render type
 * that class_4730.renderType would give for materials on four atlas sheets: shulker boxes, beds,
 * banner patterns and shield patterns. The replacement is chosen from the tracked item key and
 * from the render type the passed getter yields for the atlas. The first override for each item,
 * atlas and original type is logged. Setting the return value at HEAD on a cancellable hook means
 * the vanilla body does not run when an override applies.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4730;

import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4730.class)
public abstract class MaterialItemShareRenderTypeMixin {
    @Unique
    private static final Logger BITSANDBALANCE$SPECIAL_ITEM_LOGGER = LoggerFactory.getLogger("bitsandbalance-special-item-debug");
    @Unique
    private static final class_2960 BITSANDBALANCE$SHULKER_SHEET_ATLAS =
            class_2960.method_60655("minecraft", "textures/atlas/shulker_boxes.png");
    @Unique
    private static final class_2960 BITSANDBALANCE$BED_SHEET_ATLAS =
            class_2960.method_60655("minecraft", "textures/atlas/beds.png");
    @Unique
    private static final class_2960 BITSANDBALANCE$BANNER_SHEET_ATLAS =
            class_2960.method_60655("minecraft", "textures/atlas/banner_patterns.png");
    @Unique
    private static final class_2960 BITSANDBALANCE$SHIELD_SHEET_ATLAS =
            class_2960.method_60655("minecraft", "textures/atlas/shield_patterns.png");

    /**
     * Keys made of item key, atlas and original render type that have already been logged. The set
     * is static and never cleared here.
     */
    @Unique
    private static final Set<String> BITSANDBALANCE$LOGGED_DYNAMIC_RENDER_TYPES = ConcurrentHashMap.newKeySet();

    @Inject(method = "renderType", at = @At("HEAD"), cancellable = true, require = 0)
    private void bitsandbalance$useDynamicSpecialItemRenderType(Function<class_2960, class_1921> renderTypeGetter,
                                                               CallbackInfoReturnable<class_1921> cir) {
        float alphaMultiplier = ItemShareClient.getTrackedSpecialBuiltInItemAlpha();
        // An alpha of 1 or more means no fade, so the vanilla method runs.
        if (alphaMultiplier >= 1.0F) {
            return;
        }

        class_4730 material = (class_4730) (Object) this;
        class_2960 atlas = material.method_24144();
        if (!BITSANDBALANCE$usesSpecialBuiltInAtlas(atlas)) {
            return;
        }

        String itemKey = ItemShareClient.getTrackedRenderedItemKey();
        if (itemKey.isEmpty()) {
            return;
        }

        // The getter is applied here to learn the type that would otherwise be used. A null
        // replacement, or one that is the same reference, leaves the vanilla path in place.
        class_1921 originalRenderType = renderTypeGetter.apply(atlas);
        class_1921 replacementRenderType = bitsandbalance$getSpecialItemRenderTypeOverride(itemKey, atlas, originalRenderType);
        if (replacementRenderType == null || replacementRenderType == originalRenderType) {
            return;
        }

        String key = itemKey + "|" + atlas + "|" + originalRenderType;
        if (BITSANDBALANCE$LOGGED_DYNAMIC_RENDER_TYPES.add(key)) {
            BITSANDBALANCE$SPECIAL_ITEM_LOGGER.info(
                    "Tracked special material renderType override: item={} atlas={} alpha={} original={} replacement={}",
                    itemKey,
                    atlas,
                    alphaMultiplier,
                    originalRenderType,
                    replacementRenderType
            );
        }

        cir.setReturnValue(replacementRenderType);
    }

    /**
     * Matches by equals against the four atlas ids above. Any other atlas is left to the vanilla
     * method.
     */
    @Unique
    private static boolean BITSANDBALANCE$usesSpecialBuiltInAtlas(class_2960 atlas) {
        return BITSANDBALANCE$SHULKER_SHEET_ATLAS.equals(atlas)
                || BITSANDBALANCE$BED_SHEET_ATLAS.equals(atlas)
                || BITSANDBALANCE$BANNER_SHEET_ATLAS.equals(atlas)
                || BITSANDBALANCE$SHIELD_SHEET_ATLAS.equals(atlas);
    }

    /**
     * Item keys ending in "_banner" always get method_29379(atlas). For "minecraft:shield", an
     * original type equal by reference to method_23572, method_23588 or method_23576 for the same
     * atlas also maps to method_29379. Everything else falls to method_23580(atlas), including a
     * shield with a different original type. For example, a non-banner, non-shield key on the beds
     * atlas yields method_23580(atlas).
     */
    @Unique
    private static class_1921 bitsandbalance$getSpecialItemRenderTypeOverride(String itemKey,
                                                                             class_2960 atlas,
                                                                             class_1921 originalRenderType) {
        if (itemKey.endsWith("_banner")) {
            return class_1921.method_29379(atlas);
        }

        if ("minecraft:shield".equals(itemKey)) {
            if (originalRenderType == class_1921.method_23572(atlas)) {
                return class_1921.method_29379(atlas);
            }

            if (originalRenderType == class_1921.method_23588(atlas)) {
                return class_1921.method_29379(atlas);
            }

            if (originalRenderType == class_1921.method_23576(atlas)) {
                return class_1921.method_29379(atlas);
            }
        }

        return class_1921.method_23580(atlas);
    }
}
