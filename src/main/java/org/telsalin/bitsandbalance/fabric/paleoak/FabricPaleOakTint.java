/*
 * Registers client block color providers. For each registered block that PaleOakDyeUtil accepts as
 * a tintable vanilla target, except beds, a provider resolves an effective position and tint
 * index, reads the per-position color from the bundle or pale oak caches that the networking
 * receivers fill, and returns a relative tint for textured groups or the stored or default color
 * for the rest. A second provider colors the dyed pale oak blocks from their block state alone.
 */
package org.telsalin.bitsandbalance.fabric.paleoak;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_11791;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_322;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.candle.CandleBundleColorClientCache;
import org.telsalin.bitsandbalance.common.candle.CandleBundleRenderContext;
import org.telsalin.bitsandbalance.common.candle.CandleBundleTintCarrier;
import org.telsalin.bitsandbalance.common.client.BlockColorRenderContext;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakLocalTintLookup;
import org.telsalin.bitsandbalance.common.tint.RelativeTintUtil;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;

public final class FabricPaleOakTint {
    private FabricPaleOakTint() {}

    public static void initClient() {
        // The group flags and base colors are computed once per block here and captured by its
        // provider, so they are not recomputed for each color request.
        for (Map.Entry<class_5321<class_2248>, class_2248> entry : class_7923.field_41175.method_29722()) {
            class_2960 id = entry.getKey().method_29177();
            if (!PaleOakDyeUtil.isTintableVanillaDyeTarget(id) || VanillaTintTargets.isVanillaBed(id)) continue;
            boolean isWoolOrCarpet = VanillaTintTargets.isVanillaWoolOrCarpet(id);
            boolean isCandle = VanillaTintTargets.isVanillaCandle(id);
            boolean isConcrete = VanillaTintTargets.isVanillaConcrete(id);
            boolean isGlass = VanillaTintTargets.isVanillaStainedGlass(id);
            boolean isTerracotta = VanillaTintTargets.isVanillaTerracotta(id);
            boolean isRelativeTexture = isWoolOrCarpet || isCandle || isConcrete || isGlass || isTerracotta;
            // Masking keeps the low 24 bits: a base of 0xFF123456 becomes 0x123456. Blocks outside
            // every relative group use 0x00FFFFFF.
            int defaultRgb = VanillaTintTargets.vanillaDyeTargetBaseRgb(id);
            int relativeBaseRgb = isWoolOrCarpet ? (VanillaTintTargets.vanillaWoolOrCarpetBaseRgb(id) & 0x00FFFFFF)
                    : isCandle ? (VanillaTintTargets.vanillaCandleBaseRgb(id) & 0x00FFFFFF)
                    : isConcrete ? (VanillaTintTargets.vanillaConcreteBaseRgb(id) & 0x00FFFFFF)
                    : isGlass ? (VanillaTintTargets.vanillaStainedGlassBaseRgb(id) & 0x00FFFFFF)
                    : isTerracotta ? (VanillaTintTargets.vanillaTerracottaBaseRgb(id) & 0x00FFFFFF)
                    : 0x00FFFFFF;
            ColorProviderRegistry.BLOCK.register((class_322) (state, world, pos, tintIndex) -> {
                // The position is chosen in this order: the carrier's forced position
                // (Long.MIN_VALUE meaning none), then BlockColorRenderContext, then
                // CandleBundleRenderContext, then the given pos.
                class_2338 effectivePos = pos;
                Long forcedPosLong = null;
                if (world instanceof CandleBundleTintCarrier carrier) {
                    long carrierPosLong = carrier.bitsandbalance$getForcedPosLong();
                    if (carrierPosLong != Long.MIN_VALUE) {
                        forcedPosLong = carrierPosLong;
                    }
                }
                if (forcedPosLong == null) {
                    forcedPosLong = BlockColorRenderContext.forcedPosLongOrNull();
                }
                if (forcedPosLong == null) {
                    forcedPosLong = CandleBundleRenderContext.forcedPosLongOrNull();
                }
                if (forcedPosLong != null) {
                    effectivePos = class_2338.method_10092(forcedPosLong);
                }

                // The class_11791 fields are used only when pos was null and no forced position
                // was found.
                if (effectivePos == null && world instanceof class_11791 moving) {
                    effectivePos = moving.field_62245 != null ? moving.field_62245 : moving.field_62246;
                }

                // With no position to look up, the block gets plain white 0xFFFFFF.
                if (effectivePos == null) return 0xFFFFFF;

                int raw;

                // Candles placed in a bundle take their color from the bundle cache first.
                if (isCandle) {
                    // The tint index can be overridden by the carrier (Integer.MIN_VALUE meaning
                    // none), and CandleBundleRenderContext then gets the final say.
                    int effectiveTintIndex = tintIndex;

                    if (world instanceof CandleBundleTintCarrier carrier) {
                        int carrierTintIndex = carrier.bitsandbalance$getForcedTintIndex();
                        if (carrierTintIndex != Integer.MIN_VALUE) {
                            effectiveTintIndex = carrierTintIndex;
                        }
                    }

                    effectiveTintIndex = CandleBundleRenderContext.forcedTintIndexOr(effectiveTintIndex);

                    int bundleRgb = CandleBundleColorClientCache.rawColor(effectivePos, effectiveTintIndex);
                    // -1 means the bundle cache has no color for that slot, and the candle falls
                    // through to the pale oak lookup below.
                    if (bundleRgb != -1) {
                        int targetRgb = bundleRgb & 0x00FFFFFF;
                        return RelativeTintUtil.relativeTintRgb(targetRgb, relativeBaseRgb);
                    }
                }

                // A world implementing PaleOakLocalTintLookup answers for itself; otherwise the
                // global client cache is used, and in both cases -1 means no stored color.
                if (world instanceof PaleOakLocalTintLookup lookup) {
                    raw = lookup.bitsandbalance$getPaleOakRawColor(effectivePos);
                } else {
                    raw = PaleOakColorClientCache.rawColor(effectivePos);
                }
                if (isRelativeTexture) {
                    // A relative-texture block with no stored color is left untinted as white.
                    if (raw == -1) {
                        return 0x00FFFFFF;
                    }
                    int targetRgb = raw & 0x00FFFFFF;
                    return RelativeTintUtil.relativeTintRgb(targetRgb, relativeBaseRgb);
                }
                // A raw value of 0xFF00FF00 gives 0x00FF00, while -1 falls back to the group's
                // default color.
                int baseRgb = (raw == -1) ? defaultRgb : (raw & 0x00FFFFFF);
                return baseRgb;
            }, entry.getValue());
        }

        // Dyed pale oak blocks take their color from the block state's palette.
        try {
            // All accessors and the registration sit in one try block, so a throw from any of them
            // skips the whole dyed provider, not only the failing block.
            List<class_2248> dyedBlocks = new ArrayList<>();
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakPlanks());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakLog());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakWood());
            dyedBlocks.add(ModDyedPaleOak.dyedStrippedPaleOakLog());
            dyedBlocks.add(ModDyedPaleOak.dyedStrippedPaleOakWood());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakSlab());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakStairs());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakFence());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakFenceGate());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakButton());
            dyedBlocks.add(ModDyedPaleOak.dyedPaleOakPressurePlate());

            // Include every colored block variant.
            dyedBlocks.addAll(ModDyedPaleOak.allColoredBlocks());

            ColorProviderRegistry.BLOCK.register((state, world, pos, tintIndex) -> {
                // The color depends only on the block state; pos, world and tintIndex are ignored.
                if (state == null) return 0xFFFFFF;
                return DyedPaleOakUtil.paletteRgbForState(state);

            }, dyedBlocks.toArray(class_2248[]::new));
        } catch (Throwable ignored) {
            // Skip registration if any block is unavailable.
        }
    }
}
