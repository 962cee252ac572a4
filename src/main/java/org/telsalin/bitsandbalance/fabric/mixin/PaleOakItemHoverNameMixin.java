/*
 * Rewrites the hover name of item stacks that carry a PaleOak color. The rewrite covers tintable
 * pale oak blocks, vanilla wool, carpet, candles and minecraft beds, but never stacks with a
 * custom name. It looks up a display name for the stored RGB and strips the vanilla prefix from
 * the plain-text name. "Pale Oak" becomes "Oak" and a dye color word is removed, then the color
 * name is prepended. Unmatched colors fall back to "Tinted" only for wool, carpet and candles.
 * Every other unmatched case keeps the vanilla name.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakNamedColors;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public abstract class PaleOakItemHoverNameMixin {
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$prefixDyedPaleOakName(CallbackInfoReturnable<class_2561> cir) {
        class_1799 self = (class_1799) (Object) this;

        // Respect vanilla custom names and item renames.
        try {
            // A failure while checking the component is swallowed, and the rename then proceeds as
            // if no custom name existed.
            if (self.method_57826(class_9334.field_49631)) return;
        } catch (Throwable ignored) {
            // ignore
        }

        class_2960 id;
        try {
            id = class_7923.field_41178.method_10221(self.method_7909());
        } catch (Throwable ignored) {
            // If the item's registry id cannot be read, the vanilla name is kept.
            return;
        }

        boolean isPaleOak = PaleOakDyeUtil.isTintableVanillaPaleOakBlock(id);
        boolean isWoolOrCarpet = VanillaTintTargets.isVanillaWoolOrCarpet(id);
        boolean isCandle = VanillaTintTargets.isVanillaCandle(id);
        // Any minecraft path ending in "_bed" counts, whatever its color.
        boolean isBed = id != null && "minecraft".equals(id.method_12836()) && id.method_12832() != null && id.method_12832().endsWith("_bed");
        boolean isColoredEntity = false;
        
        if (!isPaleOak && !isWoolOrCarpet && !isCandle && !isBed && !isColoredEntity) return;

        int rgb = PaleOakItemColor.get(self);
        // -1 means the stack has no PaleOak color, so the vanilla name stands.
        if (rgb == -1) return;

        String colorName = PaleOakNamedColors.nameForRgb(rgb);
        if (colorName == null || colorName.isBlank()) {
            // Only for wool/carpet/candles we allow a generic fallback name if we don't have a match.
            if (!isWoolOrCarpet && !isCandle && !isColoredEntity) return;
            // Pale oak items and beds never reach here; with no matching name they keep the
            // vanilla text.
            colorName = "Tinted";
        }

        class_2561 base = cir.getReturnValue();
        if (base == null) return;

        // The name is flattened to plain text, so the new literal built below carries none of the
        // original styling.
        String baseText = base.getString();
        String stripped;
        
        if (isColoredEntity) {
            // Colored entities don't have vanilla color prefixes to strip
            stripped = baseText;
        } else if (isPaleOak) {
            // Replace "Pale Oak" with "Oak"
            stripped = bitsandbalance$stripPaleOak(baseText);
        } else {
            // For colored items: strip vanilla color prefix first, then replace with custom color
            stripped = bitsandbalance$stripVanillaDyeColorPrefix(baseText);
        }
        
        // If stripping removed everything, the full vanilla text is kept, so the result is never
        // just the color name.
        if (stripped.isBlank()) stripped = baseText;

        // Example: "Pale Oak Planks" becomes "Oak Planks", and the color name is placed in front
        // with a single space.
        cir.setReturnValue(class_2561.method_43470(colorName + " " + stripped));
    }

    @Unique
    private static String bitsandbalance$stripPaleOak(String base) {
        // A null base yields an empty string, which the caller then replaces with the unstripped
        // text.
        if (base == null) return "";
        // Replace pale oak with just "Oak", remove ALL extra spaces, then trim.
        String s = base.replaceAll("(?i)\\bpale\\s+oak\\b", "Oak");
        s = s.replaceAll("\\s+", " ").trim();
        return s;
    }

    @Unique
    private static String bitsandbalance$stripWhitePrefix(String base) {
        if (base == null) return "";
        String s = base.replaceAll("(?i)^white\\s+", "");
        s = s.replaceAll("\\s+", " ").trim();
        return s;
    }

    /**
     * Both patterns are anchored at the start, so only a leading color is removed: "Red Bed"
     * becomes "Bed" and "Light Blue Wool" becomes "Wool". "Light" is not in the single-word list,
     * which is why the two-word pass is needed.
     */
    @Unique
    private static String bitsandbalance$stripVanillaDyeColorPrefix(String base) {
        if (base == null) return "";
        String s = base;

        // Remove vanilla color name prefixes (case-insensitive)
        // Single words
        s = s.replaceAll("(?i)^(white|orange|magenta|yellow|lime|pink|gray|cyan|purple|blue|brown|green|red|black)\\s+", "");
        
        // Multi-word color names (light blue, light gray)
        s = s.replaceAll("(?i)^(light\\s+blue|light\\s+gray)\\s+", "");

        s = s.replaceAll("\\s+", " ").trim();
        return s;
    }
}
